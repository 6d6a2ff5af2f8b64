/*
 * Maps each state-model change to a UI controller state. Border and spot modes go to CleanMD, and
 * every other mode goes to Clean. If the controller already shows Clean or CleanMD it switches
 * directly. Otherwise it only asks the state listener, when one is set, to request the new state.
 */
package com.obrinex.robot.robot.do3;

import com.obrinex.robot.robot.module.controller.UIControllerEnum;
import com.obrinex.robot.robot.module.ui.presenter.UIControllerPresenter;
import com.obrinex.robot.robot.module.viewmodel.impl.StateModel;
import com.obrinex.robot.robot.module.viewmodel.robot.CleanMode;

public class CleanModeStateHandler extends UIControllerPresenter {


    @Override
    public void onStateChanged(final StateModel model) {
        if (UIControllerEnum.State.Clean.equals(controller.getState()) || UIControllerEnum.State.CleanMD.equals(controller.getState())) {
            if (CleanMode.BORDER.equals(model.getMode()) || CleanMode.SPOT.equals(model.getMode())) {
                controller.changeState(UIControllerEnum.State.CleanMD);
            } else {
                controller.changeState(UIControllerEnum.State.Clean);
                // The pause/continue control is shown only on the Clean branch, never for border
                // or spot mode.
                controller.showPauseContinue();
            }
        } else {
            if (CleanMode.BORDER.equals(model.getMode()) || CleanMode.SPOT.equals(model.getMode())) {
                if (stateListener != null) {
                    stateListener.onStateRequest(UIControllerEnum.State.CleanMD);
                }
            } else {
                if (stateListener != null) {
                    stateListener.onStateRequest(UIControllerEnum.State.Clean);
                }
            }
        }
    }
}
