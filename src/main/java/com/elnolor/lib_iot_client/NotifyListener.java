package com.elnolor.lib_iot_client;

public interface NotifyListener {
    void onNotify(IOTNotify notify);
}
