/*
 * Holds the flags and data a work-log screen reads to decide what each log row shows and whether a
 * log opens a detail page. Each setter writes one field and returns this for chaining, and several
 * differently named setters write the same field, so match a getter to its setter by field, not by
 * name. shareSummary stores totals, robot model and app logic id, which openDetail and
 * openDetailWithList later copy into the launching intent through putExtras. Subclasses change the
 * starting flags or replace the sharing and detail behaviour.
 */
package com.obrinex.robot.robot.more.worklog;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.obrinex.robot.robotdata.ecoprotocol.data.TotalStatisticsData;
import com.elnolor.lib_iot_client.robot.CleanSum;

import java.util.ArrayList;

public class BaseWorkLogConfig implements WorkLogOptions {
    protected boolean showDate = true;
    protected boolean showCleanInfo = true;
    protected boolean showType = true;
    protected boolean showArea = true;
    protected boolean showDuration = true;
    protected boolean shareEnabled = false;
    protected boolean highlighted = true;
    protected boolean listMode = false;
    protected int mode;
    /**
     * Null until shareSummary runs; while it is null, putExtras adds no totals.
     */
    protected TotalStatisticsData statistics;
    protected String robotModel;
    protected String robotName;
    protected String appLogicId;
    protected CleanSum cleanSum;
    protected Object workLogSetting;

    /**
     * showDate seeds both showDate and showArea, so isGyroMode and isCardShown start out equal.
     */
    public BaseWorkLogConfig(int mode, boolean showDate) {
        this.mode = mode;
        this.showDate = showDate;
        this.showArea = showDate;
    }

    /**
     * Writes highlighted, which isVisible returns. WorkLogPresenter2 passes isVisible as
     * switchFocus to loadCleanLogs, so false here stops the logs from loading after the totals
     * arrive.
     */
    @Override // com.obrinex.robot.robot.more.worklog.WorkLogOptions
    public WorkLogOptions setShowTotal(boolean show) {
        this.highlighted = show;
        return this;
    }

    /**
     * Writes shareEnabled, which isRefreshing reads; it is also sent as extra_share and must be
     * true before putExtras adds totals.
     */
    @Override // com.obrinex.robot.robot.more.worklog.WorkLogOptions
    public WorkLogOptions setShowHeader(boolean show) {
        this.shareEnabled = show;
        return this;
    }

    /**
     * Writes listMode, which isExpanded reads; openDetailWithList does nothing while it is false.
     */
    @Override // com.obrinex.robot.robot.more.worklog.WorkLogOptions
    public WorkLogOptions setShowFooter(boolean expand) {
        this.listMode = expand;
        return this;
    }

    /**
     * The totals header (same flag as setShowTotal).
     */
    @Override
    public WorkLogOptions setShowStatistics(boolean show) {
        return setShowTotal(show);
    }

    @Override
    public WorkLogOptions setStatisticsEnabled(boolean show) {
        return setShowTotal(show);
    }

    /**
     * Whether logs carry a map (isGyroMode).
     */
    @Override
    public WorkLogOptions setShowMap(boolean show) {
        this.showDate = show;
        return this;
    }

    @Override
    public WorkLogOptions setMapEnabled(boolean show) {
        return setShowMap(show);
    }

    /**
     * Read back by isCardShown; the list adapters show the area only when it is true.
     */
    @Override
    public WorkLogOptions setShowArea(boolean show) {
        this.showArea = show;
        return this;
    }

    /**
     * Writes showDuration, which isDetailEnabled reads; the list adapters add the minutes only
     * when it is true.
     */
    @Override
    public WorkLogOptions setShowTime(boolean show) {
        this.showDuration = show;
        return this;
    }

    @Override
    public WorkLogOptions setShowCleanType(boolean show) {
        this.showType = show;
        return this;
    }

    /**
     * Whether a log opens the detail pages (same flag as setShowFooter).
     */
    @Override
    public WorkLogOptions setDetailed(boolean detailed) {
        return setShowFooter(detailed);
    }

    @Override
    public WorkLogOptions setShowDetail(boolean detailed) {
        return setShowFooter(detailed);
    }

    @Override
    public WorkLogOptions setDetailEnabled(boolean detailed) {
        return setShowFooter(detailed);
    }

    /**
     * Whether the clean info of a log can be removed (isEnabled).
     */
    @Override
    public WorkLogOptions setDeletable(boolean deletable) {
        this.showCleanInfo = deletable;
        return this;
    }

    /**
     * The product class, used as the robot name of the share texts.
     */
    @Override
    public WorkLogOptions setDeviceClass(String deviceClass) {
        return withRobotName(deviceClass);
    }

    /**
     * Overwrites the same robotName as setDeviceClass and withRobotName, so the last call wins.
     */
    @Override
    public WorkLogOptions setDeviceType(String deviceType) {
        return withRobotName(deviceType);
    }

    /**
     * The robot's own work-log setting, kept with the options.
     */
    @Override
    public WorkLogOptions setWorkLogSetting(Object setting) {
        this.workLogSetting = setting;
        return this;
    }

    @Override // com.obrinex.robot.robot.more.worklog.WorkLogOptions
    public WorkLogOptions withRobotName(String name) {
        this.robotName = name;
        return this;
    }

    /**
     * Returns the constructor's mode; WorkLogPresenter2 passes it as the count argument of
     * loadCleanLogs.
     */
    @Override // com.obrinex.robot.robot.more.worklog.WorkLogOptions
    public int getCount() {
        return this.mode;
    }

