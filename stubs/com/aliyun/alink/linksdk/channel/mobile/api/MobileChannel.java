// Stand-in for the Aliyun IoT SDK (not served): the Ali cloud cannot be reached here.
package com.aliyun.alink.linksdk.channel.mobile.api;

/*
 * Stand-in for the Aliyun IoT SDK (not served by any registry): the Ali cloud cannot be reached
 * here, so calls answer that it is not available.
 */

import android.content.Context;

import com.aliyun.alink.linksdk.channel.core.base.AError;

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
        state = MobileConnectState.CONNECTFAIL;
        listener.onConnectStateChange(state);
    }

    public void bindAccount(String token, IMobileRequestListener listener) {
        listener.onFailure(new AError(-1, "Ali cloud not available"));
    }

    public void unBindAccount(IMobileRequestListener listener) {
        listener.onSuccess("");
    }
}
