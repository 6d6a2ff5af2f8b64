package com.elnolor.lib_iot_client;

public interface WatcherListener {
    void onLoginStatus(LoginStatus loginStatus);

    void onServiceStatus(ServiceStatus serviceStatus);
}