    @Override // com.obrinex.robot.robot.more.worklog.WorkLogOptions
    public boolean isVisible() {
        return this.highlighted;
    }

    @Override // com.obrinex.robot.robot.more.worklog.WorkLogOptions
    public boolean isRefreshing() {
        return this.shareEnabled;
    }

    @Override // com.obrinex.robot.robot.more.worklog.WorkLogOptions
    public boolean isCardShown() {
        return this.showArea;
    }

    @Override // com.obrinex.robot.robot.more.worklog.WorkLogOptions
    public boolean isDetailEnabled() {
        return this.showDuration;
    }

    @Override // com.obrinex.robot.robot.more.worklog.WorkLogOptions
    public boolean isSelectable() {
        return this.showType;
    }

    @Override // com.obrinex.robot.robot.more.worklog.WorkLogOptions
    public boolean isEnabled() {
        return this.showCleanInfo;
    }

    @Override // com.obrinex.robot.robot.more.worklog.WorkLogOptions
    public boolean isExpanded() {
        return this.listMode;
    }

    @Override // com.obrinex.robot.robot.more.worklog.WorkLogOptions
    public boolean isGyroMode() {
        return this.showDate;
    }

    @Override // com.obrinex.robot.robot.more.worklog.WorkLogOptions
    public String getTitle() {
        return this.robotName;
    }

    /**
     * A super log, a clean type, a clean log and a non-empty image URL are all required; the list
     * adapters use the result to show the detail icon.
     */
    @Override // com.obrinex.robot.robot.more.worklog.WorkLogOptions
    public boolean isShareable(CleanLogModel model) {
        return model.isSuper() && model.getCleanType() != null && model.getCleanLog() != null && !TextUtils.isEmpty(model.getCleanLog().imageUrl);
    }

    /**
     * Requires only a super log with a clean log; the image URL and clean type go into the
     * CleanDetailImage as they are.
     */
    @Override // com.obrinex.robot.robot.more.worklog.WorkLogOptions
    public void openDetail(Activity activity, CleanLogModel model) {
        if (!model.isSuper() || model.getCleanLog() == null) {
            return;
        }
        CleanDetailImage detailImage = new CleanDetailImage(model.getStartCleanTimestamp(), model.getCleanedArea(), model.getLastTime(), model.getCleanLog().imageUrl, model.getCleanType());
        // The robot name reaches the detail screen through the shared WorkLogManager instance,
        // which is set before the activity starts.
        WorkLogManager.getInstance().deviceClass = this.robotName;
        Intent intent = new Intent(activity, WorkLogDetailImageActivity.class);
        intent.putExtra("extra_cleanlog", detailImage);
        intent.putExtra("extra_share", this.shareEnabled);
        putExtras(intent);
        activity.startActivity(intent);
    }

    /**
     * Only stores the values; they reach an intent only through a later openDetail or
     * openDetailWithList, so call this first.
     */
    @Override // com.obrinex.robot.robot.more.worklog.WorkLogOptions
    public void shareSummary(TotalStatisticsData totalStats, String robotModel, String appLogicId) {
        this.statistics = totalStats;
        this.robotModel = robotModel;
        this.appLogicId = appLogicId;
    }

    @Override // com.obrinex.robot.robot.more.worklog.WorkLogOptions
    public void openDetailWithList(Activity activity, CleanLogModel currentLogModel, ArrayList<CleanLogModel> logModels) {
        if (!currentLogModel.isSuper()) {
            return;
        }
        if (this.listMode) {
            ArrayList<ParCleanLog> items = new ArrayList<>();
            int cursor = 0;
            // Keeps only the logs the detail page can draw: non-null, with a clean log, a
            // non-empty image URL and a clean type.
            for (int i = 0; i < logModels.size(); i++) {
                CleanLogModel model = logModels.get(i);
                if (model != null && model.getCleanLog() != null && !TextUtils.isEmpty(model.getCleanLog().imageUrl) && model.getCleanLog().cleanType != null) {
                    items.add(new ParCleanLog(model));
                    // cursor indexes the filtered list, not logModels. With [A without image, B,
                    // C] and C current, items is [B, C] and cursor is 1. If no kept log equals the
                    // current one, cursor stays 0.
                    if (model.equals(currentLogModel)) {
                        cursor = items.size() - 1;
                    }
                }
            }
            Intent intent = new Intent(activity, WorkLogDetailV2Activity.class);
            intent.putExtra("extra_share", this.shareEnabled);
            intent.putParcelableArrayListExtra("extra_cleanlogs", items);
            intent.putExtra("extra_current", cursor);
            intent.putExtra("appLogicId", this.appLogicId);
            intent.putExtra("robotModel", this.robotModel);
            intent.putExtra("extra_robotname", this.robotName);
            putExtras(intent);
            activity.startActivity(intent);
        }
    }

    /**
     * Totals are added only when sharing is enabled and shareSummary has supplied statistics;
     * count, area and time are cut to int for CleanSumData. robotModel is added only when it is
     * non-empty.
     */
    protected void putExtras(Intent intent) {
        if (this.shareEnabled && this.statistics != null) {
            intent.putExtra("extra_cleansum", new CleanSumData(this.statistics.getCount().intValue(), this.statistics.getArea().intValue(), this.statistics.getTime().intValue()));
        }
        if (!TextUtils.isEmpty(this.robotModel)) {
            intent.putExtra("robotModel", this.robotModel);
        }
    }
}
