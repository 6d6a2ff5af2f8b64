package com.obrinex.robot.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Small key/value store of the robot screens (network config retries, guides shown, map flags),
 * one SharedPreferences file per name.
 */
public class ApConfigStore {
    private static final String DEFAULT_NAME = "ap_config";

    private final SharedPreferences prefs;

    private ApConfigStore(Context context, String name) {
        prefs = context.getApplicationContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static ApConfigStore getInstance(Context context) {
        return getInstance(context, DEFAULT_NAME);
    }

    public static ApConfigStore getInstance(Context context, String name) {
        return new ApConfigStore(context, name);
    }

    public static ApConfigStore get(Context context, String name) {
        return getInstance(context, name);
    }

    public boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    public int getInt(String key, int defValue) {
        return prefs.getInt(key, defValue);
    }

    public long getLong(String key) {
        return prefs.getLong(key, 0L);
    }

    public String getString(String key) {
        return getString(key, null);
    }

    public String getString(String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        putBoolean(key, value, false);
    }

    /** @param commit true writes at once, false in the background */
    public void putBoolean(String key, boolean value, boolean commit) {
        save(prefs.edit().putBoolean(key, value), commit);
    }

    public void putInt(String key, int value) {
        save(prefs.edit().putInt(key, value), false);
    }

    public void putLong(String key, long value) {
        save(prefs.edit().putLong(key, value), false);
    }

    public void putString(String key, String value) {
        putString(key, value, false);
    }

    public void putString(String key, String value, boolean commit) {
        save(prefs.edit().putString(key, value), commit);
    }

    public void remove(String key) {
        save(prefs.edit().remove(key), false);
    }

    private static void save(SharedPreferences.Editor editor, boolean commit) {
        if (commit) {
            editor.commit();
        } else {
            editor.apply();
        }
    }
}
