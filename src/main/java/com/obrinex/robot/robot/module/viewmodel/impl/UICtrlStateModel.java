/*
 * Holds a UI controller state; each change stores it and notifies all listeners through the logic
 * path with the given task.
 */
package com.obrinex.robot.robot.module.viewmodel.impl;

import com.obrinex.robot.robot.module.controller.UIControllerEnum;
import com.obrinex.robot.robot.module.logic.ObserverTask;
import com.obrinex.robot.robot.module.viewmodel.core.BaseVModel;

public class UICtrlStateModel extends BaseVModel {

    protected UIControllerEnum.State ctrlState;
    
    public UICtrlStateModel() {
    }
    

    public void changeData(UIControllerEnum.State ctrlState, ObserverTask task) {
        this.ctrlState = ctrlState;
        changeModelInLogic(task);
    }

    public UIControllerEnum.State getCtrlState() {
        return ctrlState;
    }
}
