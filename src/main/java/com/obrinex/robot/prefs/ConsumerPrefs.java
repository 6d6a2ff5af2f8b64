/*
 * Stores on/off flags per user: each uid gets its own ApConfigStore named PREFIX + uid, so uid
 * "42" uses "consumer42"; setFlag writes true, clearFlag writes false and isFlagSet reads the
 * stored boolean back.
 */
package com.obrinex.robot.prefs;

import android.content.Context;

import com.obrinex.robot.util.ApConfigStore;

/**
 * 消耗品保养提示功能相关配置
 **/
public class ConsumerPrefs {
    public static final String PREFIX = "consumer";

    public static boolean isFlagSet(Context context, String uid, String key) {
        return ApConfigStore.getInstance(context, PREFIX + uid).getBoolean(key);
    }

    public static void clearFlag(Context context, String uid, String key) {
        ApConfigStore.getInstance(context, PREFIX + uid).putBoolean(key, false);
    }

    public static void setFlag(Context context, String uid, String key) {
        ApConfigStore.getInstance(context, PREFIX + uid).putBoolean(key, true);
    }
}
