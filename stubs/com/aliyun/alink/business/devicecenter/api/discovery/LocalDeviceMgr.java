// Stand-in for the Aliyun IoT SDK (not served): no device on the local network here.
package com.aliyun.alink.business.devicecenter.api.discovery;

/*
 * Stand-in for the Aliyun IoT SDK (not served by any registry): a just-paired device's token is
 * asked of the device on the local network (no radio here), so it is never found.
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
