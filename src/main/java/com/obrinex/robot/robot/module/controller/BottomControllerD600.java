/*
 * Bottom controller variant whose only addition is its own layout, so every other behaviour comes
 * from UIControllerV3.
 */
package com.obrinex.robot.robot.module.controller;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.obrinex.robot.R;

public class BottomControllerD600 extends UIControllerV3 {
    public BottomControllerD600(@NonNull Context context) {
        super(context);
    }

    public BottomControllerD600(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public BottomControllerD600(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void inflateView(Context context) {
        // With attachToRoot set to true, the inflated layout is added under this controller as its
        // children.
        LayoutInflater.from(context).inflate(R.layout.controller_bottom_view_d600, this, true);
    }

}
