/*
 * Hook called whenever the record sync wants the latest clean log fetched.
 */
package com.obrinex.robot.robot.d700.worklogsync;

public interface NewRecordListener {
    void onNewRecord();
}
