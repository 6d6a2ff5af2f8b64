// Stand-in for the Aliyun IoT SDK (not served): no device on the local network here.
package com.aliyun.alink.business.devicecenter.api.discovery;

/*
 * Stand-in for the Aliyun IoT SDK (not served by any registry): a just-paired device's token is
 * asked of the device on the local network (no radio here), so it is never found.
 */

public interface IOnDeviceTokenGetListener {
    void onSuccess(String token);

    void onFail(String error);
}
