/*
 * Holds a water-box flag and a robot state. One changeData sets both and notifies plainly; the
 * other sets only the flag, keeps the earlier state and notifies with a task.
 */
package com.obrinex.robot.robot.module.viewmodel.impl;

import com.obrinex.robot.robot.module.logic.ObserverTask;
import com.obrinex.robot.robot.module.viewmodel.core.BaseVModel;
import com.obrinex.robot.robot.module.viewmodel.robot.RobotState;

public class WaterBoxModel extends BaseVModel {
    protected boolean waterBox;
    
    protected RobotState state;

    public void changeData(boolean wb, RobotState state) {
        this.waterBox = wb;
        this.state = state;
        changeModel();
    }
    
    public void changeData(boolean wb, ObserverTask task) {
        this.waterBox = wb;
        changeModelInLogic(task);
    }

    public RobotState getState() {
        return state;
    }
    
    public boolean isWaterBox() {
        return waterBox;
    }
}
