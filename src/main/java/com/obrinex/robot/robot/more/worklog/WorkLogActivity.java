/*
 * Shows a robot's cleaning history, with cumulative area, count and time at the top and a list of
 * individual runs below. onCreate resolves the robot from intent extras, takes its worklog handler
 * and that handler's config, registers itself as the handler's view, and requests the totals
 * behind a loading dialog. The handler then calls back. onTotalStatistics only stores the totals,
 * while onCleanLogs hides the dialog and renders both, so totals that arrive after the logs are
 * not shown. Config flags decide which summary sections appear, how the summary is shared and
 * whether a tapped run opens its detail.
 */
package com.obrinex.robot.robot.more.worklog;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.obrinex.robot.R;
import com.obrinex.robot.base.BaseRobotActivity;
import com.obrinex.robot.robotdata.ecoprotocol.data.TotalStatisticsData;
import com.obrinex.robot.robotmanager.DeviceFactory;
import com.obrinex.robot.robotmanager.Robot;
import com.obrinex.robot.util.AreaUtil;
import com.obrinex.robot.util.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class WorkLogActivity extends BaseRobotActivity implements WorkLogView {
    static final String TAG = WorkLogActivity.class.getSimpleName();
    protected Robot robot;
    protected WorkLogContract worklogModule;
    protected WorkLogOptions worklogController;

    /**
     * Layout used by onCreate; subclasses can supply their own.
     */
    protected int initRobot() {
        return R.layout.worklog_activity;
    }

    /**
     * Text style applied to the h in a spanned hour-and-minute duration.
     */
    protected int getTimeUnitStyleId() {
        return R.style.slim_time_unit_small;
    }

    protected String appLogicId;
    protected String robotModel;

    @Override
    public void onTotalStatistics(TotalStatisticsData totalSummary) {
        this.totalStatistics = totalSummary;
    }

    protected void setViewVisible(int id, boolean visible) {
        View view = findViewById(id);
        // Ids absent from the layout are ignored, so a layout may omit any section.
        if (view == null) return;
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void hideLoading() {

        dismissLoadingDialog();
    }

    protected void showCleanLogs(final ArrayList<CleanLogModel> cleanLog) {
        // A null or empty list shows only the no-log hint and leaves the list's adapter and click
        // listener as they were.
        if (null == cleanLog || cleanLog.size() == 0) {
            setLogListVisible(false);
            return;
        }
        setLogListVisible(true);
        Logger.info(TAG, "=== Clean log getCleanLog size: " + cleanLog.size() + " list: " + cleanLog);
        // Sorts the given list in place with the latest start first. The click listener gets this
        // same list, so positions match the rows.
        Collections.sort(cleanLog, new Comparator<CleanLogModel>() {
            @Override
            public int compare(CleanLogModel o1, CleanLogModel o2) {
                return (int) (o2.getStartCleanTimestamp() - o1.getStartCleanTimestamp());
            }
        });
        logListView.setAdapter(createAdapter(cleanLog));
        logListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                Logger.debug(TAG, "=== Clean log click " + position + " item ===");
                onItemClicked(cleanLog, position);
            }
        });
    }

    protected BaseAdapter createAdapter(ArrayList<CleanLogModel> cleanLog) {
        return new WorkLogListAdapter(WorkLogActivity.this, cleanLog, worklogController);
    }

    protected TextView totalAreasView;
    protected TextView totalTimesView;
    protected TextView totalDurationView;
    protected TextView durationSignView;
    protected ListView logListView;

    protected void initViews() {
        // Each summary section's visibility comes from a different config flag.
        setViewVisible(R.id.ll_clean_areas, worklogController.isGyroMode());
        setViewVisible(R.id.ll_clean_times, worklogController.isEnabled());
        setViewVisible(R.id.ll_clean_duration, worklogController.isSelectable());

        TextView areaSignView = (TextView) findViewById(R.id.tv_area_sign);
        totalAreasView = (TextView) findViewById(R.id.tv_total_areas);
        totalTimesView = (TextView) findViewById(R.id.tv_total_times);
        totalDurationView = (TextView) findViewById(R.id.tv_total_duration);
        durationSignView = (TextView) findViewById(R.id.tv_duration_sign);

        areaSignView.setText(AreaUtil.getAreaUnit());
        logListView = (ListView) findViewById(R.id.lv_log);

        setTitleTextById(R.id.tbv_head, "clean_log");
        setTextById(R.id.tv_cumulative_area_name, "total_area_sum");
        setTextById(R.id.tv_cumulative_times_name, "clean_times");
        setTextById(R.id.tv_cumulative_duration_name, "total_time_sum");
        setTextById(R.id.tv_no_log_hint, "schedule_empty");

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(initRobot());

        Intent intent = getIntent();
        appLogicId = intent.getStringExtra("appLogicId");
        robotModel = intent.getStringExtra("robotModel");
        robot = DeviceFactory.getInstance().createRobot(this, appLogicId, robotModel);
        // Without a robot or its feature set, the screen closes before any view is set up.
        if (robot == null || robot.getFeature() == null) {
            finish();
            return;
        }
        worklogModule = (WorkLogContract) robot.getFeature().getHandler("worklog");
        worklogController = worklogModule.getConfig();
        // Registered before the load starts so that its callbacks reach this activity.
        worklogModule.onEvent(this);
        initViews();
        // The dialog stays up until a callback dismisses it.
        showLoadingDialogSafely();
        worklogModule.loadTotalStatistics();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    protected void setLogListVisible(boolean isVisible) {
        setViewVisible(R.id.tv_no_log_hint, !isVisible);
        setViewVisible(R.id.tv_log_divider, isVisible);
        setViewVisible(R.id.lv_log, isVisible);
    }

    /**
     * Closes the screen; the View parameter lets it act as a click handler.
     */
    public void title_left(View v) {

        finish();
    }

    protected TotalStatisticsData totalStatistics;
    protected ArrayList<CleanLogModel> cleanLogs;

    @Override
    public void onComplete() {
    }

    @Override
    public void onCleanLogs(ArrayList<CleanLogModel> cleanLog) {
        dismissLoadingDialog();
        this.cleanLogs = cleanLog;
        // The whole log area stays hidden until logs arrive.
        findViewById(R.id.fl_worklog).setVisibility(View.VISIBLE);
        // Uses the totals stored by onTotalStatistics; if none have arrived this is null and the
        // summary views are left as they were.
        showTotalStatistics(totalStatistics);
        showCleanLogs(cleanLog);

    }

    /**
     * 显示累计清扫记录
     */
    protected void showTotalStatistics(TotalStatisticsData totalSummaryDTO) {
        if (null == totalSummaryDTO) return;
        // Hands the summary to the config's share hook on every render.
        worklogController.shareSummary(totalSummaryDTO, robotModel, appLogicId);
        Logger.info(TAG, "=== Clean log GetCleanSum 清扫面积:" + totalSummaryDTO.getArea() + "    清扫时长----->"
                + totalSummaryDTO.getTime() + "    清扫次数---->" + totalSummaryDTO.getCount());
        // A null area counts as 0. After unit conversion the area is capped at 999999, and the
        // count is capped at 9999.
        int area = AreaUtil.convertArea(totalSummaryDTO.getArea() == null ? 0 : totalSummaryDTO.getArea().intValue());
        int max = area > 999999 ? 999999 : area;
        int times = totalSummaryDTO.getCount().intValue() > 9999 ? 9999 : totalSummaryDTO.getCount().intValue();
        totalAreasView.setText("" + max);
        totalTimesView.setText("" + times);
        // Time is in seconds. From 360000 s (100 hours) it shows whole hours capped at 999, so
        // 400000 s gives 111 h.
        if (totalSummaryDTO.getTime().intValue() >= 360000) {
            int hour = totalSummaryDTO.getTime().intValue() / 3600;
            hour = hour > 999 ? 999 : hour;
            totalDurationView.setText("" + hour);
            durationSignView.setText("h");
        } else {
            // Under an hour it shows minutes, so 1500 s gives 25 min.
            if ((totalSummaryDTO.getTime().intValue() / 3600) == 0) {
                totalDurationView.setText("" + totalSummaryDTO.getTime().intValue() / 60);
                durationSignView.setText("min");
            } else {
                // Between one and 100 hours it shows hours and minutes, so 5400 s gives 1h30 with
                // the unit m.
                durationSignView.setText("m");
                String time = totalSummaryDTO.getTime().intValue() / 3600 + "h"
                        + (totalSummaryDTO.getTime().intValue() % 3600) / 60;
                SpannableString spannableString = new SpannableString(time);
                // Only the h character gets the unit style.
                spannableString.setSpan(new TextAppearanceSpan(this, getTimeUnitStyleId()),
                        time.indexOf("h"), time.indexOf("h") + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                totalDurationView.setText(spannableString, TextView.BufferType.SPANNABLE);
            }

        }
    }

    @Override
    public void onError(String error) {
        // A failed load closes the dialog and shows a timeout dialog, whatever the error text.
        dismissLoadingDialog();
        showTimeoutDialog();
    }

    protected void onItemClicked(ArrayList<CleanLogModel> cleanLog, int position) {
        // A tapped run opens its detail screen only when the config marks it shareable.
        if (worklogController.isShareable(cleanLog.get(position))) {
            worklogController.openDetail(this, cleanLog.get(position));
        }
    }

    @Override
    public Context getContext() {
        return this;
    }
}
