package com.obrinex.robot.atmobot.arc.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * The home page's map drawer. Its first child is the handle, always shown; the other children are
 * the content, shown only while the drawer is open, and measured while closed too, so a map built
 * behind the closed drawer has its size. A tap on the handle toggles it.
 */
public class SlidingDrawer extends FrameLayout {

    public interface OnStatusChangeListener {
        void onDrawerClosed();

        void onDrawerOpened();
    }

    private boolean opened;
    private OnStatusChangeListener listener;

    public SlidingDrawer(Context context) {
        super(context);
    }

    public SlidingDrawer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (getChildCount() > 0) {
            getChildAt(0).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (opened) close(); else open();
                }
            });
        }
        refresh();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (!opened && getChildCount() > 0) {
            setMeasuredDimension(getMeasuredWidth(), getChildAt(0).getMeasuredHeight());
        }
    }

    public boolean isOpened() {
        return opened;
    }

    public void setOnStatusChangeListener(OnStatusChangeListener listener) {
        this.listener = listener;
    }

    public void open() {
        if (opened) return;
        opened = true;
        refresh();
        if (listener != null) listener.onDrawerOpened();
    }

    public void close() {
        if (!opened) return;
        opened = false;
        refresh();
        if (listener != null) listener.onDrawerClosed();
    }

    /**
     * Shows or hides the content for the current state and lays the drawer out again.
     */
    public void refresh() {
        for (int i = 1; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(opened ? VISIBLE : INVISIBLE);
        }
        requestLayout();
    }
}
