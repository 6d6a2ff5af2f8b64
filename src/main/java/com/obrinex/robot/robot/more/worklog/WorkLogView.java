/*
 * Callback contract for the work-log screen: totals and clean logs arrive separately, onError gets
 * TAG_GET_TOTAL or TAG_GET_LIST to name the failed request, and getContext feeds the clean-log
 * request.
 */
package com.obrinex.robot.robot.more.worklog;

import android.content.Context;

import com.obrinex.robot.base.CompletionCallback;
import com.obrinex.robot.robotdata.ecoprotocol.data.TotalStatisticsData;

import java.util.ArrayList;

public interface WorkLogView extends CompletionCallback{
    public static final String TAG_GET_TOTAL = "tag_get_total";
    public static final String TAG_GET_LIST = "tag_get_list";
    void onTotalStatistics(TotalStatisticsData statistics);

    void onError(String tag);

    void onCleanLogs(ArrayList<CleanLogModel> result);

    void hideLoading();
    Context getContext();
}
