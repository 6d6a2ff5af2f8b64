/*
 * Configures the version-2 work-log list on top of WorkLogActivity: its layout, time-unit style,
 * list adapter and title bar background. Tapping a log opens its detail together with the whole
 * list, but only for logs the controller says are shareable.
 */
package com.obrinex.robot.robot.more.worklog;

import android.widget.BaseAdapter;

import com.obrinex.robot.R;
import com.obrinex.robot.view.TilteBarView;

import java.util.ArrayList;

/********************
 * 工作记录活动页 V2
 *******************/
public class WorkLogV2Activity extends WorkLogActivity{

    @Override
    protected int initRobot() {
        return R.layout.worklog_v2_activity;
    }

    @Override
    protected int getTimeUnitStyleId() {
        return R.style.slim_time_unit_small_v2;
    }

    public String getRobotId() {
        return appLogicId;
    }

    @Override
    protected void onItemClicked(ArrayList<CleanLogModel> logs, int position) {
        // A tap on a log the controller does not call shareable does nothing.
        if (worklogController.isShareable(logs.get(position))) {
            worklogController.openDetailWithList(this, logs.get(position), logs);
        }
    }

    @Override
    protected BaseAdapter createAdapter(ArrayList<CleanLogModel> logModels) {
        return new WorkLogV2ListAdapter(this, logModels, worklogController);
    }

    @Override
    protected void initViews() {
        ((TilteBarView)findViewById(R.id.tbv_head)).setBackgroundRes(R.drawable.deebot_top_view_bg);
        super.initViews();
    }

    @Override
    protected void setLogListVisible(boolean visible) {
        setViewVisible(R.id.tv_no_log_hint, !visible);
        setViewVisible(R.id.lv_log, visible);
    }
}
