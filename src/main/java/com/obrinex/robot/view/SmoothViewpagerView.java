/*
 * A ViewPager that takes over a gesture once the finger moves more than 10 pixels horizontally
 * from the last recorded X, ahead of ViewPager's own interception logic.
 */
package com.obrinex.robot.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * 流畅的滑动
 */
public class SmoothViewpagerView extends ViewPager {

    public SmoothViewpagerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private int lastX = 0;

    public SmoothViewpagerView(Context context) {
        super(context);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            this.lastX = (int) ev.getX();
        } else {
            int eventX = (int) ev.getX();
            // Example: a down at x=100 followed by a move to 112 exceeds 10 and is intercepted; a
            // move to 105 instead sets lastX to 105 and defers to ViewPager.
            if (Math.abs(eventX - lastX) > 10) {
                return true;
            }
            this.lastX = eventX;

        }
        return super.onInterceptTouchEvent(ev);
    }

}
