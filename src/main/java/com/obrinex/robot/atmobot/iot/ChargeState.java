/*
 * Charging states, each with a primary code and an alternate code, and a lookup that accepts
 * either code.
 */
package com.obrinex.robot.atmobot.iot;

public enum ChargeState {

    GOING("Going","going"),
    SLOT_CHARGING("SlotCharging"),
    WIRE_CHARGING("WireCharging"),
    IDLE("Idle"),
    UNKNOWN("unknown");

    private String altValue;
    private String value;

    /**
     * Constants built with this constructor get the fixed alternate "xxx"; GOING is the only
     * constant given its own second code.
     */
    ChargeState(String value) {
        altValue = "xxx";
        this.value = value;
    }
    ChargeState(String value,String altValue) {
        this.altValue = altValue;
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    public String getAltValue() {
        return altValue;
    }

    /**
     * Checks the primary code, then the alternate, so both "Going" and "going" resolve to GOING;
     * unmatched or null input returns null.
     */
    public static ChargeState getEnum(String value) {
        for (ChargeState ChargeState : values()) {
            if (ChargeState.getValue().equals(value)||ChargeState.getAltValue().equals(value)) {
                return ChargeState;
            }
        }
        return null;
    }
}
