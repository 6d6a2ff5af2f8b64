/*
 * Reuses all of the base control bar's logic and only chooses the v2 layout. The base constructor
 * calls inflateView before bindViews, so this override decides which layout every view ID is
 * looked up in, and the v2 layout must carry all of those IDs.
 */
package com.obrinex.robot.robot.module.controller;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.obrinex.robot.R;

public class UIControllerV2 extends UIController {
    public UIControllerV2(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void inflateView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.controller_bottom_view_v2, this, true);
    }

    public UIControllerV2(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public UIControllerV2(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
