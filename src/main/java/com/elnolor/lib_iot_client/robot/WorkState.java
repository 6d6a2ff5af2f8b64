package com.elnolor.lib_iot_client.robot;

public enum WorkState {
    WORKING("working"),
    IDLE("idle");

    private final String value;

    private WorkState(String value) {
        this.value = value;
    }

    /**
     * Returns null when no constant matches, including when value is null.
     */
    public static WorkState getEnum(String value) {
        for (WorkState state : WorkState.values()) {
            if (state.getValue().equals(value)) {
                return state;
            }
        }
        return null;
    }

    public String getValue() {
        return value;
    }
}
