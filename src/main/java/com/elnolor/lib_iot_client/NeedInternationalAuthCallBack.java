package com.elnolor.lib_iot_client;

public interface NeedInternationalAuthCallBack {
    void onAuthCode(String userName, String password, IOTLanguage language);

    void onFail(int errCode, String errMsg);
}
