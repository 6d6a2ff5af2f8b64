package com.elnolor.lib_iot_client;

public enum HostType {
    PORTAL
}
