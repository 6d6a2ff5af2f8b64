/*
 * A variant of the times picker that, once the base popup views are built, gives all three option
 * buttons the pop_times_selector_dn58 drawable as their background. The override runs inside the
 * base constructor, so it touches only inherited fields.
 */
package com.obrinex.robot.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.obrinex.robot.R;

public class CleanTimesPickerDn58 extends CleanTimesPicker {

    public CleanTimesPickerDn58(Context context) {
        super(context);
    }

    public CleanTimesPickerDn58(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initView() {
        super.initView();
        oneButton.setBackground(getResources().getDrawable(R.drawable.pop_times_selector_dn58));
        twoButton.setBackground(getResources().getDrawable(R.drawable.pop_times_selector_dn58));
        threeButton.setBackground(getResources().getDrawable(R.drawable.pop_times_selector_dn58));
    }
}
