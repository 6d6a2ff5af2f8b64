package com.elnolor.lib_iot_client.robot;

public enum CleanSpeed {

    // 标准
    STANDARD("standard"),

    // 静音
    SILENT("silent"),

    // 智能
    INTELLIGENT("intelligent"),
    STRONG("strong");

    private final String value;

    CleanSpeed(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    /**
     * Lowercase codes must match exactly, so "Standard" returns null, as do unknown and null
     * input.
     */
    public static CleanSpeed getEnum(String value) {
        for (CleanSpeed item : values()) {
            if (item.getValue().equals(value)) {
                return item;
            }
        }
        return null;
    }
}
