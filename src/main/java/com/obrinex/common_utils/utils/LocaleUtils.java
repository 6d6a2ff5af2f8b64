/*
 * Applies the current JVM default locale to the given context's resources, so that later resource
 * lookups through this context use it.
 */
package com.obrinex.common_utils.utils;

import android.content.Context;
import android.content.res.Configuration;

import java.util.Locale;

public class LocaleUtils {


    /**
     * 更新语言
     */
    public static void updateLocale(Context ctx) {
        Configuration configuration = new Configuration();
        configuration.locale = Locale.getDefault();
        ctx.getResources().updateConfiguration(configuration, ctx
                .getResources().getDisplayMetrics());
    }
}
