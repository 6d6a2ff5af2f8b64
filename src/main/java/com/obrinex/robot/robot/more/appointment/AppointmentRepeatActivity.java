/*
 * Lets the user pick the weekdays a schedule repeats on. initRobot collects the day rows from the
 * layout, labels them, and ticks the days set in the incoming "data" code; each tap on a row
 * toggles its tick. Back or the left title button returns RESULT_OK with a code built from the
 * ticks in row order, under the "data" key that AppointmentAddActivity reads.
 */
package com.obrinex.robot.robot.more.appointment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obrinex.robot.R;
import com.obrinex.robot.base.BaseRobotActivity;
import com.obrinex.robot.multilang.MultiLangBuilder;
import com.obrinex.robot.util.Logger;

import java.util.ArrayList;
import java.util.List;

public class AppointmentRepeatActivity extends BaseRobotActivity implements View.OnClickListener {
    protected static final String TAG = AppointmentRepeatActivity.class.getSimpleName();
    /**
     * Filled in layout order with those RelativeLayout children of the weeks container that have
     * exactly DAY_ROW_CHILD_COUNT children. Row i stands for character i of the code and label
     * WEEK_DAY_KEYS[i], so at most seven such rows fit.
     */
    protected List<RelativeLayout> dayLayouts = new ArrayList<RelativeLayout>();
    protected static final String[] WEEK_DAY_KEYS = {"every_Sunday", "every_Monday", "every_Tuesday", "every_Wednesday",
            "every_Thursday", "every_Friday", "every_Saturday"};
    /**
     * Used as the number of children a day row must have. The child at index DAY_ROW_CHILD_COUNT - 1 is
     * the tick, and its visibility is the selected state.
     */
    protected static final int DAY_ROW_CHILD_COUNT = 2;
    protected String repeatCode = "0000000";

    private void returnResult() {
        Intent result = new Intent();
        result.putExtra("data", buildRepeatCode());//设置值
        setResult(RESULT_OK, result);
        finish();
    }

    /**
     * Appends one character per collected row: '1' when its tick is visible, otherwise '0'. Ticks
     * on rows 1 and 5 of seven give "0100010".
     */
    private String buildRepeatCode() {
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < dayLayouts.size(); i++) {
            if (dayLayouts.get(i).getChildAt(DAY_ROW_CHILD_COUNT - 1).getVisibility() == View.VISIBLE) {
                code.append(1);
            } else {
                code.append(0);
            }
        }
        return code.toString();
    }

    public void initRobot() {
        setTitleTextById(R.id.tbv_head, "repeat_frequency");
        try {
            // With no extras, the exception leaves the default "0000000". If "data" is missing,
            // repeatCode becomes null, the length check throws, and the rows show without ticks. A
            // non-null code of any length other than seven returns before any row is collected.
            repeatCode = (String) this.getIntent().getExtras().get("data");//传递已经选中的值
            Logger.info(TAG, "----checkedStr=" + repeatCode);
            if (repeatCode.length() != 7) {
                return;
            }
        } catch (NullPointerException e1) {
            e1.printStackTrace();
        }
        LinearLayout weekLayout = (LinearLayout)findViewById(R.id.weeks);
        for (int i = 0; i < weekLayout.getChildCount(); i++) {
            View view = weekLayout.getChildAt(i);
            if (view instanceof RelativeLayout) {
                int count = ((RelativeLayout)view).getChildCount();
                if (count == DAY_ROW_CHILD_COUNT) {
                    dayLayouts.add((RelativeLayout)view);
                }
            }
        }
        // Each pass hides row i's tick and then reapplies every '1' in the code, so after the last
        // pass the ticks match the code exactly.
        for (int i = 0; i < dayLayouts.size(); i++) {
            dayLayouts.get(i).setOnClickListener(this);
            dayLayouts.get(i).getChildAt(DAY_ROW_CHILD_COUNT - 1).setVisibility(View.GONE);
            ((TextView)dayLayouts.get(i).getChildAt(0)).setText(MultiLangBuilder.getInstance().getStringById(WEEK_DAY_KEYS[i]));
            if (repeatCode != null) {
                for (int j = 0; j < repeatCode.length(); j++) {
                    try {
                        boolean chcked = repeatCode.charAt(j) == '1';
                        if (chcked) {
                            dayLayouts.get(j).getChildAt(DAY_ROW_CHILD_COUNT - 1).setVisibility(View.VISIBLE);
                        }
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        returnResult();
    }

    @Override
    public void onClick(View view) {
        // The tick is the row's last child, and its visibility is the whole selection state that
        // buildRepeatCode reads later.
        View tick = ((RelativeLayout)view).getChildAt(DAY_ROW_CHILD_COUNT - 1);
        if (tick.getVisibility() == View.VISIBLE) {
            tick.setVisibility(View.GONE);
        } else {
            tick.setVisibility(View.VISIBLE);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.appointment_activity_repeat);
        initRobot();
        initExtras();
    }

    public void title_left(View view) {
        returnResult();
    }

    private void initExtras() {
    }

}
