/*
 * Delivers a long press by calling the long-click listener, if one is set, with the listener's
 * view. The return value is ignored.
 */
package com.obrinex.main.net;

class LongPressRunnable implements Runnable {
    final LongClickTouchListener touchListener;

    LongPressRunnable(LongClickTouchListener touchListener) {
        this.touchListener = touchListener;
    }

    @Override
    public void run() {
        if (touchListener.longClickListener != null) {
            touchListener.longClickListener.onLongClick(touchListener.view);
        }
    }
}
