/*
 * Work-log options that differ from the base only in starting with the totals flag false.
 * isVisible, isShareable and openDetail pass straight to the base, so logs can still be shared and
 * still open their detail page.
 */
package com.obrinex.robot.robot.more.worklog;

import android.app.Activity;

public class PlainWorkLogConfig extends BaseWorkLogConfig {
    public PlainWorkLogConfig(int mode, boolean showDate) {
        super(mode, showDate);
        this.highlighted = false;
    }

    @Override // com.obrinex.robot.robot.more.worklog.BaseWorkLogConfig
    public boolean isVisible() {
        return super.isVisible();
    }

    @Override // com.obrinex.robot.robot.more.worklog.BaseWorkLogConfig
    public boolean isShareable(CleanLogModel model) {
        return super.isShareable(model);
    }

    @Override // com.obrinex.robot.robot.more.worklog.BaseWorkLogConfig
    public void openDetail(Activity activity, CleanLogModel model) {
        super.openDetail(activity, model);
    }
}
