/*
 * Takes over all touch handling from the base class. It always intercepts and removes the
 * children's click listeners, then decides in onTouchEvent between a swipe and a tap. A drag
 * beyond a third of the item width slides one item, at most once per gesture, tracked by sliding.
 * A release with no swipe yet is a swipe if it is beyond the threshold, and otherwise a tap
 * located by hit-testing child screen positions in checkItemClick. The rules for taps follow those
 * of the base click listener, honouring itemClickable and onlySelectIndex.
 */
package com.obrinex.robot.view.slidescroller;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.obrinex.robot.util.Logger;

import java.util.List;

public class TextScrollerV2 extends TextScroller {

    protected float downY;
    protected float lastY;
    /**
     * The tap tolerance in pixels, applied to each axis separately.
     */
    protected static final float CLICK_SLOP = 10.0f;
    /**
     * This is true once a swipe has fired during MOVE. The rest of the gesture is then ignored
     * until UP clears it.
     */
    protected boolean sliding;

    public TextScrollerV2(Context context, AttributeSet attrs) {
        super(context, attrs);
        // For example, an itemWidth of 216 gives 72. It is computed once here, so a later widening
        // by setTextList does not change it.
        slideThreshold = itemWidth / 3;
    }

    // Treats a touch that starts and ends inside the same child without moving as a click on it.
    protected boolean checkItemClick() {
        // The release point is (currentX, lastY) as set on UP. A child counts only if both the
        // down point and the release point lie inside its screen rectangle.
        for (int i = 0; i < getChildCount(); i++) {
            View v = getChildAt(i);
            int[] pos = new int[2];
            v.getLocationOnScreen(pos);
            if (isInside(pos[0], pos[1], v.getWidth(), v.getHeight(), (int)downX, (int)downY) &&
                    isInside(pos[0], pos[1], v.getWidth(), v.getHeight(), (int)currentX, (int)lastY)) {
                float dx = Math.abs(downX - currentX);
                float dy = Math.abs(downY - lastY);
                // Both axes must stay within the slop. A dx of 6 with a dy of 12 is not a tap.
                if (dx <= CLICK_SLOP && dy <= CLICK_SLOP) {
                    Logger.debug(TAG, "**** scroller itemClickable: " + itemClickable + ", onlySelect: " + onlySelectIndex);
                    // The tap is still reported as handled while clicks are off or a slide is
                    // running, so it is swallowed.
                    if (!itemClickable || scrolling) {
                        return true;
                    }

                    if (onlySelectIndex >= 0) {
                        if (onlySelectIndex == v.getId()) {
                            slideTo(v.getId());
                            onlySelectIndex = -1;
                            itemClickable = false;
                        }
                        return true;

                    }
                    slideTo(v.getId());
                    return true;
                }
            }
        }

        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!enabled) {
            return super.onTouchEvent(event);
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                    // A DOWN during a slide is consumed too, but still sets the start point that
                    // its release is measured against.
                    downX = event.getRawX();
                    downY = event.getRawY();
                    lastX = downX;
                    if (scrolling) {
                        return true;
                    }
                    Logger.debug(TAG, "**** ACTION_DOWN " + downX);

                return true;
            case MotionEvent.ACTION_MOVE:
                // After a swipe has fired, the remaining moves of the gesture are consumed without
                // effect.
                if (sliding) {
                    return true;
                }
                if (scrolling) {
                    return true;
                }
                Logger.debug(TAG, "**** ACTION_MOVE ");
                currentX = event.getRawX();
                lastY = event.getRawY();
                if (Math.abs(currentX - downX) > slideThreshold) {
                    Logger.debug(TAG, "**** onTouchEvent move slide");
                    handleSwipe();
                    sliding = true;
                }
                lastX = currentX;
                return true;
            case MotionEvent.ACTION_UP:
                Logger.debug(TAG, "**** ACTION_UP ");
                if (sliding) {
                    // An UP that ends a fired swipe only resets the flag.
                    sliding = false;
                    return true;
                }
                if (scrolling) {
                    return true;
                }
                currentX = event.getRawX();
                lastY = event.getRawY();
                // A release beyond the threshold still swipes, which covers gestures whose moves
                // did not trigger one.
                if (Math.abs(currentX - downX) > slideThreshold) {
                    Logger.debug(TAG, "**** onTouchEvent up slide");
                    handleSwipe();
                } else {
                    checkItemClick();
                }
                lastX = currentX;
                return true;
        }
        return super.onTouchEvent(event);
    }


    @Override
    public void setViewList(List<View> viewList) {
        // The base class installs click listeners. Removing them leaves taps to checkItemClick
        // alone.
        super.setViewList(viewList);
        for (int i = 0; i < viewList.size(); i++) {
            View view = viewList.get(i);
            view.setOnClickListener(null);
        }
    }

    protected boolean isInside(int viewX, int viewY, int w, int h, int x, int y) {
        int left = viewX;
        int right = viewX + w;
        int top = viewY;
        int bottom = viewY + h;
        // The bounds are strict, so a point on an edge is outside. A view at x 100 with width 216
        // accepts x from 101 to 315.
        return (x > left && x < right) && (y > top && y < bottom);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Every event is intercepted, so the children never receive touches.
        return true;
    }
}
