// Stand-in for the Aliyun IoT SDK (not served): the Ali cloud cannot be reached here.
package com.aliyun.alink.linksdk.tmp.device.panel;

/*
 * Stand-in for the Aliyun IoT SDK (not served by any registry): the Ali cloud cannot be reached
 * here, so calls answer that it is not available.
 */

import android.content.Context;

import com.aliyun.alink.linksdk.tmp.device.panel.listener.IPanelCallback;
import com.aliyun.alink.linksdk.tmp.device.panel.listener.IPanelEventCallback;

public class PanelDevice {
    private final String iotId;

    public PanelDevice(String iotId) {
        this.iotId = iotId;
    }

    public boolean isInit() {
        return false;
    }

    public void init(Context context, IPanelCallback callback) {
        callback.onComplete(false, null);
    }

    public void subAllEvents(IPanelEventCallback eventCallback, IPanelCallback callback) {
        callback.onComplete(false, null);
    }

    public void getStatus(IPanelCallback callback) {
        callback.onComplete(false, null);
    }

    public void getProperties(IPanelCallback callback) {
        callback.onComplete(false, null);
    }

    public void setProperties(String params, IPanelCallback callback) {
        callback.onComplete(false, null);
    }

    public void invokeService(String params, IPanelCallback callback) {
        callback.onComplete(false, null);
    }

    public void uninit() {
    }
}
