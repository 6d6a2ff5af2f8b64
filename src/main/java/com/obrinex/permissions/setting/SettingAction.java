/*
 * Holds the three event keys for one permission prompt: shown, settings and cancel. The has
 * methods test whether a key is non-empty, and PermissionSettings calls them before tracking so
 * that empty keys send nothing.
 */
package com.obrinex.permissions.setting;

import android.text.TextUtils;

public class SettingAction {
    private String permissionKey;
    private String settingKey;
    private String cancelKey;

    public SettingAction(String permissionKey, String settingKey, String cancelKey) {
        this.permissionKey = permissionKey;
        this.settingKey = settingKey;
        this.cancelKey = cancelKey;
    }

    public String getCancelKey() {
        return cancelKey;
    }

    public String getPermissionKey() {
        return permissionKey;
    }

    public String getSettingKey() {
        return settingKey;
    }

    /**
     * Tests cancelKey; PermissionSettings.reportCancel uses it to guard tracking of the cancel
     * key.
     */
    public boolean hasPermissionKey() {
        return !TextUtils .isEmpty(cancelKey);
    }

    public boolean hasSettingKey() {
        return !TextUtils .isEmpty(permissionKey);
    }

    public boolean hasCancelKey() {
        return !TextUtils .isEmpty(settingKey);
    }

    public void setCancelKey(String cancelKey) {
        this.cancelKey = cancelKey;
    }

    public void setPermissionKey(String permissionKey) {
        this.permissionKey = permissionKey;
    }

    public void setSettingKey(String settingKey) {
        this.settingKey = settingKey;
    }
}
