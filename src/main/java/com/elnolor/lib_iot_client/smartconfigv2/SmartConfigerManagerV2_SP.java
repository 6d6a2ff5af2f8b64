package com.elnolor.lib_iot_client.smartconfigv2;

import android.content.Context;

import com.elnolor.lib_iot_client.IOTDeviceType;
import com.elnolor.lib_iot_client.smartconfig.remoteNet_config.SmartConfigPingDevice;

/**
 * Pairing by SmartConfig broadcast only: no fall back to AP mode.
 */
public class SmartConfigerManagerV2_SP extends SmartConfigerManagerV2 {
    public SmartConfigerManagerV2_SP(Context context) {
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
        startSmartConfigPlusAndAp(false);
        transWifiData(context, true);
    }
}
