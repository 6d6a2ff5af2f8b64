package com.obrinex.robot.robot.module.viewmodel.impl;

import com.obrinex.robot.robot.module.viewmodel.core.BaseVModel;
import com.obrinex.robot.robot.module.viewmodel.robot.CleanMode;

/**
 * Whether the robot sleeps, and the clean mode whose animation shows the sleep.
 */
public class SleepAnimModel extends BaseVModel {
    protected boolean sleep;
    protected CleanMode sleepMode = CleanMode.AUTO;

    public void changeData(boolean sleep, CleanMode sleepMode) {
        this.sleep = sleep;
        this.sleepMode = sleepMode;
        changeModel();
    }

    public boolean isSleep() {
        return sleep;
    }

    public CleanMode getSleepMode() {
        return sleepMode;
    }
}
