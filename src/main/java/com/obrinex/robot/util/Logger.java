package com.obrinex.robot.util;

import android.util.Log;

/**
 * Log output of the robot modules. In release mode only warnings and errors are written; the
 * whole output can be switched off with closeLog().
 */
public class Logger {
    private static boolean logOpen = true;
    private static boolean debugMode = true;

    public static void openLog() {
        logOpen = true;
    }

    public static void closeLog() {
        logOpen = false;
    }

    public static void setDebugMode() {
        debugMode = true;
    }

    public static void setReleaseMode() {
        debugMode = false;
    }

    private static boolean enabled(int priority) {
        return logOpen && (debugMode || priority >= Log.WARN);
    }

    private static void print(int priority, String tag, Object msg) {
        if (enabled(priority)) {
            Log.println(priority, tag == null ? "Logger" : tag, String.valueOf(msg));
        }
    }

    public static void trace(String tag, Object msg) {
        print(Log.VERBOSE, tag, msg);
    }

    public static void verbose(String tag, Object msg) {
        print(Log.VERBOSE, tag, msg);
    }

    public static void log(String tag, Object msg) {
        print(Log.DEBUG, tag, msg);
    }

    public static void debug(String tag, Object msg) {
        print(Log.DEBUG, tag, msg);
    }

    public static void d(String tag, Object msg) {
        print(Log.DEBUG, tag, msg);
    }

    public static void info(String tag, Object msg) {
        print(Log.INFO, tag, msg);
    }

    public static void i(String tag, Object msg) {
        print(Log.INFO, tag, msg);
    }

    public static void warn(String tag, Object msg) {
        print(Log.WARN, tag, msg);
    }

    public static void error(String tag, Object msg) {
        print(Log.ERROR, tag, msg);
    }

    public static void e(String tag, Object msg) {
        print(Log.ERROR, tag, msg);
    }
}
