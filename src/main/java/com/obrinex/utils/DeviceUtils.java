package com.obrinex.utils;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

/**
 * Identity of this phone as the servers see it.
 */
public class DeviceUtils {

    /**
     * The Android id; a stable per-install id when the platform gives none.
     */
    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (id == null || id.isEmpty()) {
            id = PreferenceUtils.getString(context, "local_device_id");
            if (id.isEmpty()) {
                id = java.util.UUID.randomUUID().toString().replace("-", "");
                PreferenceUtils.putString(context, "local_device_id", id);
            }
        }
        return id;
    }

    public static String getSerialNumber(Context context) {
        return getDeviceId(context);
    }

    public static String getSn(Context context) {
        return getDeviceId(context);
    }

    public static String getDeviceIdentifier(Context context) {
        return getDeviceId(context);
    }

    public static String getDeviceModel(Context context) {
        return Build.MODEL;
    }
}
