package com.elnolor.lib_iot_client;

public interface DevicesDiscoveryListener {
    void onDeviceDiscoveried(IOTDeviceInfo deviceInfo);

    void onErr(int errCode, String errMsg);
}
