package com.elnolor.lib_iot_client;

/**
 * The app hands the SDK the sign-in it needs: an IT auth code (China) or an international one.
 */
public interface AuthListener {
    void onNeedItAuthCode(NeedAuthCallBack callBack);

    void onNeedInternationalAuth(NeedInternationalAuthCallBack callBack);
}
