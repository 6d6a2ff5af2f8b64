package com.elnolor.lib_iot_client;

public class ClientConfig {
    public IOTLB iotlb;
}
