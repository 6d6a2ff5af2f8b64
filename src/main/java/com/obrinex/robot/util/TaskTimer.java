package com.obrinex.robot.util;

import java.util.Timer;
import java.util.TimerTask;

/**
 * One-shot timer that can be cancelled and scheduled again.
 */
public class TaskTimer {
    private Timer timer;

    public synchronized void schedule(TimerTask task, long delayMillis) {
        cancel();
        timer = new Timer(true);
        timer.schedule(task, delayMillis);
    }

    public synchronized void cancel() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
}
