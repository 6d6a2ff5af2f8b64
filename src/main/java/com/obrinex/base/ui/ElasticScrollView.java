/*
 * Gives a scroll view a rubber-band edge. When its single child is already at the top or bottom
 * and the finger keeps pulling past that edge, the child moves by half the drag, and on release it
 * springs back with a short translate animation. The child's rectangle, captured in onLayout, is
 * the rest position that every drag offsets from and every release returns to. The child is only
 * found in onFinishInflate, so a view built without inflation keeps it null and passes every touch
 * straight to normal scrolling.
 */
package com.obrinex.base.ui;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ScrollView;

public class ElasticScrollView extends ScrollView {
    private static final String TAG = "ElasticScrollView";
    /**
     * Halves the finger movement, so a 40 px pull moves the child 20 px.
     */
    private static final float DRAG_FACTOR = 0.5f;
    private static final int ANIMATION_DURATION = 300;
    private View contentView;
    /**
     * Rest bounds of the child, refreshed on each layout pass; both the drag and the spring-back
     * place the child relative to it.
     */
    private Rect originalRect = new Rect();
    private float touchStartY;
    private boolean atTop = false;
    private boolean atBottom = false;
    private boolean pulled = false;

    public ElasticScrollView(Context context) {
        super(context);
    }

    public ElasticScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * True when scrolled to zero, or when the child's bottom lies above the bottom of the visible
     * area.
     */
    private boolean isAtTop() {
        return getScrollY() == 0 || contentView.getHeight() < getHeight() + getScrollY();
    }

    private boolean isAtBottom() {
        // At bottom when the content does not extend below the visible end
        return contentView.getHeight() <= getHeight() + getScrollY();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (contentView == null) {
            return super.dispatchTouchEvent(event);
        }
        switch (event.getAction()) {
            // Handle touch event
            case MotionEvent.ACTION_DOWN:
                // Record the current state of top and bottom
                atTop = isAtTop();
                atBottom = isAtBottom();
                touchStartY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Edges are sampled on the down event, so a drag only stretches when it started at
                // an edge or later reached one.
                if (atTop || atBottom) {
                    // Handle move event
                    int deltaY = (int) (event.getY() - touchStartY);
                    boolean shouldMove = (atTop && deltaY > 0) || // At top and pulling down
                            (atBottom && deltaY < 0) || // At bottom and pull up
                            (atTop && atBottom); // At both top and bottom, move in either direction
                    if (shouldMove) {
                        // Calculate the moving distance
                        int offset = (int) (DRAG_FACTOR * deltaY);
                        contentView.layout(originalRect.left, originalRect.top + offset,
                                originalRect.right, originalRect.bottom + offset);
                        pulled = true;
                    }
                } else {
                    // While not at an edge, the start point follows the finger, so once scrolling
                    // reaches an edge the stretch is measured from that point rather than from the
                    // first touch.
                    touchStartY = event.getY();
                    // Constant update top,bottom,conditions
                    atTop = isAtTop();
                    atBottom = isAtBottom();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The child is put back in its rest rectangle right after the animation starts, so
                // the animation alone carries the visible return. The flags are cleared here and
                // recomputed on the next down event.
                if (pulled) {
                    // Execute the pull-down animation and restore to the original position
                    TranslateAnimation anim = new TranslateAnimation(0, 0, contentView.getTop(),
                            originalRect.top);
                    anim.setDuration(ANIMATION_DURATION);
                    contentView.startAnimation(anim);
                    // Move content control
                    contentView.layout(originalRect.left, originalRect.top,
                            originalRect.right, originalRect.bottom);
                    atTop = false;
                    atBottom = false;
                    pulled = false;
                }
                break;
        }
        // The event still goes to ScrollView in every case, so normal scrolling runs alongside the
        // stretch.
        return super.dispatchTouchEvent(event);
    }

    @Override
    protected void onFinishInflate() {
        if (getChildCount() > 0) {
            // Only the first child is used as the stretched content.
            contentView = getChildAt(0);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (contentView == null) {
            return;
        }
        // Record contentView when initial state layout
        originalRect.set(contentView.getLeft(), contentView.getTop(),
                contentView.getRight(), contentView.getBottom());
    }
}
