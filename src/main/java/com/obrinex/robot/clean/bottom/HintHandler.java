package com.obrinex.robot.clean.bottom;

import com.obrinex.robot.view.dialog.MessageDialog;

/**
 * One event hint: its code, texts, mode, clean times and button action.
 */
public interface HintHandler {
    int getCode();

    void setMode(int mode);

    String getMessage();

    String getTitle();

    boolean handleAction(MessageDialog.OnDialogButtonListener listener);

    int getCleanTimes();
}
