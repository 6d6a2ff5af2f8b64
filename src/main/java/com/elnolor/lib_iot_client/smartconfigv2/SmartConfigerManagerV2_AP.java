package com.elnolor.lib_iot_client.smartconfigv2;

import android.content.Context;

import com.elnolor.lib_iot_client.IOTDeviceType;
import com.elnolor.lib_iot_client.smartconfig.remoteNet_config.SmartConfigPingDevice;

/**
 * Pairing in AP mode only: the phone joins the device's access point and hands it the settings.
 */
public class SmartConfigerManagerV2_AP extends SmartConfigerManagerV2 {
    public SmartConfigerManagerV2_AP(Context context) {
        super(context);
    }

    @Override
    public void startSmartConfig(String deviceId, String wifiSSID, String wifiPwd, String deviceType) {
        this.id = deviceId;
        this.ssid = wifiSSID;
        this.password = wifiPwd;
        this.deviceType = deviceType;
        iotDeviceType = IOTDeviceType.getEnumFromRealm(deviceType);
        smartConfigPingDevice = new SmartConfigPingDevice();
        startApConfig();
    }
}
