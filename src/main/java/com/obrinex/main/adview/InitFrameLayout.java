/*
 * Abstract FrameLayout whose three constructors each call initViews after the superclass has been
 * set up, so subclasses build their children in one place.
 */
package com.obrinex.main.adview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public abstract class InitFrameLayout extends FrameLayout {

    public InitFrameLayout(@NonNull Context context) {
        super(context);
        initViews();
    }

    public InitFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public InitFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * Runs inside the superclass constructor, before subclass field initializers, so
     * implementations must not rely on their own fields being set.
     */
    protected abstract void initViews();
}
