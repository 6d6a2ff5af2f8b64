package com.obrinex.robot.robot.more.wifimap;

import android.graphics.RectF;

/**
 * One cell of the Wi-Fi map: its rectangle on the view and its signal level type.
 */
public class MapCell {
    private final RectF rect;
    private final int type;

    public MapCell(RectF rect, int type) {
        this.rect = rect;
        this.type = type;
    }

    public RectF getRect() {
        return rect;
    }

    public int getType() {
        return type;
    }
}
