/*
 * Keeps OTA settings in one ApConfigStore named "ota_sp". Boolean flags sit under caller-given
 * keys, and string values sit under per-device keys made by GuidePrefs.buildKey, such as
 * "E1#key_robot_version". isOtaEnabled and isOtaFlagSet read the same way and both return true
 * when no value is stored.
 */
package com.obrinex.robot.prefs;

import android.content.Context;

import com.obrinex.robot.util.ApConfigStore;

public class OtaPrefs {
    public static final String PREFIX = "ota_sp";
    public static final String KEY_CANCEL_DIALOG = "key_cancel_dialog";
    public static final String KEY_ROBOT_VERSION = "key_robot_version";

    public static boolean isOtaEnabled(Context context, String supportNew) {
        return ApConfigStore.getInstance(context, PREFIX).getBoolean(supportNew, true);
    }

    public static void setOtaValue(Context context, String ecoId, String key, String value) {
        key = GuidePrefs.buildKey(ecoId, key);
        ApConfigStore.getInstance(context, PREFIX).putString(key, value);
    }

    public static void setOtaFlag(Context context, String supportNew, boolean value) {
        ApConfigStore.getInstance(context, PREFIX).putBoolean(supportNew, value);
    }

    /**
     * The value parameter is the default returned when nothing is stored under ecoId#key.
     */
    public static String getOtaValue(Context context, String ecoId, String key, String value) {
        key = GuidePrefs.buildKey(ecoId, key);
        return ApConfigStore.getInstance(context, PREFIX).getString(key, value);
    }

    public static boolean isOtaFlagSet(Context context, String supportNew) {
        return ApConfigStore.getInstance(context, PREFIX).getBoolean(supportNew, true);
    }

    public static void setOtaState(Context context, String key, boolean value) {
        ApConfigStore.getInstance(context, PREFIX).putBoolean(key, value);
    }
}
