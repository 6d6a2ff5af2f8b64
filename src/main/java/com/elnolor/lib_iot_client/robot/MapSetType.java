package com.elnolor.lib_iot_client.robot;

public enum  MapSetType {
    sa("sa"),
    vw("vw"),
    cp("cp");

    private final String value;

    MapSetType(String value) {
        this.value = value;
    }

    /**
     * Exact match on "sa", "vw" or "cp"; anything else returns null.
     */
    public static MapSetType getEnum(String value) {
        for (MapSetType type:values())
            if (type.getValue().equals(value)) return type;
        return null;
    }

    public String getValue() {
        return value;
    }
}
