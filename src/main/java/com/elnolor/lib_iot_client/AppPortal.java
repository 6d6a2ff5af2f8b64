package com.elnolor.lib_iot_client;

public enum AppPortal {
    ECO_GLOBAL
}
