package com.elnolor.lib_iot_client;

public enum IOTClientStatus {
    UNLOGIN, CONNECTING, CONNECTED
}
