/*
 * Names each Wi-Fi configuration mode with a readable description and finds a mode from its
 * constant name.
 */
package com.elnolor.lib_iot_client;

public enum WifiConfigType {
    SCM0("SmartConfig"),
    SPA("SmartConfig plus and Ap Config"),
    SCM("SmartConfig Plus"), APM("AP Config"), HK_AP("HK Ap Config"),
    MQ_SP("Mqtt SmartConfig Plus"), MQ_AP("Mqtt Ap Config"), WL_AP("wifi list Ap Config"),
    FY_AP("Ali feiyan ap config");

    WifiConfigType(String value) {
        this.value = value;
    }

    private final String value;

    public String getValue() {
        return value;
    }

    /**
     * Compares against the constant name such as "APM", not the description, case-sensitively; an
     * unknown or null name returns null.
     */
    public static WifiConfigType getWifiConfigTypeFromName(String name) {
        for (WifiConfigType wifi : WifiConfigType.values()) {
            if (wifi.name().equals(name)) {
                return wifi;
            }
        }
        return null;
    }

}
