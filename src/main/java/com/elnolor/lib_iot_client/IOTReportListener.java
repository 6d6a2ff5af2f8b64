package com.elnolor.lib_iot_client;

public interface IOTReportListener {
    void onReceivePayload(String name, IOTPayload<String> payload);
}
