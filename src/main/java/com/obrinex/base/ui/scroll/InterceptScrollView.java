/*
 * When scroll state is decided, a vertical finger move that exceeds the touch slop decides once
 * who handles the gesture. That choice is fixed until the next down, and it is based on whether
 * the content was already at the bottom when the finger went down.
 */
package com.obrinex.base.ui.scroll;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ScrollView;

/**
 * 解决父容器和内部的ScrollView之间互相滑动对滑动事件的拦截问题。
 * 连续事件，只有在state为IDLE时，才可能更改state，其他情况下state一直保持不变为SCROLLING或PASS_TO_PARENT。
 * 如果按下时scrollView已在底部且手指继续上滑，则请求父容器拦截，PASS_TO_PARENT。
 * 其余超过滑动阈值的移动由ScrollView自己处理，SCROLLING。
 */
public class InterceptScrollView extends ScrollView {

    /**
     * Set only on down, so moves are measured from the down point and not from the previous move.
     */
    private float lastTouchY;

    /**
     * Overwritten in the constructor by the system's scaled touch slop.
     */
    private int touchSlop = 4;
    private static final int STATE_IDLE = 0;
    private static final int STATE_SCROLLING = 1;
    private static final int STATE_PASS_TO_PARENT = 2;
    boolean atBottom;
    private int state;

    public InterceptScrollView(Context context) {
        this(context, null);
    }

    public InterceptScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InterceptScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    private boolean isAtBottom() {
        // Allows a 2 px tolerance. For example, scrollY 1000 plus height 800 gives 1800, which is
        // at least 1801 − 2 = 1799, so the view counts as at the bottom.
        return getScrollY() + getMeasuredHeight() >= computeVerticalScrollRange() - 2;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            lastTouchY = ev.getRawY();
            atBottom = isAtBottom();
            state = STATE_IDLE;
            // Claims the gesture at the start. It is released only in the hand-off branch below.
            getParent().requestDisallowInterceptTouchEvent(true);
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE && state == STATE_IDLE) {
            float currentY = ev.getRawY();
            float diffY = lastTouchY - currentY;
            if (Math.abs(diffY) > touchSlop) {
                //已在底部且手指上滑，把事件交给父容器处理；否则由ScrollView处理滑动
                if (diffY > 0 && atBottom) {
                    state = STATE_PASS_TO_PARENT;
                    getParent().requestDisallowInterceptTouchEvent(false);
                    // Consumes this move without passing it to ScrollView, which hands the gesture
                    // to the parent.
                    return true;
                } else {
                    state = STATE_SCROLLING;
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning false keeps the view from scrolling itself for the rest of the handed-off
        // gesture.
        if (state == STATE_PASS_TO_PARENT) {
            return false;
        } else {
            return super.onTouchEvent(ev);
        }
    }


}
