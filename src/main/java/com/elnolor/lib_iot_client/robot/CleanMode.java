package com.elnolor.lib_iot_client.robot;

public enum CleanMode {
    RANDOM("R"),
    PLAN("S");

    private final String value;

    CleanMode(String value){
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    /**
     * Only "R" and "S" map; any other code, including lowercase, returns null.
     */
    public static CleanMode getEnum(String value){
        for(CleanMode cleanMode : values()){
            if (cleanMode.getValue().equals(value)){
                return cleanMode;
            }
        }
        return null;
    }
}
