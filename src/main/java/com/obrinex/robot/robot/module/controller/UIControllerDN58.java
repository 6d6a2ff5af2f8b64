/*
 * Gives the V6 controller a dn58 layout through inflateView and five raw animation resources
 * through getAnimationResIds. The array holds no keys, so each transition is known only by its
 * position; keep that order when adding or swapping files.
 */
package com.obrinex.robot.robot.module.controller;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.obrinex.robot.R;

public class UIControllerDN58 extends UIControllerV6 {
    public UIControllerDN58(@NonNull Context context) {
        super(context);
    }

    /**
     * Chooses the dn58 layout and attaches it to this frame as its children.
     */
    @Override
    protected void inflateView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.controller_bottom_view_dn58, this, true);
    }

    /**
     * Returns a new array on every call, holding five Lottie transition files in this order.
     */
    @Override
    protected int[] getAnimationResIds() {
        return new int[]{R.raw.dn58_idle_to_clean, R.raw.dn58_clean_to_idle, R.raw.dn58_pause_to_idle, R.raw.dn58_clean_to_pause, R.raw.dn58_pause_to_clean};
    }

    public UIControllerDN58(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public UIControllerDN58(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
