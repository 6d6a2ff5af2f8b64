package com.elnolor.lib_iot_client;

public enum IOTNotifyType {
    SHARE("share");

    private final String value;

    IOTNotifyType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    public static IOTNotifyType getEnum(String value) {
        for (IOTNotifyType type : values()) {
            if (type.value.equals(value)) {
                return type;
            }
        }
        return null;
    }
}
