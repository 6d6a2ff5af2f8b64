package com.elnolor.lib_iot_client.robot;

public enum ChargeState {

    GOING("Going","going"),
    SLOT_CHARGING("SlotCharging"),
    WIRE_CHARGING("WireCharging"),
    IDLE("Idle"),
    UNKNOWN("unknown");

    private String value2;
    private String value1;

    ChargeState(String value) {
        // Single-code constants get "xxx" as their second code, so getEnum("xxx") returns the
        // first of them, SLOT_CHARGING.
        value2 = "xxx";
        this.value1 = value;
    }
    ChargeState(String value1,String value2) {
        this.value2 = value2;
        this.value1 = value1;
    }

    public String getValue1() {
        return value1;
    }

    public String getValue2() {
        return value2;
    }

    public static ChargeState getEnum(String value) {
        for (ChargeState ChargeState : values()) {
            // Either code matches, so GOING accepts "Going" and "going"; no match returns null.
            if (ChargeState.getValue1().equals(value)||ChargeState.getValue2().equals(value)) {
                return ChargeState;
            }
        }
        return null;
    }
}
