package com.obrinex.utils;

import android.content.Context;
import android.os.Build;

import java.util.Locale;

/**
 * Phone facts sent with requests. deviceId and appVersion are filled by their getters.
 */
public class DeviceInfo2 {

    public static final String MODEL = Build.MODEL;
    public static final String SYSTEM_VERSION = Build.VERSION.RELEASE;

    public static String model = Build.MODEL;
    public static String deviceModel = Build.MODEL;
    public static String osVersion = Build.VERSION.RELEASE;
    public static String systemVersion = Build.VERSION.RELEASE;
    public static String lan = Locale.getDefault().getLanguage();
    public static String deviceId = "";
    public static String appVersion = "";
    public static String channel = "";
    public static String pushToken;

    public static String getDeviceId(Context context) {
        deviceId = DeviceUtils.getDeviceId(context);
        return deviceId;
    }

    public static String getAppVersion(Context context) {
        appVersion = KeyboardUtils.getVersionName(context);
        return appVersion;
    }

    public static String getOsVersion() {
        return osVersion;
    }
}
