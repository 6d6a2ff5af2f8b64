/*
 * Observes the process lifecycle. When the app comes to the foreground it logs and records an
 * "app_foreground" tracking event; going to the background is only logged.
 */
package com.obrinex.main;

import android.content.Context;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.obrinex.bigdatapoint.BigDataTracker;
import com.obrinex.utils.log.Logger;

public class AppLifecycleListener implements LifecycleObserver {
    private final String tag = AppLifecycleListener.class.getSimpleName();

    /**
     * Held only so each foreground event can reach the tracker singleton.
     */
    private Context context;

    public AppLifecycleListener(Context context) {
        this.context = context;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onBackground() {
        Logger.debug(tag, " onBackground");
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onForeground() {
        Logger.debug(tag, " onForeground");
        BigDataTracker.getInstance(context).track("app_foreground");
    }
}
