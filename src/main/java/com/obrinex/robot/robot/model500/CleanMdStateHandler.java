/*
 * Routes a state change toward the clean-mode state. If the controller is already in CleanMD it
 * re-applies that state; otherwise it asks the registered listener, if one is set, to request
 * CleanMD.
 */
package com.obrinex.robot.robot.model500;

import com.obrinex.robot.robot.module.controller.UIControllerEnum;
import com.obrinex.robot.robot.module.ui.presenter.UIControllerPresenter;
import com.obrinex.robot.robot.module.viewmodel.impl.StateModel;

public class CleanMdStateHandler extends UIControllerPresenter {
    @Override
    public void onStateChanged(StateModel state) {
        if (UIControllerEnum.State.CleanMD.equals(controller.getState())) {
            controller.changeState(UIControllerEnum.State.CleanMD);
        } else if (stateListener != null) {
            stateListener.onStateRequest(UIControllerEnum.State.CleanMD);
        }
    }

}
