/*
 * Work-log presenter surface: its options, plus loaders for clean logs and total statistics.
 */
package com.obrinex.robot.robot.more.worklog;

import com.obrinex.robot.base.DataCallback;

public interface WorkLogContract extends DataCallback {
    WorkLogOptions getConfig();

    void loadCleanLogs(boolean switchFocus, int count);

    void loadTotalStatistics();
}
