package com.obrinex.robot.robot.module.viewmodel.impl;

import com.obrinex.robot.atmobot.iot.CleanMode;
import com.obrinex.robot.robot.module.viewmodel.core.BaseVModel;
import com.obrinex.robot.robot.module.viewmodel.robot.RobotState;

/**
 * Auto-clean path mode (plan or random) reported by the robot, with the scroller index and robot
 * state it arrived with. refresh asks the views to animate to it.
 */
public class AutoModeModel extends BaseVModel {
    protected CleanMode autoMode;
    protected int mode;
    protected RobotState state;
    protected boolean refresh;

    public void changeData(CleanMode autoMode, int mode, RobotState state, boolean refresh) {
        this.autoMode = autoMode;
        this.mode = mode;
        this.state = state;
        this.refresh = refresh;
        changeModel();
    }

    public CleanMode getAutoMode() {
        return autoMode;
    }

    public int getMode() {
        return mode;
    }

    public RobotState getState() {
        return state;
    }

    public boolean isRefresh() {
        return refresh;
    }
}
