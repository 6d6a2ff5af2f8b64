// Stand-in for the Aliyun IoT SDK (not served): a plain client of the Ali cloud's stand-in on this machine.
package com.aliyun.alink.linksdk.channel.mobile.api;

/*
 * Stand-in for the Aliyun IoT SDK (not served by any registry): the mobile channel connects at
 * once; an account binds with the signed-in session's token (4103 for any other token).
 */

import android.content.Context;

import com.aliyun.alink.linksdk.channel.core.base.AError;
import com.aliyun.iot.aep.sdk.login.LoginBusiness;

public class MobileChannel {
    private static final MobileChannel INSTANCE = new MobileChannel();
    private MobileConnectState state = MobileConnectState.DISCONNECTED;

    public static MobileChannel getInstance() {
        return INSTANCE;
    }

    public MobileConnectState getMobileConnectState() {
        return state;
    }

    public void startConnect(Context context, MobileConnectConfig config, IMobileConnectListener listener) {
        state = MobileConnectState.CONNECTED;
        listener.onConnectStateChange(state);
    }

    public void bindAccount(String token, IMobileRequestListener listener) {
        if (token != null && token.equals(LoginBusiness.iotToken())) {
            listener.onSuccess("");
        } else {
            listener.onFailure(new AError(4103, "iotToken invalid"));
        }
    }

    public void unBindAccount(IMobileRequestListener listener) {
        listener.onSuccess("");
    }
}
