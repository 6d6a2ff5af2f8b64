package com.elnolor.lib_iot_client.interfaces_private;

/**
 * The XMPP connection's state changes.
 */
public interface ConnectionStatusListener {
    void OnConnectionClosed();

    void OnConnectionClosedOnError();

    void OnReconnectingIn();

    void OnReconnectionFailed();

    void OnReconnectionSuccessful();

    void OnRmsgAuthFail();
}
