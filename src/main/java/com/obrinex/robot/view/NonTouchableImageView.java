/*
 * An ImageView that never takes touches: both touch methods return false without calling super, so
 * no listener or click handling runs, and events go on to the parent or the views beneath.
 */
package com.obrinex.robot.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import androidx.annotation.Nullable;

@SuppressLint("AppCompatCustomView")
public class NonTouchableImageView extends ImageView {

    public NonTouchableImageView(Context context) {
        super(context);
    }

    public NonTouchableImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public NonTouchableImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }
}
