package com.obrinex.utils.log;

import android.util.Log;

/**
 * App-wide logcat switch. Debug mode prints everything; release mode keeps only errors.
 * closeLog/openLog silence or restore output at run time (the about screen toggles it).
 */
public class Logger {

    private static boolean debug = true;
    private static boolean enabled = true;

    public static void setDebugMode() {
        debug = true;
    }

    public static void setReleaseMode() {
        debug = false;
    }

    public static boolean isDebug() {
        return debug;
    }

    public static void openLog() {
        enabled = true;
    }

    public static void closeLog() {
        enabled = false;
    }

    /**
     * True when debug output reaches logcat.
     */
    public static boolean isEnabled() {
        return enabled && debug;
    }

    public static void log(String tag, String msg) {
        if (isEnabled()) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void d(String tag, String msg) {
        debug(tag, msg);
    }

    public static void debug(String tag, String msg) {
        if (isEnabled()) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void info(String tag, String msg) {
        if (isEnabled()) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg) {
        error(tag, msg);
    }

    public static void error(String tag, String msg) {
        if (enabled) {
            Log.e(tag, String.valueOf(msg));
        }
    }
}
