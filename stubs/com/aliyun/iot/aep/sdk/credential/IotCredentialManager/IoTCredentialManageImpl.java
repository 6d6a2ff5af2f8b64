// Stand-in for the Aliyun IoT SDK (not served): a plain client of the Ali cloud's stand-in on this machine.
package com.aliyun.iot.aep.sdk.credential.IotCredentialManager;

/*
 * Stand-in for the Aliyun IoT SDK (not served by any registry): the IoT credential is the
 * signed-in session's token (LoginBusiness); without a session a refresh fails.
 */

import android.app.Application;

import com.aliyun.iot.aep.sdk.credential.data.IoTCredentialData;
import com.aliyun.iot.aep.sdk.login.LoginBusiness;

public class IoTCredentialManageImpl {
    private static final IoTCredentialManageImpl INSTANCE = new IoTCredentialManageImpl();

    public static void init(String appKey) {
    }

    public static IoTCredentialManageImpl getInstance(Application application) {
        return INSTANCE;
    }

    public String getIoTToken() {
        return LoginBusiness.isLogin() ? LoginBusiness.iotToken() : "";
    }

    public void asyncRefreshIoTCredential(IoTCredentialListener listener) {
        if (!LoginBusiness.isLogin()) {
            listener.onRefreshIoTCredentialFailed(new IoTCredentialManageError());
            return;
        }
        IoTCredentialData data = new IoTCredentialData();
        data.iotToken = LoginBusiness.iotToken();
        listener.onRefreshIoTCredentialSuccess(data);
    }
}
