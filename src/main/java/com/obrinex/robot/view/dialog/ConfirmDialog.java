package com.obrinex.robot.view.dialog;

import android.content.Context;

import androidx.annotation.NonNull;

/**
 * Content text with cancel and confirm buttons: the robot MessageDialog under the name the map
 * screens use.
 */
public class ConfirmDialog extends MessageDialog {

    public ConfirmDialog(@NonNull Context context) {
        super(context);
    }
}
