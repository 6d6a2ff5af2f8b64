package com.elnolor.lib_iot_client;

public interface IOTResponseListener<T> {
    void onResponse(T response);

    void onErr(int errCode, String errMsg);
}
