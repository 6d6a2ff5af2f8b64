/*
 * Dialog button listener that calls finish() on the PwResetActivity it was built with; that
 * activity passes it to its timeout dialog.
 */
package com.obrinex.robot.robot.dr935.pw;

import com.obrinex.robot.view.dialog.MessageDialog;

class FinishOnConfirmListener implements MessageDialog.OnDialogButtonListener {
    final PwResetActivity activity;

    FinishOnConfirmListener(PwResetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick() {
        this.activity.finish();
    }
}
