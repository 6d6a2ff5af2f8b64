package com.obrinex.utils.permission;

import android.app.Activity;

public class PermissionSettings {

    public static void openAppSettings(Activity activity, int requestCode) {
        PermissionUtils.openAppSettings(activity, requestCode);
    }
}
