package com.obrinex.utils;

import android.content.Context;

/**
 * Instance view of {@link PreferenceUtils} bound to the application context.
 */
public class PrefManager {

    private static volatile PrefManager instance;
    private final Context context;

    private PrefManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static PrefManager getInstance(Context context) {
        if (instance == null) {
            synchronized (PrefManager.class) {
                if (instance == null) {
                    instance = new PrefManager(context);
                }
            }
        }
        return instance;
    }

    public String getString(String key) {
        return PreferenceUtils.getString(context, key);
    }
}
