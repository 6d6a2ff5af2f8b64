package com.elnolor.lib_iot_client.robot;

public enum Trigger {

    APP("a"),//Action is from APP
    IR("i"),//Action is from Infrared ray
    BUTTON("b"),//Action is from Button
    SCHEDULE("s"),//Action is schedule
    SCHEDULE_FROM_APP("p"),// Action is from task schedule edited in APP
    SCHEDULE_FROM_DEVICE("q"),// Action is from task schedule edited in Device
    PAUSE_FROM_BREAK("bp"),
    PAUSE_FROM_DISTURB("dnd"),
    ERROR("e");

    private final String value;

    Trigger(String value) {
        this.value = value;
    }

    /**
     * Exact match, so "b" gives BUTTON, never PAUSE_FROM_BREAK "bp".
     */
    public static Trigger getEnum(String value) {
        for(Trigger type:values())
            if(type.getValue().equals(value)) return type;
        return null;
    }

    public String getValue() {
        return value;
    }
}
