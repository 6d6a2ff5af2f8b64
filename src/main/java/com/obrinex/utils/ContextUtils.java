package com.obrinex.utils;

import android.content.Context;

public class ContextUtils {

    /**
     * The country code the user chose (saved under "countryCode").
     */
    public static String getAreaCode(Context context) {
        return PreferenceUtils.getString(context, "countryCode", "");
    }
}
