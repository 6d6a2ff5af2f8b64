/*
 * Maps each appointment clean mode to a device-side CleanType and to a protocol string, and
 * resolves either one back to the enum. Both lookups scan values() in declaration order and return
 * the first match, or null when nothing matches.
 */
package com.obrinex.robot.robot.more.appointment;

import android.text.TextUtils;

import com.obrinex.robot.atmobot.iot.CleanType;

public enum AppointCleanType {
    /**
     * 全屋清扫
     */
    AUTO(CleanType.AUTO, "auto"),
    /**
     * 沿边清扫
     */
    BORDER(CleanType.BORDER, "border"),
    /**
     * 重点清扫
     */
    SPOT(CleanType.SPOT, "spot"),
    /**
     * 自定义重点清扫
     */
    SPOT_AREA(CleanType.SPOT_AREA, "spotArea"),
    /**
     * 自定义区域清扫
     */
    CUSTOM_AREA(CleanType.CUSTOM_AREA, "customArea");

    private CleanType cleanType;
    private String protCleanType;

    AppointCleanType(CleanType cleanType, String protCleanType) {
        this.cleanType = cleanType;
        this.protCleanType = protCleanType;
    }

    /**
     * A null argument, or a CleanType that no constant holds, returns null rather than throwing.
     */
    public static AppointCleanType findWithCleanType(CleanType cleanType) {
        if (cleanType == null) {
            return null;
        }
        for (AppointCleanType value : values()) {
            if (cleanType.equals(value.cleanType)) {
                return value;
            }
        }
        return null;
    }

    /**
     * TextUtils.isEmpty keeps both null and "" out of the loop. Matching is case-sensitive:
     * "spotArea" gives SPOT_AREA, while "spotarea" gives null.
     */
    public static AppointCleanType findWithProtType(String protType) {
        if (TextUtils.isEmpty(protType)) {
            return null;
        }
        for (AppointCleanType value : values()) {
            if (protType.equals(value.protCleanType)) {
                return value;
            }
        }
        return null;
    }

    public CleanType getCleanType() {
        return cleanType;
    }

    public String getProtCleanType() {
        return protCleanType;
    }
}
