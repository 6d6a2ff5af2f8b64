package com.elnolor.lib_iot_client.robot;

public enum ComponentType {
    SIDEBRUSH("SideBrush"),
    DUSTCASEHEAP("DustCaseHeap"),
    BRUSH("Brush"),
    AIRFILTER("AirFilter"),
    ION_STERILIZE("IonSterilize");

    private final String value;

    ComponentType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    /**
     * Case-sensitive match on codes such as "SideBrush"; unknown or null input returns null.
     */
    public static ComponentType getEnum(String value) {
        for (ComponentType type : values()) {
            if (type.getValue().equals(value)) {
                return type;
            }
        }
        return null;
    }
}
