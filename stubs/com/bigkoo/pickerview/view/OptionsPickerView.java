// Stand-in for Android-PickerView's pickers (not served): a small working replacement.
package com.bigkoo.pickerview.view;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;

import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the bigkoo options picker (not served): a dialog with one wheel per level (1 or 3
 * linked levels); submit hands the chosen indexes to the listener.
 */
public class OptionsPickerView<T> {
    private final OnOptionsSelectListener listener;
    private final AlertDialog dialog;
    private final NumberPicker[] wheels = new NumberPicker[3];
    private List<T> level1 = Collections.emptyList();
    private List<List<T>> level2;
    private List<List<List<T>>> level3;

    public OptionsPickerView(Context context, OnOptionsSelectListener listener, String title,
                             String cancelText, String submitText) {
        this.listener = listener;
        LinearLayout row = new LinearLayout(context);
        for (int i = 0; i < wheels.length; i++) {
            wheels[i] = new NumberPicker(context);
            wheels[i].setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            row.addView(wheels[i]);
        }
        wheels[0].setOnValueChangedListener((p, o, n) -> refill(1));
        wheels[1].setOnValueChangedListener((p, o, n) -> refill(2));
        dialog = new AlertDialog.Builder(context).setTitle(title).setView(row)
                .setNegativeButton(cancelText, null)
                .setPositiveButton(submitText, (d, w) -> this.listener.onOptionsSelect(
                        wheels[0].getValue(), wheels[1].getValue(), wheels[2].getValue(), row))
                .create();
    }

    public void setPicker(List<T> options) {
        setPicker(options, null, null);
    }

    public void setPicker(List<T> options1, List<List<T>> options2, List<List<List<T>>> options3) {
        level1 = options1 == null ? Collections.emptyList() : options1;
        level2 = options2;
        level3 = options3;
        fill(wheels[0], level1);
        refill(1);
    }

    public void setSelectOptions(int option1) {
        setSelectOptions(option1, 0, 0);
    }

    public void setSelectOptions(int option1, int option2, int option3) {
        select(wheels[0], option1);
        refill(1);
        select(wheels[1], option2);
        refill(2);
        select(wheels[2], option3);
    }

    public void show() {
        dialog.show();
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    private void refill(int level) {
        int i = wheels[0].getValue();
        if (level <= 1) {
            fill(wheels[1], level2 != null && i < level2.size() ? level2.get(i) : null);
        }
        int j = wheels[1].getValue();
        fill(wheels[2], level3 != null && i < level3.size() && j < level3.get(i).size() ? level3.get(i).get(j) : null);
    }

    private static void select(NumberPicker wheel, int index) {
        wheel.setValue(Math.max(0, Math.min(index, wheel.getMaxValue())));
    }

    private static <E> void fill(NumberPicker wheel, List<E> items) {
        boolean empty = items == null || items.isEmpty();
        String[] names = new String[empty ? 1 : items.size()];
        for (int k = 0; !empty && k < names.length; k++) {
            names[k] = String.valueOf(items.get(k));
        }
        if (empty) {
            names[0] = "";
        }
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        wheel.setMaxValue(names.length - 1);
        wheel.setDisplayedValues(names);
        wheel.setValue(0);
        wheel.setVisibility(empty ? android.view.View.GONE : android.view.View.VISIBLE);
    }
}
