package com.elnolor.lib_iot_client;

public interface NeedAuthCallBack {
    void onAuthCode(String itUserId, String token, IOTLanguage language);

    void onFail(int errCode, String errMsg);
}
