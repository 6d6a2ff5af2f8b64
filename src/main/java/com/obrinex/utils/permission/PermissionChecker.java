package com.obrinex.utils.permission;

import android.content.Context;

public class PermissionChecker {

    public static boolean hasPermission(Context context, String[] permissions) {
        return PermissionUtils.hasPermissions(context, permissions);
    }
}
