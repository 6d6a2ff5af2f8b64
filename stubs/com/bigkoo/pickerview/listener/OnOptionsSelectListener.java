// Stand-in for Android-PickerView's pickers (not served): a small working replacement.
package com.bigkoo.pickerview.listener;

import android.view.View;

/** Stand-in for the bigkoo pickerview listener (not served): called with the chosen indexes. */
public interface OnOptionsSelectListener {
    void onOptionsSelect(int options1, int options2, int options3, View v);
}
