package com.obrinex.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Key/value settings of the app (session, login name, language, guide flags...), kept in one
 * SharedPreferences file. Missing keys read as "", -1 or false unless a default is given.
 */
public class PreferenceUtils {

    public static final String PREFERENCE_NAME = "eco_preferences";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    public static SharedPreferences.Editor edit(Context context) {
        return prefs(context).edit();
    }

    public static String getString(Context context, String key) {
        return getString(context, key, "");
    }

    /**
     * A key that holds another type's value gives the default.
     */
    public static String getString(Context context, String key, String defValue) {
        try {
            return prefs(context).getString(key, defValue);
        } catch (ClassCastException e) {
            return defValue;
        }
    }

    /**
     * Like getString, but an empty stored value also gives the default.
     */
    public static String getStringOrDefault(Context context, String key, String defValue) {
        String value = getString(context, key, null);
        return value == null || value.isEmpty() ? defValue : value;
    }

    public static void putString(Context context, String key, String value) {
        edit(context).putString(key, value).apply();
    }

    public static int getInt(Context context, String key) {
        return getInt(context, key, -1);
    }

    public static int getInt(Context context, String key, int defValue) {
        try {
            return prefs(context).getInt(key, defValue);
        } catch (ClassCastException e) {
            return defValue;
        }
    }

    public static void putInt(Context context, String key, int value) {
        edit(context).putInt(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key) {
        return getBoolean(context, key, false);
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return prefs(context).getBoolean(key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        edit(context).putBoolean(key, value).apply();
    }

    public static String get(Context context, String key) {
        return getString(context, key);
    }

    public static void put(Context context, String key, String value) {
        putString(context, key, value);
    }

    public static void put(Context context, String key, int value) {
        putInt(context, key, value);
    }

    public static void save(Context context, String key, String value) {
        putString(context, key, value);
    }
}
