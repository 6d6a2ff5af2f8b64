package com.obrinex.robot.robot.module.viewmodel.impl;

import com.obrinex.robot.robot.module.viewmodel.core.BaseVModel;

/**
 * Number of schedules; the schedule icon shows while there is at least one.
 */
public class SchedModel extends BaseVModel {
    protected int count;

    public void changeData(int count) {
        this.count = count;
        changeModel();
    }

    public boolean isSched() {
        return count > 0;
    }
}
