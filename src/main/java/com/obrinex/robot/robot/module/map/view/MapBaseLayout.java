package com.obrinex.robot.robot.module.map.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Container that stacks the map layers (base map, overlays, walls, areas, AI objects) that the
 * map presenters add to it.
 */
public class MapBaseLayout extends FrameLayout {

    public MapBaseLayout(Context context) {
        super(context);
    }

    public MapBaseLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MapBaseLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
