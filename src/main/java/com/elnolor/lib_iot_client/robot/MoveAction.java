package com.elnolor.lib_iot_client.robot;

/**
 * Has no reverse lookup. Values are sent only through getValue, with their mixed casing kept as
 * written.
 */
public enum MoveAction {
    FORWARD("forward"),
    BACKWARD("backward"),
    STOP("stop"),
    BRAKE("brake"),
    SPIN_LEFT("SpinLeft"),
    SPIN_RIGHT("SpinRight"),
    TURN_AROUND("TurnAround");

    private final String value;

    MoveAction(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
