/*
 * Adds a canScroll switch to the smoothed ViewPager. When it is false, both interception and touch
 * handling return false, so page swipes are ignored and touches pass on to other views.
 */
package com.obrinex.robot.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * <pre>
 *     desc   : 有触摸不滑动需求的ViewPager
 * </pre>
 */
public class SmoothViewPagerV2 extends SmoothViewpagerView {

    protected boolean canScroll = true;

    public SmoothViewPagerV2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SmoothViewPagerV2(Context context) {
        super(context);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return canScroll ? super.onInterceptTouchEvent(ev) : false;//坚决不拦截处理
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return canScroll ? super.onTouchEvent(ev) : false;//坚决不拦截处理。
    }

    /**
     * Can be changed at any time; it applies from the next touch event.
     */
    public void setCanScroll(boolean mCanScroll) {
        this.canScroll = mCanScroll;
    }

}
