package com.elnolor.lib_iot_client;

public interface IOTMessageListener<T> {
    void onReceiveMessage(IOTMessage<T> message);

    void onErr(int errCode, String errMsg);
}
