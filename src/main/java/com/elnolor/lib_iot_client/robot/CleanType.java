package com.elnolor.lib_iot_client.robot;

public enum CleanType {
    AUTO("auto"),    // 全自动清扫
    BORDER("border"),  // 靠边清扫
    SINGLE_ROOM("singleRoom"),       // 单房间清扫
    SPOT_AREA("SpotArea"),
    CUSTOM_AREA("CustomArea"),
    IR("IR"),
    SPOT("spot"),
    STOP("stop"),
    UNKNOWN("UNKONW");

    private final String value;

    CleanType(String value){
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    /**
     * Codes are case-sensitive and mixed, e.g. "SpotArea" but "spot"; UNKNOWN matches only
     * "UNKONW", and other codes return null.
     */
    public static CleanType getEnum(String value){
        for(CleanType cleanType : values()){
            if (cleanType.getValue().equals(value)){
                return cleanType;
            }
        }
        return null;
    }
}
