/*
 * A spot-mode button that shows the spot icon and, unlike the auto and charge buttons, never
 * disables it: each update stops the base animation and selects the icon when spot mode is on.
 */
package com.obrinex.robot.atmobot.aa30.view.AnimateView;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;

import com.obrinex.robot.R;

public class SpotAnimateView extends BaseAnimateView {


    public SpotAnimateView(Context context) {
        this(context, null);
    }

    public SpotAnimateView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SpotAnimateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initView(Context context, AttributeSet attrs) {
        super.initView(context, attrs);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            icon.setImageDrawable(getResources().getDrawable(R.drawable.aa30_main_spot_selector, null));
        } else {
            icon.setImageDrawable(getResources().getDrawable(R.drawable.aa30_main_spot_selector));
        }
    }

    @Override
    public void updateState(boolean isSpot) {
        super.updateState(isSpot);
        // There is no precondition here, so this re-enables the icon even after an earlier
        // setIconDisabled.
        setIconNormal(isSpot);
    }
}
