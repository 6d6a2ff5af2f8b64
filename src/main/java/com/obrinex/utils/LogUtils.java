package com.obrinex.utils;

import com.obrinex.utils.log.Logger;

/**
 * Log helpers grouped by level; Debug prints only in debug mode.
 */
public class LogUtils {

    public static class Debug {
        public static void log(String tag, String msg) {
            Logger.debug(tag, msg);
        }
    }
}
