package com.obrinex.globalapp.multilang.locale;

import android.content.Context;
import android.content.res.Configuration;

import java.util.Locale;

public class LocaleUtils {

    /**
     * Sets the resources' locale: flag 0 is Simplified Chinese, any other flag English.
     */
    public static void applyLocale(Context context, int flag) {
        Locale locale = flag == 0 ? Locale.SIMPLIFIED_CHINESE : Locale.ENGLISH;
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(locale);
        context.getResources().updateConfiguration(configuration, context.getResources().getDisplayMetrics());
    }
}
