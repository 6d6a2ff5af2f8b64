package com.elnolor.lib_iot_client;

public enum WifiConfigStep {
    SCM0_SERVER_CONNECT_OK(1),
    SCM0_ROUTER_CONNECT_OK(2),
    SCM0_DEVICE_CONFIG_OK(3),
    SCM0_CLOUD_CONFIG_OK(4),
    SCM_ROUTER_CONNECT_OK(5),
    SCM_DEVICE_CONFIG_OK(6),
    SCM_CLOUD_CONFIG_OK(7),
    APM_PLEASE_CONNECT_TO_DEVICE_AP(8),
    APM_CONFIG_WIFI(9),
    APM_CONFIGURING2(10),
    APM_DEVICE_CONFIG_OK(11),
    WIFI_CONFIG_OK(100),
    WIFI_CONFIG_FAIL(101);

    private final int value;

    WifiConfigStep(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
