/*
 * Contract for clean-record syncing: start, pause or stop polling, feed in robot events, and
 * receive parsed work logs.
 */
package com.obrinex.robot.robot.d700.worklogsync;

import com.obrinex.robot.robot.more.worklog.WorkLogCleanLog;

public interface CleanRecordHandler {
    public void start();

    public void pause();

    public void stop();

    public boolean handleEvent(int robotType, String msgKey, Object event, Object data);

    public void onWorkLog(WorkLogCleanLog workLog);
}
