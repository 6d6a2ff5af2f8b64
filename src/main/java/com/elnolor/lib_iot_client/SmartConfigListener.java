package com.elnolor.lib_iot_client;

/**
 * Progress and result of a Wi-Fi pairing. The pairing engines report success in one of the
 * onWIFI_CONFIG_OK forms; a listener overrides the ones it wants.
 */
public abstract class SmartConfigListener {
    public abstract void onWIFI_CONFIGING(WifiConfigStep wifiConfigStep);

    public abstract void onWIFI_CONFIG_FAIL(int errCode, String errMsg, WifiConfigType configType,
                                            WifiConfigStep wifiConfigStep, String sn, IOTDeviceType iotDeviceType);

    public void onWIFI_CONFIG_OK(WifiConfigType configType, IOTDeviceInfo deviceInfo) {
    }

    public void onWIFI_CONFIG_OK(WifiConfigType configType, String sn, String deviceType) {
    }

    public void onWIFI_CONFIG_OK(WifiConfigType configType, String sn, IOTDeviceType iotDeviceType) {
        onWIFI_CONFIG_OK(configType, sn, iotDeviceType == null ? null : iotDeviceType.getCls());
    }
}
