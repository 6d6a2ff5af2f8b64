package com.obrinex.robot.clean.bottom;

import com.obrinex.robot.view.dialog.MessageDialog;

/**
 * One event hint: its code, texts, state, type and button action.
 */
public interface HintHandler {
    int getCode();

    void setState2(int cleanState);

    String getMessage();

    String getTitle();

    boolean handleAction(MessageDialog.OnDialogButtonListener listener);

    int getType2();
}
