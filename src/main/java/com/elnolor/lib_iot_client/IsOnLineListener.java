package com.elnolor.lib_iot_client;

public interface IsOnLineListener {
    void isOnLine(boolean online);
}
