package com.obrinex.econetwork.retrofit.config;

import android.content.Context;

import com.obrinex.utils.DeviceUtils;
import com.obrinex.utils.KeyboardUtils;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * App facts that go with every request (set once by NetworkApi.init): app code, channel and
 * vendor (manifest meta-data), device id and app version.
 */
public class NetworkConstants {

    private static String appCode = "";
    private static String channelID = "";
    private static String vendor = "";
    private static String deviceUUID = "";
    private static String appVersion = "";

    public static void setAppCode(String code) {
        appCode = code;
    }

    public static String getAppCode() {
        return appCode;
    }

    public static void setDeviceUUID(Context context) {
        deviceUUID = DeviceUtils.getDeviceId(context);
    }

    public static String getDeviceUUID() {
        return deviceUUID;
    }

    /**
     * The channel is the meta-data value under key of the component of cls.
     */
    public static void setChannelID(Context context, Class<?> cls, String key) {
        channelID = KeyboardUtils.getMetaData(context, cls, key);
    }

    public static String getChannelID() {
        return channelID;
    }

    public static void setVendor(Context context, Class<?> cls, String key) {
        vendor = KeyboardUtils.getMetaData(context, cls, key);
    }

    public static String getVendor() {
        return vendor;
    }

    public static void setAppVersion(Context context) {
        appVersion = KeyboardUtils.getVersionName(context);
    }

    public static String getAppVersion() {
        return appVersion;
    }

    public static class CommonParams {
        /**
         * The common request facts as HTTP headers (web pages get them too).
         */
        public static Map<String, String> buildCommonParams() {
            Map<String, String> params = new HashMap<>();
            params.put("appCode", appCode);
            params.put("appVersion", appVersion);
            params.put("channel", channelID);
            params.put("deviceId", deviceUUID);
            params.put("deviceType", APIConfig.getDeviceType());
            params.put("vendor", vendor);
            params.put("lang", Locale.getDefault().getLanguage());
            return params;
        }
    }
}
