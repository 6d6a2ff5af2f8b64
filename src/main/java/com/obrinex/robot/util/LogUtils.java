package com.obrinex.robot.util;

/**
 * Log helpers of the map and controller views; they write through {@link Logger}.
 */
public class LogUtils {

    public static void logDebug(String tag, Object msg) {
        Logger.debug(tag, msg);
    }

    public static void logInfo(String tag, Object msg) {
        Logger.info(tag, msg);
    }

    public static void logWarn(String tag, Object msg) {
        Logger.warn(tag, msg);
    }

    public static void logError(String tag, Object msg) {
        Logger.error(tag, msg);
    }

    public static void verbose(String tag, Object msg) {
        Logger.verbose(tag, msg);
    }

    public static void debug(String tag, Object msg) {
        Logger.debug(tag, msg);
    }

    public static void info(String tag, Object msg) {
        Logger.info(tag, msg);
    }
}
