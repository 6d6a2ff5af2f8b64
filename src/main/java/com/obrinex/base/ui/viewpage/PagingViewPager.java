package com.obrinex.base.ui.viewpage;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * A ViewPager whose paging can be switched off. In view touch mode it holds a fake drag and
 * neither intercepts touches nor handles arrow keys.
 */
public class PagingViewPager extends ViewPager {

    private boolean viewTouchMode = false;
    private boolean pagingEnabled = true;

    public PagingViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean arrowScroll(int direction) {

        // In view touch mode the pager does not handle arrow keys
        if (viewTouchMode)
            return false;

        // Only left and right are handled
        if (direction != ViewPager.FOCUS_LEFT && direction != ViewPager.FOCUS_RIGHT)
            return false;

        // Ensure the focus is shifted to prev / next page - left / right
        return super.arrowScroll(direction);
    }

    /**
     * In view touch mode touch events are not intercepted; if paging is
     * disabled children get the events.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        // Not when view touch mode
        if (viewTouchMode) {
            return false;
        }

        // With paging disabled it never intercepts, so children receive every touch.
        return (pagingEnabled && super.onInterceptTouchEvent(ev));
    }

    /**
     * If paging is disabled the touch event is not handled.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {

        boolean retr = false;
        try {
            // Exceptions from the base touch handling are swallowed and the event is reported as
            // unhandled.
            retr = (pagingEnabled && super.onTouchEvent(ev));
        } catch (Exception e) {
        }
        return retr;
    }

    public void setPagingEnabled(boolean pagingEnabled) {
        this.pagingEnabled = pagingEnabled;
    }

    /**
     * If set to true a fake drag is started and touch events are not
     * intercepted; if set to false a running fake drag is ended.
     *
     * @param viewTouchMode
     *            <code>true</code> to enter view touch mode or
     *            <code>false</code> to leave it.
     */
    public void setViewTouchMode(boolean viewTouchMode) {
        // Keeps begin and end paired: a fake drag starts only when none is running and ends only
        // when one is.
        if (viewTouchMode && !isFakeDragging()) {
            beginFakeDrag();
        } else if (!viewTouchMode && isFakeDragging()) {
            endFakeDrag();
        }

        this.viewTouchMode = viewTouchMode;
    }
}
