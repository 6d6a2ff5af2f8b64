package com.elnolor.lib_iot_client.robot;

public enum MapBuildInfo {

    WITHMAP("withMap"),
    NOMAP("noMap");

    private final String value;

    MapBuildInfo(String value) {
        this.value = value;
    }

    /**
     * Case-sensitive: "withMap" matches, "withmap" returns null.
     */
    public static MapBuildInfo getEnum(String value) {
        for (MapBuildInfo type:values())
            if (type.getValue().equals(value)) return type;
        return null;
    }

    public String getValue() {
        return value;
    }
}
