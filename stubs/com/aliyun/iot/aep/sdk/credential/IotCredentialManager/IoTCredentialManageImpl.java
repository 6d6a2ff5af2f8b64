// Stand-in for the Aliyun IoT SDK (not served): the Ali cloud cannot be reached here.
package com.aliyun.iot.aep.sdk.credential.IotCredentialManager;

/*
 * Stand-in for the Aliyun IoT SDK (not served by any registry): the Ali cloud cannot be reached
 * here, so calls answer that it is not available.
 */

import android.app.Application;

public class IoTCredentialManageImpl {
    private static final IoTCredentialManageImpl INSTANCE = new IoTCredentialManageImpl();

    public static void init(String appKey) {
    }

    public static IoTCredentialManageImpl getInstance(Application application) {
        return INSTANCE;
    }

    public String getIoTToken() {
        return "";
    }

    public void asyncRefreshIoTCredential(IoTCredentialListener listener) {
        listener.onRefreshIoTCredentialFailed(new IoTCredentialManageError());
    }
}
