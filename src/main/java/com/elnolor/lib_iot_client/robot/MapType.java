package com.elnolor.lib_iot_client.robot;

public enum MapType {
    WA("wa"),
    ST("st");

    private final String value;

    MapType(String value) {
        this.value = value;
    }

    /**
     * Lower-case only: "WA" returns null.
     */
    public static MapType getEnum(String value) {
        for (MapType type:values())
            if (type.getValue().equals(value)) return type;
        return null;
    }

    public String getValue() {
        return value;
    }
}
