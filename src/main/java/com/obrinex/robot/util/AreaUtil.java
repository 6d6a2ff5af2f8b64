package com.obrinex.robot.util;

import android.content.Context;

/**
 * Area unit of the robot screens: index 0 is square meters, 1 square feet. The choice is kept per
 * robot model in {@link ApConfigStore} under "area_unit_convert" + model.
 */
public class AreaUtil {
    public static final int UNIT_SQUARE_METER = 0;
    public static final int UNIT_SQUARE_FOOT = 1;
    private static final float SQUARE_FEET_PER_METER = 10.7639f;
    private static final String KEY_UNIT = "area_unit_convert";

    private static int areaUnit = UNIT_SQUARE_METER;

    public static void init(Context context, String robotModel) {
        updateAreaUnit(context, robotModel);
    }

    public static void updateAreaUnit(Context context, String robotModel) {
        areaUnit = ApConfigStore.getInstance(context).getInt(KEY_UNIT + robotModel, UNIT_SQUARE_METER);
    }

    /** The area (given in square meters) in the chosen unit, rounded. */
    public static int convertArea(int squareMeters) {
        if (areaUnit == UNIT_SQUARE_FOOT) {
            return Math.round(squareMeters * SQUARE_FEET_PER_METER);
        }
        return squareMeters;
    }

    public static String formatArea(Integer squareMeters) {
        return String.valueOf(convertArea(squareMeters == null ? 0 : squareMeters));
    }

    public static String getAreaUnit() {
        return getUnitText(areaUnit);
    }

    public static String getUnitText(int unit) {
        return unit == UNIT_SQUARE_FOOT ? "ft²" : "m²";
    }
}
