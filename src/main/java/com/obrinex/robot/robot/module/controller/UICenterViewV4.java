/*
 * Uses the controller_center_view_v4 layout through the inflateView hook; every other behaviour is
 * inherited from BreakCenterView.
 */
package com.obrinex.robot.robot.module.controller;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.obrinex.robot.R;

public class UICenterViewV4 extends BreakCenterView {
    public UICenterViewV4(@NonNull Context context) {
        super(context);
    }

    public UICenterViewV4(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public UICenterViewV4(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void inflateView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.controller_center_view_v4, this, true);
    }
}
