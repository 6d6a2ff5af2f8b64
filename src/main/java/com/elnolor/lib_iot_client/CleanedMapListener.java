package com.elnolor.lib_iot_client;

public interface CleanedMapListener {
    void onResponse(CleanedMap cleanedMap);

    void onErr(int errCode, String errMsg);
}
