/*
 * Start and stop callbacks for a work-log component.
 */
package com.obrinex.robot.robot.more.worklog;

public interface WorkLogLifecycle {
    void onStart();

    void onStop();
}
