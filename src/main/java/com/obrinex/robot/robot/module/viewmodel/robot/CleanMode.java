package com.obrinex.robot.robot.module.viewmodel.robot;

import com.obrinex.robot.atmobot.iot.CleanType;

/**
 * Clean mode as the controller screens know it, with its mapping to and from the robot's clean
 * type.
 */
public enum CleanMode {
    AUTO, BORDER, SPOT, SPOT_AREA, CUSTOM_AREA;

    /**
     * Types with no mode of their own (single room, IR, unknown) and null give AUTO.
     */
    public static CleanMode convertMode(CleanType type) {
        if (CleanType.BORDER.equals(type)) {
            return BORDER;
        } else if (CleanType.SPOT.equals(type)) {
            return SPOT;
        } else if (CleanType.SPOT_AREA.equals(type)) {
            return SPOT_AREA;
        } else if (CleanType.CUSTOM_AREA.equals(type)) {
            return CUSTOM_AREA;
        }
        return AUTO;
    }

    public static CleanType convertType(CleanMode mode) {
        if (BORDER.equals(mode)) {
            return CleanType.BORDER;
        } else if (SPOT.equals(mode)) {
            return CleanType.SPOT;
        } else if (SPOT_AREA.equals(mode)) {
            return CleanType.SPOT_AREA;
        } else if (CUSTOM_AREA.equals(mode)) {
            return CleanType.CUSTOM_AREA;
        }
        return CleanType.AUTO;
    }
}
