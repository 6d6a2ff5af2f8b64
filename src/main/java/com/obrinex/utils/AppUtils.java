package com.obrinex.utils;

import android.content.Context;

public class AppUtils {

    public static String getVersionName(Context context) {
        return KeyboardUtils.getVersionName(context);
    }
}
