package com.obrinex.robot.robot.module.viewmodel.impl;

import com.obrinex.robot.robot.module.viewmodel.core.BaseVModel;
import com.obrinex.robot.robot.module.viewmodel.robot.CleanMode;

/**
 * The mode picked on the scroller: its clean mode and its scroller index.
 */
public class CleanModeModel extends BaseVModel {
    protected CleanMode cleanMode;
    protected int mode;

    public void changeData(CleanMode cleanMode, int mode) {
        this.cleanMode = cleanMode;
        this.mode = mode;
        changeModel();
    }

    public CleanMode getCleanMode() {
        return cleanMode;
    }

    public int getMode() {
        return mode;
    }
}
