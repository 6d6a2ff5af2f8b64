package com.elnolor.lib_iot_client.interfaces_private;

/**
 * Sees the raw messages a channel sends and receives (debug console).
 */
public interface RmsgDebugListener {
    void onSend(String message);

    void onReceive(String message);

    void onCollect(String message);
}
