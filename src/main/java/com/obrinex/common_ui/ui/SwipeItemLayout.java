package com.obrinex.common_ui.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A list row whose first child slides left to reveal the last child (e.g. a delete button laid
 * at the row's end). The list's touch listener (SwipeItemTouchListener) does the sliding.
 */
public class SwipeItemLayout extends FrameLayout {

    public SwipeItemLayout(Context context) {
        super(context);
    }

    public SwipeItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private View content() {
        return getChildAt(0);
    }

    private int menuWidth() {
        return getChildCount() > 1 ? getChildAt(getChildCount() - 1).getWidth() : 0;
    }

    /** How far the row is open, from 0 (closed) to the menu width. */
    int getOffset() {
        return content() == null ? 0 : (int) -content().getTranslationX();
    }

    void setOffset(int offset) {
        if (content() != null) {
            content().setTranslationX(-Math.max(0, Math.min(menuWidth(), offset)));
        }
    }

    public boolean isOpen() {
        return getOffset() > 0;
    }

    public void open() {
        setOffset(menuWidth());
    }

    public void close() {
        setOffset(0);
    }

    /**
     * Slides rows of a RecyclerView: a horizontal drag on a row opens or closes it, a row stays
     * open past half the menu width, and touching another row closes the open one.
     */
    public static class SwipeItemTouchListener implements RecyclerView.OnItemTouchListener {
        private final int touchSlop;
        private SwipeItemLayout touched;
        private SwipeItemLayout opened;
        private float downX;
        private float downY;
        private int startOffset;
        private boolean dragging;

        public SwipeItemTouchListener(Context context) {
            touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        }

        private static SwipeItemLayout find(View view) {
            if (view instanceof SwipeItemLayout) {
                return (SwipeItemLayout) view;
            }
            if (view instanceof android.view.ViewGroup) {
                android.view.ViewGroup group = (android.view.ViewGroup) view;
                for (int i = 0; i < group.getChildCount(); i++) {
                    SwipeItemLayout found = find(group.getChildAt(i));
                    if (found != null) {
                        return found;
                    }
                }
            }
            return null;
        }

        @Override
        public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
            switch (e.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    View child = rv.findChildViewUnder(e.getX(), e.getY());
                    touched = child == null ? null : find(child);
                    if (opened != null && opened != touched) {
                        opened.close();
                        opened = null;
                    }
                    downX = e.getX();
                    downY = e.getY();
                    startOffset = touched == null ? 0 : touched.getOffset();
                    dragging = false;
                    return false;
                case MotionEvent.ACTION_MOVE:
                    float dx = e.getX() - downX;
                    if (touched != null && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(e.getY() - downY)) {
                        dragging = true;
                        rv.getParent().requestDisallowInterceptTouchEvent(true);
                    }
                    return dragging;
                default:
                    return false;
            }
        }

        @Override
        public void onTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
            if (touched == null) {
                return;
            }
            if (e.getActionMasked() == MotionEvent.ACTION_MOVE) {
                touched.setOffset(startOffset - (int) (e.getX() - downX));
            } else if (e.getActionMasked() == MotionEvent.ACTION_UP || e.getActionMasked() == MotionEvent.ACTION_CANCEL) {
                if (touched.getOffset() * 2 > touched.menuWidth()) {
                    touched.open();
                    opened = touched;
                } else {
                    touched.close();
                }
                dragging = false;
            }
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        }
    }

    /**
     * The same listener under the name some screens use.
     */
    public static class OnSwipeItemTouchListener extends SwipeItemTouchListener {
        public OnSwipeItemTouchListener(Context context) {
            super(context);
        }
    }
}
