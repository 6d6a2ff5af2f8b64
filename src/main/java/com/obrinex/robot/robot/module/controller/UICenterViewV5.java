/*
 * Behaves like UICenterViewV2 but with the controller_center_view_v5 layout. Since UICenterView's
 * constructor inflates before findViews, this layout must provide the ids those findViews methods
 * look up, including svp_mode_pager, which is used without a null check.
 */
package com.obrinex.robot.robot.module.controller;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.obrinex.robot.R;

public class UICenterViewV5 extends UICenterViewV2 {
    public UICenterViewV5(@NonNull Context context) {
        super(context);
    }

    public UICenterViewV5(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public UICenterViewV5(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void inflateView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.controller_center_view_v5, this, true);
    }
}
