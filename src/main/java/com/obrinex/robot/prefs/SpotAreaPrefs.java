/*
 * Stores per-device counts in an ApConfigStore named "spot_area" under ecoId#key, with a static
 * HashMap cache in front of it.
 */
package com.obrinex.robot.prefs;

import android.content.Context;

import com.obrinex.robot.util.ApConfigStore;

import java.util.HashMap;

public class SpotAreaPrefs {

    private static final String PREFIX = "spot_area";

    public static final String KEY_SP_SPOT_AREA = "key_sp_spot_area";
    public static final String KEY_SP_SPOT_COUNT = "key_sp_spot_count";

    private static HashMap<String, Object> cache = new HashMap<>();

    public static int getSpotCount(Context context, String ecoId, String key, int defaultCount) {
        key = GuidePrefs.buildKey(ecoId, key);
        Object cached = cache.get(key);
        // Only setSpotCount fills the cache; a read that misses goes to storage every time without
        // caching the result, and returns defaultCount when nothing is stored.
        if (cached != null && cached instanceof Integer) {
            return (int) cached;
        }
        return ApConfigStore.getInstance(context, PREFIX).getInt(key, defaultCount);
    }

    public static void setSpotCount(Context context, String ecoId, String key, int number) {
        key = GuidePrefs.buildKey(ecoId, key);
        ApConfigStore.getInstance(context, PREFIX).putInt(key, number);
        cache.put(key, number);
    }
}
