package com.elnolor.lib_iot_client.robot;

public enum AppWorkMode {
    GOING_CHARGE("g"),
    CHARGING("i"),
    CLEANING("c"),
    CLEAN_PAUSE("p"),
    IR("r"),
    ERROR("e"),
    STANDBY("I"),
    UNKNOW("u");

    private final String value;

    AppWorkMode(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    /**
     * Case-sensitive exact match, so "I" and "i" differ; unknown codes return null rather than
     * UNKNOW.
     */
    public static AppWorkMode getEnum(String value) {
        for (AppWorkMode f : values()) {
            if (f.getValue().equals(value)) {
                return f;
            }
        }
        return null;
    }
}
