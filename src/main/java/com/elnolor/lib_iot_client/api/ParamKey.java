package com.elnolor.lib_iot_client.api;

import android.content.Context;

import com.elnolor.lib_iot_client.util.SharedConfiger;

/**
 * Keys of the SDK's stored settings.
 */
public class ParamKey {
    public static final String USERIDKEY = "iot_userid";
    public static final String USERNAMEKEY = "iot_username";
    public static final String USERTOKENKEY = "iot_usertoken";
    public static final String RESOURCEKEY = "iot_resource";
    public static final String enterHostKey = "iot_enterhost";
    public static final String countryCode = "iot_countrycode";
    public static final String channel = "iot_channel";
    public static final String vendor = "iot_vendor";
    public static final String itUserId = "iot_ituserid";
    public static final String tokenLast = "iot_tokenlast";
    public static final String tokenStartTime = "iot_tokenstarttime";

    public static String getParam(Context context, String key) {
        return SharedConfiger.getString(context, key, "");
    }
}
