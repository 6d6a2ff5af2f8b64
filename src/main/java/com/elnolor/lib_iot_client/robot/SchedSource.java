package com.elnolor.lib_iot_client.robot;

public enum SchedSource {
    SCHEDULE_FROM_APP("p"),
    SCHEDULE_FROM_DEVICE("q"),
    SCHEDULE_FROM_IR("i");
    private final String value;

    SchedSource(String value) {
        this.value = value;
    }

    /**
     * Uses the same "p" and "q" codes as Trigger; exact match, unknown input returns null.
     */
    public static SchedSource getEnum(String value) {
        for (SchedSource type:values())
            if (type.getValue().equals(value)) return type;
        return null;
    }

    public String getValue() {
        return value;
    }
}
