package com.obrinex.econetwork.retrofit.config;

import com.obrinex.configuration.HostSettings;

/**
 * Base URLs of the two API kinds and the request facts sent with every call. The hosts are
 * settings (see HostSettings); the path is "api/<kind>/<version>/".
 */
public class APIConfig {

    public enum Kind {
        NORMAL, OPEN
    }

    private static final String DEVICE_TYPE = "1";
    private static String appKey = "";
    private static String appSecret = "";
    private static String mallHost;

    public static void configure(String key, String secret) {
        appKey = key;
        appSecret = secret;
    }

    public static String buildRequestParams(Kind kind, String version, String key, String secret) {
        String host = HostSettings.get(kind == Kind.OPEN ? HostSettings.OPEN_HOST : HostSettings.API_HOST);
        if (!host.endsWith("/")) {
            host += "/";
        }
        return host + "api/" + (kind == Kind.OPEN ? "open" : "appsvr") + "/" + version + "/";
    }

    public static String getMallHost() {
        return mallHost != null ? mallHost : HostSettings.get(HostSettings.MALL_HOST);
    }

    public static void setMallHost(String host) {
        mallHost = host;
    }

    public static String getDeviceType() {
        return DEVICE_TYPE;
    }

    public static String getAppCode() {
        return NetworkConstants.getAppCode();
    }

    public static String getChannelId() {
        return NetworkConstants.getChannelID();
    }

    public static String getAppVersion() {
        return NetworkConstants.getAppVersion();
    }

    static String getAppKey() {
        return appKey;
    }

    static String getAppSecret() {
        return appSecret;
    }
}
