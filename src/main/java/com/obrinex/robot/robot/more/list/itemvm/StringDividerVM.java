package com.obrinex.robot.robot.more.list.itemvm;

import android.widget.TextView;

import androidx.annotation.Keep;

import com.obrinex.robot.R;

/**
 * A divider row that carries a hint text (its title key) instead of a plain gap; it has no click.
 */
public class StringDividerVM extends CommonStringVM {
    @Keep
    public StringDividerVM(String appLogicId, String robotModel, String titleKey, String functionPath) {
        super(appLogicId, robotModel, titleKey, functionPath);
    }

    @Override
    public void refresh() {
        if (itemView == null) return;
        TextView titleView = (TextView) itemView.findViewById(R.id.title);
        if (titleView != null) titleView.setText(getTitle());
    }
}
