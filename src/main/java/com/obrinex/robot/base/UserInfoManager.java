/*
 * Exposes the host's user properties and page navigation through one shared manager: init stores
 * the given SdkHost in the enum-held instance, and every getter and open call forwards to that
 * host. The host must be set through init or setStorage before any other call, or each forwarding
 * method dereferences null. A later init replaces the host for every caller that already holds the
 * manager.
 */
package com.obrinex.robot.base;

import android.app.Activity;

import com.obrinex.robot.api.SdkHost;
import com.obrinex.robot.api.StringCallback;

/**
 * 描述 用户信息管理
 */
public class UserInfoManager {
    /**
     * Returns the same instance on every call, so calling it again changes the host seen by all
     * earlier holders of that instance.
     */
    public static UserInfoManager init(SdkHost sdkHost) {
        UserInfoManager userInfoManager = UserInfoHolder.INSTANCE.getManager();
        userInfoManager.setStorage(sdkHost);
        return userInfoManager;
    }

    private SdkHost storage;

    public SdkHost getStorage() {
        return storage;
    }

    public String getUcuid() {
        return storage.getProperty("ucuid");
    }

    public String getLang() {
        return storage.getProperty("lang");
    }

    public String getUid() {
        return storage.getProperty("uid");
    }

    /**
     * The signed-in user the IoT client authenticates (the host's "uid"); empty when nobody is
     * signed in.
     */
    public String getToken() {
        return getUid();
    }

    private UserInfoManager() {
    }

    public void setStorage(SdkHost storage) {
        this.storage = storage;
    }

    /**
     * The enum holder makes the JVM create INSTANCE once, on first use of the enum, so the manager
     * is built lazily without explicit locking.
     */
    private enum UserInfoHolder {
        INSTANCE;
        private UserInfoManager manager;

        {
            manager = new UserInfoManager();
        }

        public UserInfoManager getManager() {
            return manager;
        }
    }

    public void openUpdateApp(Activity activity) {
        storage.openPage(activity, "update_app");
    }

    /**
     * Passes the key and callback straight to the host, which decides how and when the callback
     * fires.
     */
    public void registerCallback(String keyCode, StringCallback stringCallback) {
        storage.requestData(keyCode, stringCallback);
    }

    public String getArea() {
        return storage.getProperty("area");
    }
    public void openChangeArea(Activity activity){
        storage.openPage(activity, "change_area");
    }
    public void openIotLogin(Activity activity){
        storage.openPage(activity,"iot_login_succees");
    }

}
