package com.obrinex.robot.robot.clean;

import android.content.Context;

import com.obrinex.robot.robot.d700.worklogsync.CleanRecordCallback;
import com.obrinex.robot.robot.d700.worklogsync.CleanRecordSync;
import com.obrinex.robot.robot.d700.worklogsync.NewRecordListener;
import com.obrinex.robot.robot.more.worklog.WorkLogCleanLog;
import com.obrinex.robot.util.Logger;
import com.elnolor.lib_iot_client.robot.EcoRobotResponseListener;

/**
 * Clean-record sync that also receives the answer of a last-clean-log request: a log is checked
 * against the stored id, an empty answer or an error polls again.
 */
public class LastCleanLogListener extends CleanRecordSync implements EcoRobotResponseListener<WorkLogCleanLog> {

    public LastCleanLogListener(Context context, NewRecordListener listener, String deviceId, CleanRecordCallback callback) {
        super(context, listener, deviceId, callback);
    }

    @Override
    public void onResult(WorkLogCleanLog workLog) {
        if (workLog == null || workLog.id == null) {
            Logger.log(TAG, "=== get empty work log");
            scheduleRecordCheck();
            return;
        }
        onWorkLog(workLog);
    }

    @Override
    public void onErr(int code, String msg) {
        Logger.log(TAG, "=== get work log failed: " + code + ", " + msg);
        scheduleRecordCheck();
    }
}
