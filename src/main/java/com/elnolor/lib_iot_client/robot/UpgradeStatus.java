package com.elnolor.lib_iot_client.robot;

/*
* 0 idle
* 1 downloading
* 2 upgrading
* 3 fail
* 4 success
* */

public enum UpgradeStatus {

    IDLE("idle"),
    DOWNLOADING("downloading"),
    UPGRADING("upgrading"),
    FAIL("fail"),
    SUCCESS("success");

    private final String value;

    UpgradeStatus(String value) {
        this.value = value;
    }

    /**
     * Matches lower-case values only. The header numbers 0–4 are positions, not the values.
     */
    public static UpgradeStatus getEnum(String value) {
        for(UpgradeStatus type:values())
            if(type.getValue().equals(value)) return type;
        return null;
    }

    public String getValue() {
        return value;
    }
}
