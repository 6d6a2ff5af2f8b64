// Stand-in for Android-PickerView's pickers (not served): a small working replacement.
package com.bigkoo.pickerview.listener;

import android.view.View;

import java.util.Date;

/** Stand-in for the bigkoo pickerview listener (not served): called with the chosen date. */
public interface OnTimeSelectListener {
    void onTimeSelect(Date date, View v);
}
