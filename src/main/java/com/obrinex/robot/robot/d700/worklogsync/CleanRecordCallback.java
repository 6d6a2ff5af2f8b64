/*
 * Callback that receives the outcome of a clean-log sync: a success flag plus the log itself.
 */
package com.obrinex.robot.robot.d700.worklogsync;

import com.elnolor.lib_iot_client.robot.CleanLog;

public interface CleanRecordCallback {
    /**
     * 记录结果回调
     */
    void onRecordResult(boolean success, CleanLog cleanLog);
}
