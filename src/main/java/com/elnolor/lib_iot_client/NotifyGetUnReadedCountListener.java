package com.elnolor.lib_iot_client;

public interface NotifyGetUnReadedCountListener {
    void onUnReadCount(int count);

    void onErr(int errCode, String errMsg);
}
