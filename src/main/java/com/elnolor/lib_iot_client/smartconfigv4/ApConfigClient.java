package com.elnolor.lib_iot_client.smartconfigv4;

import android.content.Context;

import com.elnolor.lib_iot_client.smartconfigv2.udpconnecter.SetSlkParamClient;

import java.net.SocketAddress;

/**
 * The AP-mode exchange with a device; the V4 engine stops it once the device is paired.
 */
public class ApConfigClient {
    private static ApConfigClient instance;
    private final SetSlkParamClient client;

    private ApConfigClient(Context context, SocketAddress target) {
        client = SetSlkParamClient.getInstance(context, target);
    }

    public static synchronized ApConfigClient getInstance(Context context, SocketAddress target) {
        if (instance == null) {
            instance = new ApConfigClient(context, target);
        }
        return instance;
    }

    public void stopConfig() {
        client.stopUdpConn();
    }
}
