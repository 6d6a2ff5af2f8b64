package com.obrinex.utils;

import android.app.Application;

/**
 * Holds the application for the in-app modules; init runs once at application start.
 */
public class PluginManager {

    private static final PluginManager INSTANCE = new PluginManager();
    private Application application;

    public static PluginManager getInstance() {
        return INSTANCE;
    }

    public void init(Application application) {
        if (this.application == null) {
            this.application = application;
        }
    }

    public Application getApplication() {
        return application;
    }
}
