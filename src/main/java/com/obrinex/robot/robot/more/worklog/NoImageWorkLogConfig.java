/*
 * Work-log options whose logs are never shareable and whose openDetail does nothing. The totals
 * flag starts false, while opening the list detail page and every other flag behave as in the base
 * class.
 */
package com.obrinex.robot.robot.more.worklog;

import android.app.Activity;

public class NoImageWorkLogConfig extends BaseWorkLogConfig {
    public NoImageWorkLogConfig(int mode, boolean showDate) {
        super(mode, showDate);
        this.highlighted = false;
    }

    @Override // com.obrinex.robot.robot.more.worklog.BaseWorkLogConfig
    public boolean isVisible() {
        return super.isVisible();
    }

    @Override // com.obrinex.robot.robot.more.worklog.BaseWorkLogConfig
    public boolean isShareable(CleanLogModel model) {
        return false;
    }

    @Override // com.obrinex.robot.robot.more.worklog.BaseWorkLogConfig
    public void openDetail(Activity activity, CleanLogModel model) {
    }
}
