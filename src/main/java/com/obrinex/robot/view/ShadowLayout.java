package com.obrinex.robot.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The shadowed button frame of the robot screens: com.obrinex.base.ui.ShadowLayout under the name
 * the robot layouts use.
 */
public class ShadowLayout extends com.obrinex.base.ui.ShadowLayout {

    public ShadowLayout(Context context) {
        super(context);
    }

    public ShadowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ShadowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
