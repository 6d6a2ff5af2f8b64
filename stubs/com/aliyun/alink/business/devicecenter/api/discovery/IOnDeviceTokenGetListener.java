// Stand-in for the Aliyun IoT SDK (not served): the Ali cloud cannot be reached here.
package com.aliyun.alink.business.devicecenter.api.discovery;

/*
 * Stand-in for the Aliyun IoT SDK (not served by any registry): the Ali cloud cannot be reached
 * here, so calls answer that it is not available.
 */

public interface IOnDeviceTokenGetListener {
    void onSuccess(String token);

    void onFail(String error);
}
