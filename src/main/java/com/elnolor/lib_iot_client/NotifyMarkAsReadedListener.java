package com.elnolor.lib_iot_client;

public interface NotifyMarkAsReadedListener {
    void onMarkOK();

    void onMarkErr(int errCode, String errMsg);
}
