/*
 * Sends analytics events through BigDataTracker for permission prompts being shown, the settings
 * choice, the cancel choice, and the two GPS prompt events. The permissions array picks a
 * SettingAction holding three event keys. Each report method tracks its key only when that key is
 * non-empty, so an empty cancel key sends no cancel event. The class holds no state apart from the
 * singleton.
 */
package com.obrinex.permissions.setting;

import android.content.Context;

import com.obrinex.bigdatapoint.BigDataTracker;
import com.obrinex.utils.permission.PermissionCodes;

public class PermissionSettings {
    /****************** 单例 **********************/
    static class Holder {
        private static PermissionSettings INSTANCE = new PermissionSettings();
    }
    public static PermissionSettings getInstance() {
        return PermissionSettings.Holder.INSTANCE;
    }
    private PermissionSettings() {}

    public void reportPermission(Context context, String[] permission) {
        SettingAction action = resolveSetting(permission);
        // Tracks the permission key only when it is non-empty.
        if (action != null && action.hasSettingKey()) {
            BigDataTracker.getInstance(context).track(action.getPermissionKey());
        }
    }

    public void reportSetting(Context context, String[] permission) {
        SettingAction action = resolveSetting(permission);
        if (action != null && action.hasCancelKey()) {
            BigDataTracker.getInstance(context).track(action.getSettingKey());
        }
    }

    public void reportCancel(Context context, String[] permission) {
        SettingAction action = resolveSetting(permission);
        // The guard tests the cancel key, so IMEI and IMEI_STORAGE prompts, whose cancel key is
        // empty, send no cancel event.
        if (action != null && action.hasPermissionKey()) {
            BigDataTracker.getInstance(context).track(action.getCancelKey());
        }
    }

    public void reportGps(Context context) {
        BigDataTracker.getInstance(context).track("SDK26_GPS");
    }

    public void reportGpsSetting(Context context) {
        BigDataTracker.getInstance(context).track("SDK26_GPS_SETTING");
    }

    /**
     * Compares array references, not contents. Only the exact PermissionCodes arrays match, and
     * any other array, even one with equal elements, gives null, so nothing is tracked.
     */
    private SettingAction resolveSetting(String[] permissions) {
        SettingAction result = null;
        if (permissions == PermissionCodes.LOCATION) {
            result = new SettingAction("SDK26_LOCATION", "SDK26_LOCATION_SETTING", "SDK26_LOCATION_CANNEL");
        } else if (permissions == PermissionCodes.CAMERA || permissions == PermissionCodes.CAMERA_EXTENDED) {
            result = new SettingAction("SDK26_CAMERA", "SDK26_CAMERA_SETTING", "SDK26_CAMERA_CANNEL");
        } else if (permissions == PermissionCodes.MICROPHONE || permissions == PermissionCodes.MICROPHONE_COMBINED || permissions == PermissionCodes.MICROPHONE_EXTENDED) {
            result = new SettingAction("SDK26_MICROPHONE", "SDK26_MICROPHONE_SETTING", "SDK26_MICROPHONE_CANNEL");
        } else if (permissions == PermissionCodes.IMEI_STORAGE) {
            result = new SettingAction("SDK26_IMEI_STORAGE", "SDK26_IMEI_STORAGE_NEXT", "");
        } else if (permissions == PermissionCodes.IMEI) {
            result = new SettingAction("SDK26_IMEI", "SDK26_IMEI_SETTING", "");
        }
        return result;
    }

}
