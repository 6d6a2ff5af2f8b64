/*
 * Saves the most recent Wi-Fi SSID and a Wi-Fi info string in one ApConfigStore named "netguide",
 * shared by all users; getRecentWifi returns "" when nothing is stored.
 */
package com.obrinex.robot.prefs;

import android.content.Context;

import com.obrinex.robot.util.ApConfigStore;

public class NetGuidePrefs {

    public static final String PREFIX = "netguide";
    public static final String KEY_WIFI_INFO = "WIFI_INFO";

    public static String getRecentWifi(Context context) {
        return ApConfigStore.getInstance(context, PREFIX).getString("recent_wifi", "");
    }

    public static String getWifiInfo(Context context) {
        // Uses the one-argument getString, so the result when nothing is stored depends on
        // ApConfigStore.
        return ApConfigStore.getInstance(context, PREFIX).getString(KEY_WIFI_INFO);
    }

    public static void setRecentWifi(Context mContext, String ssid) {
        ApConfigStore.getInstance(mContext, PREFIX).putString("recent_wifi", ssid);
    }

    public static void setWifiInfo(Context mContext, String info) {
        ApConfigStore.getInstance(mContext, PREFIX).putString(KEY_WIFI_INFO, info);
    }
}
