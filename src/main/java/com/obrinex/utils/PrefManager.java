package com.obrinex.utils;

import android.content.Context;

/**
 * Instance view of {@link PreferenceUtils} bound to the application context (a new one is bound
 * when the application is another, as in each test).
 */
public class PrefManager {

    private static volatile PrefManager instance;
    private final Context context;

    private PrefManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static PrefManager getInstance(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) {
            synchronized (PrefManager.class) {
                if (instance == null || instance.context != context.getApplicationContext()) {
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
