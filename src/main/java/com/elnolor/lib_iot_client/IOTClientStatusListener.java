package com.elnolor.lib_iot_client;

public interface IOTClientStatusListener {
    default void connected() {
    }

    default void connecting() {
    }

    default void unLogin(UnLoginType type) {
    }

    default void mqConnected() {
    }

    default void mqConnecting() {
    }
}
