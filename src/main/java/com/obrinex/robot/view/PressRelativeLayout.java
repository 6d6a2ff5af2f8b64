/*
 * A RelativeLayout that dims to half opacity while pressed and returns to full opacity when the
 * gesture ends, is cancelled or moves outside.
 */
package com.obrinex.robot.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.obrinex.robot.util.Logger;

/**
 * 按下有效果，类似于点击事件
 */
public class PressRelativeLayout extends RelativeLayout {
    private static final String TAG = PressRelativeLayout.class.getSimpleName();
    public PressRelativeLayout(Context context) {
        super(context);
    }

    public PressRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PressRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        Logger.log(TAG, "=== press action " + ev.getAction());
        // Children receive the event first. On ACTION_DOWN this view returns true whatever they
        // did, so it keeps getting the rest of the gesture and can reset its alpha on UP or
        // CANCEL.
        boolean result = super.dispatchTouchEvent(ev);
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            setAlpha(0.5f);
            return true;
        } else if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL
                || ev.getAction() == MotionEvent.ACTION_OUTSIDE) {
            Logger.log(TAG, "=== press set org alpha");
            setAlpha(1f);
        }
        return result;
    }
}
