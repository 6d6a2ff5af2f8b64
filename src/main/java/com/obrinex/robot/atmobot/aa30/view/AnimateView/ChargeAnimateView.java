/*
 * A charge-mode button that shows the charge icon. On each update it stops the base animation,
 * then disables the icon while PublicModel reports no map build, and otherwise enables it,
 * selected when charging.
 */
package com.obrinex.robot.atmobot.aa30.view.AnimateView;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;

import com.obrinex.robot.R;
import com.obrinex.robot.airdetector.main.PublicModel;

public class ChargeAnimateView extends BaseAnimateView {

    public ChargeAnimateView(Context context) {
        this(context, null);
    }

    public ChargeAnimateView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChargeAnimateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initView(Context context, AttributeSet attrs) {
        super.initView(context, attrs);
        // Lollipop added the theme-aware getDrawable overload; the else branch serves older API
        // levels.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            icon.setImageDrawable(getResources().getDrawable(R.drawable.aa30_main_charge_selector, null));
        } else {
            icon.setImageDrawable(getResources().getDrawable(R.drawable.aa30_main_charge_selector));
        }
    }

    @Override
    public void updateState(boolean isCharging) {
        super.updateState(isCharging);
        // The map check takes precedence over the flag, so with no map the icon is disabled even
        // while charging.
        if (PublicModel.getInstance().isMapBuildNone()) {
            setIconDisabled();
        } else {
            setIconNormal(isCharging);
        }
    }
}
