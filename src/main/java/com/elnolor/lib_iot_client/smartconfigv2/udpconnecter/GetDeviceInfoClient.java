package com.elnolor.lib_iot_client.smartconfigv2.udpconnecter;

import android.content.Context;

import java.net.SocketAddress;

/**
 * Asks the devices on the network who they are (GetDeviceInfo broadcast).
 */
public class GetDeviceInfoClient extends UdpLoopClient {
    private static GetDeviceInfoClient instance;

    private GetDeviceInfoClient(Context context) {
        super(context);
    }

    public static synchronized GetDeviceInfoClient getInstance(Context context) {
        if (instance == null) {
            instance = new GetDeviceInfoClient(context);
        }
        return instance;
    }

    @Override
    protected SocketAddress target() {
        return null;
    }
}
