package com.obrinex.robot.util;

import android.os.SystemClock;

/**
 * Drops repeated taps: true at most once per interval.
 */
public class CallThrottle {
    private static final long INTERVAL_MS = 800;
    private static long lastCall;

    public static synchronized boolean isIntervalElapsed() {
        long now = SystemClock.elapsedRealtime();
        if (lastCall != 0 && now - lastCall < INTERVAL_MS) {
            return false;
        }
        lastCall = now;
        return true;
    }
}
