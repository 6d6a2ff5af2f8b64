package com.obrinex.robot.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Top status bar of the DK39 controller.
 */
public class TopStatusViewDK39 extends TopStatusView {

    public TopStatusViewDK39(Context context) {
        super(context);
    }

    public TopStatusViewDK39(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
