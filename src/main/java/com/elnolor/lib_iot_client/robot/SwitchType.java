package com.elnolor.lib_iot_client.robot;

public enum  SwitchType {
    BLOCK("b"),
    SILENT("s"),
    LED("l"),
    BREAKPOINT_CONTINUE("g"),
    CHILD_LOCK("cl"),
    DEEP_SLEEP("ds"),
    SIMPLE_MODE("m"),
    CARPET_STRONG("c"),
    ION_STERILIZE("IonSterilize"),
    AIR_DETECTION("ad"),
    AIR_AUTO("au");

    private String value;

    SwitchType(String value) {
        this.value = value;
    }

    /**
     * Exact match. "b" here means BLOCK; Trigger and PowerOffReason each parse their own "b".
     */
    public static SwitchType getEnum(String value) {
        for (SwitchType type:values())
            if (type.getValue().equals(value)) return type;
        return null;
    }

    public String getValue() {
        return value;
    }
}
