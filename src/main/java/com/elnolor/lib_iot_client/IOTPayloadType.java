package com.elnolor.lib_iot_client;

public enum IOTPayloadType {
    JSON, XML, BYTE
}
