package com.obrinex.common_utils.utils.common;

import android.content.Context;

/**
 * What the application offers to the modules: session facts, sign-in hooks, auth codes for
 * the IoT services and app events.
 */
public interface IApp {

    enum BusinessType {
        ELNOLOR_IOT, ALI_IOT
    }

    interface AppEventListener {
        void onAreaChanged(String area);

        void onLanguageChanged(String language);
    }

    interface AuthCodeCallback {
        void onAuthCode(String authCode, String deviceId);
    }

    /**
     * Web-side form of AuthCodeCallback.
     */
    interface AuthCodeListener extends AuthCodeCallback {
        void onAuthCodeResult(String authCode, String errorCode);

        @Override
        default void onAuthCode(String authCode, String deviceId) {
            onAuthCodeResult(authCode, null);
        }
    }

    String getAppKey();

    String getAppSecret();

    /** The signed-in user's id (not getUserId: an Application already has an int getUserId()). */
    String getUid();

    String getUserName();

    void exitApp();

    void setListener(AppEventListener listener);

    void login(Context context, boolean guided);

    void logout(Context context);

    void fetchAuthCode(AuthCodeCallback callback, BusinessType type);

    default void requestAuthCode(AuthCodeListener listener, BusinessType type) {
        fetchAuthCode(listener, type);
    }
}
