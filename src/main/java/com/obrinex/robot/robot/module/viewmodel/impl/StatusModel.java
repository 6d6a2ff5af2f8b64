package com.obrinex.robot.robot.module.viewmodel.impl;

import com.obrinex.robot.robot.module.viewmodel.core.BaseVModel;
import com.obrinex.robot.robot.module.viewmodel.robot.RobotState;

/**
 * Robot state shown in the status line.
 */
public class StatusModel extends BaseVModel {
    protected RobotState state;

    public void changeData(RobotState state) {
        this.state = state;
        changeModel();
    }

    public RobotState getState() {
        return state;
    }
}
