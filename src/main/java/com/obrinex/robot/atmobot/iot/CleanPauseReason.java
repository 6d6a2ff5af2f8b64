/*
 * Reasons a cleaning run was paused, each keyed by a short code.
 */
package com.obrinex.robot.atmobot.iot;

public enum CleanPauseReason {
    PAUSE_FROM_BREAK("bp"),
    PAUSE_FROM_DISTURB("dnd");

    private String value;

    CleanPauseReason(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    /**
     * Looks for an exact match over both constants: "dnd" gives PAUSE_FROM_DISTURB, and anything
     * else, null included, returns null.
     */
    public static CleanPauseReason getEnum(String value) {
        for (CleanPauseReason item : values()) {
            if (item.getValue().equals(value)) {
                return item;
            }
        }
        return null;
    }
}
