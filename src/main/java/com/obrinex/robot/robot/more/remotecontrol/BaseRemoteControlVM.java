/*
 * Repeats a movement command on an Android Handler until it is stopped. startMoving builds a
 * Runnable that calls the matching on* hook and then posts itself again after repeatDelayMs.
 * stopMoving calls onStop and clears the handler's queue. Subclasses override the hooks, which do
 * nothing here.
 */
package com.obrinex.robot.robot.more.remotecontrol;

import android.os.Handler;

public class BaseRemoteControlVM {
    private static final String logTag = "BaseRemoteControlVM";

    /**
     * Interval between hook calls: with 3000 ms, a held command is sent at once and then every
     * three seconds until stopMoving runs.
     */
    private Long repeatDelayMs = 3000L;
    private Runnable repeatTask = null;
    private Handler handler = new Handler();

    public enum MoveType {
        BACKWARD, SPIN_RIGHT, FORWARD, SPIN_LEFT
    }

    /**
     * 停止移动
     */
    protected void stopMoving() {
        onStop();
        // Passing null removes every pending callback and message on this handler, not only
        // repeatTask.
        handler.removeCallbacksAndMessages(null);
        repeatTask = null;
    }

    /**
     * 持续移动
     */
    protected void startMoving(final MoveType type) {
        // Cancels any loop already queued, so switching direction leaves only one loop
        // rescheduling itself.
        if (null != repeatTask) {
            handler.removeCallbacks(repeatTask);
        }
        repeatTask = new Runnable() {
            @Override
            public void run() {
                switch (type) {
                    case SPIN_LEFT:
                        onSpinLeft();
                        break;
                    case SPIN_RIGHT:
                        onSpinRight();
                        break;
                    case BACKWARD:
                        onBackward();
                        break;
                    case FORWARD:
                        onForward();
                        break;
                    default:
                        break;
                }
                // This reposts the field's current value, which is this Runnable until startMoving
                // or stopMoving replaces it.
                handler.postDelayed(repeatTask, repeatDelayMs);
            }
        };
        // The first hook call runs as soon as the handler's thread gets to it, without waiting for
        // the delay.
        handler.post(repeatTask);
    }

    protected void onSpinLeft() {
    }

    protected void onSpinRight() {
    }

    protected void onBackward() {
    }

    protected void onStop() {
    }

    protected void onForward() {
    }


}
