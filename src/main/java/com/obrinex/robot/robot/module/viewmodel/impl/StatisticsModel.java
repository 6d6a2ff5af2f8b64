package com.obrinex.robot.robot.module.viewmodel.impl;

import com.obrinex.robot.robot.module.viewmodel.core.BaseVModel;
import com.obrinex.robot.robot.module.viewmodel.robot.RobotState;

/**
 * Figures of the current clean: duration in minutes and area.
 */
public class StatisticsModel extends BaseVModel {
    protected int duration;
    protected int areaSize;
    protected RobotState state;

    public void changeData(int duration, int areaSize) {
        this.duration = duration;
        this.areaSize = areaSize;
        changeModel();
    }

    public void changeData(int duration, int areaSize, RobotState state) {
        this.state = state;
        changeData(duration, areaSize);
    }

    public int getDuration() {
        return duration;
    }

    public int getAreaSize() {
        return areaSize;
    }

    public RobotState getState() {
        return state;
    }
}
