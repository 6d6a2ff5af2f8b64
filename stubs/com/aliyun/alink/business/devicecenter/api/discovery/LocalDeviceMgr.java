// Stand-in for the Aliyun IoT SDK (not served): the Ali cloud cannot be reached here.
package com.aliyun.alink.business.devicecenter.api.discovery;

/*
 * Stand-in for the Aliyun IoT SDK (not served by any registry): the Ali cloud cannot be reached
 * here, so calls answer that it is not available.
 */

import android.content.Context;

public class LocalDeviceMgr {
    private static final LocalDeviceMgr INSTANCE = new LocalDeviceMgr();

    public static LocalDeviceMgr getInstance() {
        return INSTANCE;
    }

    public void getDeviceToken(Context context, String productKey, String deviceName, int timeoutMs, IOnDeviceTokenGetListener listener) {
        listener.onFail("Ali cloud not available");
    }
}
