package com.elnolor.lib_iot_client;

public interface LoginStatusListener {
    void onLoginSuccess(String userName, String userId, String token, String resource);

    void onLoginFail(int errCode, String errMsg);
}
