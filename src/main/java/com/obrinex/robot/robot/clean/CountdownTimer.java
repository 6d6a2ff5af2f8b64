package com.obrinex.robot.robot.clean;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Counts down to a point in time on the main thread and reports the time left once a second.
 * When the time is up the listener is told that the countdown is about to end.
 */
public class CountdownTimer {
    private static final long TICK_MS = 1000L;

    protected final Handler handler = new Handler(Looper.getMainLooper());
    protected Context context;
    protected Listener listener;
    protected long endTime;
    protected boolean running;

    protected final Runnable tickTask = new Runnable() {
        @Override
        public void run() {
            if (!running) {
                return;
            }
            long left = endTime - System.currentTimeMillis();
            if (left <= 0) {
                running = false;
                if (listener != null) {
                    listener.startCountdown();
                }
                return;
            }
            if (listener != null) {
                listener.onTick(left);
            }
            handler.postDelayed(this, TICK_MS);
        }
    };

    public CountdownTimer(Context context) {
        this.context = context;
    }

    public CountdownTimer setListener(Listener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Starts (or restarts) the countdown of durationMs, counted from startTime.
     */
    public void start(long startTime, long durationMs) {
        handler.removeCallbacks(tickTask);
        endTime = startTime + durationMs;
        running = true;
        handler.postDelayed(tickTask, TICK_MS);
    }

    public void stop() {
        running = false;
        handler.removeCallbacks(tickTask);
    }

    public interface Listener {
        void onTick(long millisRemaining);

        void startCountdown();
    }
}
