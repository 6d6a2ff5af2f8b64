package com.obrinex.robot.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Top status bar of the DN58 controller, which sets its own back icon.
 */
public class TopStatusViewDN58 extends TopStatusView {

    public TopStatusViewDN58(Context context) {
        super(context);
    }

    public TopStatusViewDN58(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TopStatusView setBackIcon(int resId) {
        return setBackIconRes(resId);
    }
}
