/*
 * Stores a map id, a map area id and an area-changed flag in an ApConfigStore named PREFIX + uid.
 * Each uid holds a single value per key, and each setter replaces what was there.
 */
package com.obrinex.robot.prefs;

import android.content.Context;

import com.obrinex.robot.util.ApConfigStore;

public class MapAreaPrefs {
    public static final String PREFIX = "areachange";
    public static final String KEY_MAP_ID = "mapid";
    public static final String KEY_MAP_AREA_ID = "map_area_id";
    public static final String KEY_MAP_AREA_CHANGE = "map_area_change";

    public static void setMapId(Context context, String uid, String mapId, int id) {
        // The int id is stored under KEY_MAP_ID for this uid, replacing any earlier one.
        ApConfigStore.getInstance(context, PREFIX + uid).putInt(KEY_MAP_ID, id);
    }

    public static String getMapAreaId(Context context, String uid, String mapId) {
        // Returns the string "-1" when no area id is stored, while getMapId returns the int -1 in
        // the same case.
        return ApConfigStore.getInstance(context, PREFIX + uid).getString(KEY_MAP_AREA_ID, "-1");
    }

    public static int getMapId(Context context, String uid, String mapId) {
        return ApConfigStore.getInstance(context, PREFIX + uid).getInt(KEY_MAP_ID, -1);
    }

    public static void setMapAreaId(Context context, String uid, String mapId, String areaId) {
        ApConfigStore.getInstance(context, PREFIX + uid).putString(KEY_MAP_AREA_ID, areaId);
    }

    public static boolean isMapAreaChanged(Context context, String uid, String mapId) {
        return ApConfigStore.getInstance(context, PREFIX + uid).getBoolean(KEY_MAP_AREA_CHANGE);
    }

    public static void setMapAreaChanged(Context context, String uid, String mapId, boolean changed) {
        ApConfigStore.getInstance(context, PREFIX + uid).putBoolean(KEY_MAP_AREA_CHANGE, changed);
    }
}
