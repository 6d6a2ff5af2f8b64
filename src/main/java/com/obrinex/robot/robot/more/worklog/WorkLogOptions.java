/*
 * Declares the settings contract for the work-log screens. It has setters that return the options
 * object so calls can be chained, queries that the presenter and activities read, and actions for
 * opening details and sharing a summary. WorkLogPresenter takes an instance from its subclass's
 * cache and falls back to a default config.
 */
package com.obrinex.robot.robot.more.worklog;

import android.app.Activity;

import com.obrinex.robot.robotdata.ecoprotocol.data.TotalStatisticsData;

import java.util.ArrayList;

/********************
 * 描述：工作记录配置
 *
 *******************/
public interface WorkLogOptions {

    WorkLogOptions withRobotName(String robotName);

    WorkLogOptions setShowHeader(boolean show);

    WorkLogOptions setShowTotal(boolean show);

    WorkLogOptions setShowFooter(boolean show);

    WorkLogOptions setShowStatistics(boolean show);

    WorkLogOptions setStatisticsEnabled(boolean show);

    WorkLogOptions setShowMap(boolean show);

    WorkLogOptions setMapEnabled(boolean show);

    WorkLogOptions setShowArea(boolean show);

    WorkLogOptions setShowTime(boolean show);

    WorkLogOptions setShowCleanType(boolean show);

    WorkLogOptions setDetailed(boolean detailed);

    WorkLogOptions setShowDetail(boolean detailed);

    WorkLogOptions setDetailEnabled(boolean detailed);

    WorkLogOptions setDeletable(boolean deletable);

    WorkLogOptions setDeviceClass(String deviceClass);

    WorkLogOptions setDeviceType(String deviceType);

    WorkLogOptions setWorkLogSetting(Object setting);

    boolean isEnabled();

    boolean isDetailEnabled();

    boolean isSelectable();

    boolean isRefreshing();

    /**
     * WorkLogVM passes this as the server flag when it requests logs: true fetches the server log
     * list, false fetches the robot's local logs.
     */
    boolean isVisible();

    /**
     * Number of logs WorkLogVM asks the robot for on the local path; the server path ignores it.
     */
    int getCount();

    boolean isExpanded();

    boolean isCardShown();

    String getTitle();

    boolean isGyroMode();

    /**
     * WorkLogV2Activity opens a log's detail only when this returns true for that log.
     */
    boolean isShareable(CleanLogModel log);

    void openDetail(Activity context, CleanLogModel logModel);

    void openDetailWithList(Activity context, CleanLogModel logModel, ArrayList<CleanLogModel> logModels);

    void shareSummary(TotalStatisticsData data, String url, String message);
}
