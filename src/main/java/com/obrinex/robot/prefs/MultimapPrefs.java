/*
 * Tracks one-time multimap hints per user in an ApConfigStore named PREFIX + uid. Every getter
 * defaults to true, so a hint stays due until the matching clear method writes false, and no
 * method sets a flag back to true. The new-map and new-map-toast flags append mapId to the key,
 * giving one flag per map; the other flags exist once per user.
 */
package com.obrinex.robot.prefs;

import android.content.Context;

import com.obrinex.robot.util.ApConfigStore;

public class MultimapPrefs {

    public static final String PREFIX = "multimap_sp";
    public static final String KEY_HAS_NEW_MAP = "key_has_new_map";
    public static final String KEY_HAS_NEW_MAP_TOAST = "key_has_new_map_toast";
    public static final String KEY_FIRST_ENTER_MULTIMAP = "key_sp_first_enter_multimap";
    public static final String KEY_FIRST_ENTER_MULTIMAP_RED = "key_sp_first_enter_multimap_red";
    public static final String KEY_FIRST_TRIGGER_RELOCATION = "key_sp_first_trigger_relocation";
    public static final String KEY_SHOW_FIRSTSETTING_TIPS = "key_sp_show_firstsetting_tips";

    public static boolean isNewMapToastPending(Context context, String uid, String mapId) {
        // For mapId "7" the key is "key_has_new_map_toast7", and a map whose toast was never
        // cleared reports it as pending.
        return ApConfigStore.getInstance(context, PREFIX + uid).getBoolean(KEY_HAS_NEW_MAP_TOAST + mapId, true);
    }

    public static void clearNewMapToast(Context context, String uid, String mapId) {
        ApConfigStore.getInstance(context, PREFIX + uid).putBoolean(KEY_HAS_NEW_MAP_TOAST + mapId, false);
    }

    public static void clearNewMap(Context context, String uid, String mapId) {
        // Clears only the flag for this mapId, for example key "key_has_new_map7"; other maps
        // still report new until they are cleared.
        ApConfigStore.getInstance(context, PREFIX + uid).putBoolean(KEY_HAS_NEW_MAP + mapId, false);
    }

    public static boolean hasNewMap(Context context, String uid, String mapId) {
        return ApConfigStore.getInstance(context, PREFIX + uid).getBoolean(KEY_HAS_NEW_MAP + mapId, true);
    }

    public static void clearFirstEnterMultimapRed(Context context, String uid) {
        ApConfigStore.getInstance(context, PREFIX + uid).putBoolean(KEY_FIRST_ENTER_MULTIMAP_RED, false);
    }

    public static void clearFirstTriggerRelocation(Context context, String uid) {
        ApConfigStore.getInstance(context, PREFIX + uid).putBoolean(KEY_FIRST_TRIGGER_RELOCATION, false);
    }

    public static void clearShowFirstSettingTips(Context context, String uid) {
        ApConfigStore.getInstance(context, PREFIX + uid).putBoolean(KEY_SHOW_FIRSTSETTING_TIPS, false);
    }

    public static boolean shouldShowFirstSettingTips(Context context, String uid) {
        // Defaults to true, so the first-setting tips show until clearShowFirstSettingTips runs
        // for this uid.
        return ApConfigStore.getInstance(context, PREFIX + uid).getBoolean(KEY_SHOW_FIRSTSETTING_TIPS, true);
    }

    public static boolean isFirstEnterMultimap(Context context, String uid) {
        return ApConfigStore.getInstance(context, PREFIX + uid).getBoolean(KEY_FIRST_ENTER_MULTIMAP, true);
    }

    public static boolean isFirstEnterMultimapRed(Context context, String uid) {
        // Kept apart from KEY_FIRST_ENTER_MULTIMAP, so the red marker and the first-enter state
        // clear independently.
        return ApConfigStore.getInstance(context, PREFIX + uid).getBoolean(KEY_FIRST_ENTER_MULTIMAP_RED, true);
    }

    public static boolean isFirstTriggerRelocation(Context context, String uid) {
        // True until clearFirstTriggerRelocation writes false for this uid.
        return ApConfigStore.getInstance(context, PREFIX + uid).getBoolean(KEY_FIRST_TRIGGER_RELOCATION, true);

    }

    public static void clearFirstEnterMultimap(Context context, String uid) {
        ApConfigStore.getInstance(context, PREFIX + uid).putBoolean(KEY_FIRST_ENTER_MULTIMAP, false);
    }
}
