package com.elnolor.lib_iot_client.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's stored settings (session, region, device uuid).
 */
public class SharedConfiger {
    private static final String NAME = "iot_client_config";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key) {
        return getString(context, key, "");
    }

    public static String getString(Context context, String key, String defValue) {
        return prefs(context).getString(key, defValue);
    }

    public static void saveString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static long getLongValue(Context context, String key, long defValue) {
        return prefs(context).getLong(key, defValue);
    }

    public static void saveLongValue(Context context, String key, long value) {
        prefs(context).edit().putLong(key, value).apply();
    }

    public static int getIntValue(Context context, String key, int defValue) {
        return prefs(context).getInt(key, defValue);
    }

    public static void saveIntValue(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }
}
