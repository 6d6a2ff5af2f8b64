package com.elnolor.lib_iot_client.smartconfigv2.udpconnecter;

import android.content.Context;

import java.net.SocketAddress;

/**
 * Talks to one device (its address from its answer): hands it the cloud settings (SetSlkParam).
 */
public class SetSlkParamClient extends UdpLoopClient {
    private static SetSlkParamClient instance;
    private SocketAddress target;

    protected SetSlkParamClient(Context context) {
        super(context);
    }

    /**
     * A null address keeps the last one.
     */
    public static synchronized SetSlkParamClient getInstance(Context context, SocketAddress target) {
        if (instance == null) {
            instance = new SetSlkParamClient(context);
        }
        if (target != null) {
            instance.target = target;
        }
        return instance;
    }

    @Override
    protected SocketAddress target() {
        return target;
    }
}
