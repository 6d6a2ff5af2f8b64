package com.elnolor.lib_iot_client;

import com.elnolor.lib_iot_client.robot.EcoRobotResponseListener;

/**
 * One Wi-Fi pairing engine: prepare (answers what the next step needs), start with the Wi-Fi
 * and the device type, stop.
 */
public interface SmartConfigerCtx {
    void PreSmartConfig(String arg1, String arg2, String arg3, EcoRobotResponseListener<String> listener);

    void registSmartConfigListener(SmartConfigListener smartConfigListener);

    void startSmartConfig(String id, String ssid, String password, String deviceType);

    void stopSmartConfig();
}
