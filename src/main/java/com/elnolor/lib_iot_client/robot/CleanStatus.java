package com.elnolor.lib_iot_client.robot;

public enum CleanStatus {
    /**
     * "s"："清扫中"
     */
    CLEANNING("s"),
    /**
     * "p"："暂停"
     */
    PAUSED("p"),
    /**
     * "h"："停止"
     */
    HALTED("h"),

    UNKNOW("unknow");

    private final String value;

    CleanStatus(String value) {
        this.value = value;
    }

    /**
     * Unrecognised codes return null rather than UNKNOW, which only matches the literal "unknow".
     */
    public static CleanStatus getEnum(String value) {
        for (CleanStatus item : values()) {
            if (item.getValue().equals(value)) {
                return item;
            }
        }
        return null;
    }

    public String getValue() {
        return value;
    }

}
