/*
 * Map view variant that, once the base view is built, replaces its drawing resources with its own
 * bitmaps and its own line, trace and circle colors. It also supplies pickColor from a fixed
 * palette of six translucent colors.
 */
package com.obrinex.robot.robot.module.map;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;

import com.obrinex.robot.R;

public class EcoCleanGridMapDN58 extends EcoCleanGridMap {

    public EcoCleanGridMapDN58(Context context) {
        this(context, null);
    }

    public EcoCleanGridMapDN58(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EcoCleanGridMapDN58(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Runs after the super constructor, so the values loaded here replace any the base class
        // set for the same fields.
        scheduleTraceUpdate();
    }
    /**
     * ARGB values that share alpha 0x19, roughly 10% opaque, so overlapping fills stay
     * see-through.
     */
    protected int[] trailColors = new int[]{0x190060FF, 0x1900FF84, 0x1900F0FF, 0x1900FFCC, 0x190096FF, 0x1900BAFF};
    @Override
    protected int pickColor(int i) {
        // Cycles through the palette by index, e.g. i = 7 gives 7 % 6 = 1, the second color.
        return trailColors[i % trailColors.length];
    }
    private void scheduleTraceUpdate() {
        renameBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.map_rename_write);
        unselectedAreaBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.dn58_quyu_weixuan);
        selectedAreaBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.dn58_quyu_xuanze);
        outLineColor = getContext().getResources().getColor(R.color.color_6c7d83);
        inLineColor = getContext().getResources().getColor(R.color.color_70929c);
        greenColor = getContext().getResources().getColor(R.color.color_60bf00);

        cleanTraceColor = getContext().getResources().getColor(R.color.dn58_mop_trace);
        mopTraceColor = getContext().getResources().getColor(R.color.dn58_mop_trace);
        circleLineColor = getContext().getResources().getColor(R.color.circle_line_color);
    }
}
