/*
 * Stores permission flags in one ApConfigStore named "permissioncheck"; getPermissionFlag returns
 * false for a key never written, and setPermissionFlag replaces the stored value.
 */
package com.obrinex.robot.prefs;

import android.content.Context;

import com.obrinex.robot.util.ApConfigStore;

public class PermissionPrefs {

    public static final String PREFIX = "permissioncheck";

    public static final String KEY_LOCATION_DENY_NOT_ASK = "KEY_PERMISSION_LOCATION_DENY_NOT_ASK";

    public static boolean getPermissionFlag(Context context, String key) {
        return ApConfigStore.getInstance(context, PREFIX).getBoolean(key, false);
    }

    public static void setPermissionFlag(Context context, String key, boolean deny) {
        ApConfigStore.getInstance(context, PREFIX).putBoolean(key, deny);
    }
}
