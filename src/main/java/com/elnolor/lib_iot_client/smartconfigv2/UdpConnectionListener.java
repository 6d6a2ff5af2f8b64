package com.elnolor.lib_iot_client.smartconfigv2;

import java.net.SocketAddress;

/**
 * Answers to a pairing UDP exchange, or its failure (e.g. no answer in time).
 */
public interface UdpConnectionListener {
    void onDataReceive(String data, SocketAddress address);

    void onFail(int errCode, String errMsg);
}
