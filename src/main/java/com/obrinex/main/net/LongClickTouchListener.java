/*
 * Touch listener that tells a tap from a long press on one view. DOWN posts a delayed runnable on
 * the given handler. If that runnable runs first, it marks the click cancelled and calls the
 * long-click listener. UP, CANCEL, a later DOWN or a move beyond the slop removes the pending
 * runnable. UP fires the click listener only if nothing cancelled it.
 */
package com.obrinex.main.net;

import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

class LongClickTouchListener implements View.OnTouchListener {
    final View.OnClickListener clickListener;
    final Handler handler;
    final long delayMillis;
    final View.OnLongClickListener longClickListener;
    final View view;
    /**
     * Movement limit in pixels on each axis, measured from the DOWN position.
     */
    private int touchSlop = 50;
    private int downX;
    private int downY;
    private Runnable longPresRunnable;
    private boolean clickCancelled;

    LongClickTouchListener(View.OnClickListener clickListener, Handler handler, long delayMillis, View.OnLongClickListener longClickListener, View view) {
        this.clickListener = clickListener;
        this.handler = handler;
        this.delayMillis = delayMillis;
        this.longClickListener = longClickListener;
        this.view = view;
        final Runnable longPress = new LongPressRunnable(this);
        // Sets clickCancelled before the long press runs, so the UP that ends the press does not
        // also fire a click.
        longPresRunnable = new Runnable() {
            @Override
            public void run() {
                clickCancelled = true;
                longPress.run();
            }
        };
    }

    @Override
    public boolean onTouch(View inView, MotionEvent ev) {
        int x = (int) ev.getX();
        int y = (int) ev.getY();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Removes any pending long press before reposting, so two DOWNs never leave two
                // long presses queued.
                handler.removeCallbacks(longPresRunnable);
                downX = x;
                downY = y;
                clickCancelled = false;
                handler.postDelayed(longPresRunnable, delayMillis);
                break;
            case MotionEvent.ACTION_UP:
                handler.removeCallbacks(longPresRunnable);
                if (clickListener != null && !clickCancelled) {
                    clickListener.onClick(inView);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                handler.removeCallbacks(longPresRunnable);
                break;
            case MotionEvent.ACTION_MOVE:
                // Example: DOWN at (100,100) and MOVE to (160,110) gives dx -60. Since 60 > 50,
                // the long press is dropped and the later UP fires no click.
                int dx = downX - x;
                int dy = downY - y;
                if (Math.abs(dx) > touchSlop || Math.abs(dy) > touchSlop) {
                    handler.removeCallbacks(longPresRunnable);
                    clickCancelled = true;
                }
                break;
        }
        // Every event is consumed, so the view's own click and long-click handling never receives
        // these touches.
        return true;
    }
}
