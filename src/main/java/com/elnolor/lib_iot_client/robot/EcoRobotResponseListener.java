package com.elnolor.lib_iot_client.robot;

public interface EcoRobotResponseListener<T> {
    void onResult(T result);

    void onErr(int errCode, String errMsg);
}
