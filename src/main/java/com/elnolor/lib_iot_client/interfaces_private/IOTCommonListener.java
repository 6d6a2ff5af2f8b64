package com.elnolor.lib_iot_client.interfaces_private;

public interface IOTCommonListener<T> {
    void onSuccess(T result);

    void onFail(int errCode, String errMsg);
}
