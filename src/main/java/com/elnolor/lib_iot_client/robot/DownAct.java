package com.elnolor.lib_iot_client.robot;

/*
* 0 otaDown
* 1 voiceDown
* */
public enum DownAct {

    OTADOWN("otaDown"),
    VOICEDOWN("voiceDown");

    private final String value;

    DownAct(String value) {
        this.value = value;
    }

    /**
     * Matches "otaDown" or "voiceDown" exactly; anything else, including null, yields null.
     */
    public static DownAct getEnum(String value) {
        for(DownAct type:values())
            if(type.getValue().equals(value)) return type;
        return null;
    }

    public String getValue() {
        return value;
    }
}
