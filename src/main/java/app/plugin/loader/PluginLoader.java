package app.plugin.loader;

import android.app.Application;
import android.content.Context;

import com.obrinex.utils.PluginManager;

/** Loads the app's plug-in modules once per process by handing them the application. */
public final class PluginLoader {
    private static boolean loaded;

    private PluginLoader() {
    }

    public static boolean isLoaded(Context context) {
        return loaded;
    }

    public static synchronized void load(Context context) {
        if (loaded) {
            return;
        }
        PluginManager.getInstance().init((Application) context.getApplicationContext());
        loaded = true;
    }
}
