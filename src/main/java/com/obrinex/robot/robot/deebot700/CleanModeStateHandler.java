/*
 * Picks the UI controller state that matches a clean mode. Border and spot modes map to CleanMD
 * and every other mode maps to Clean. The controller is switched in place only while it is already
 * in one of those two states.
 */
package com.obrinex.robot.robot.deebot700;

import com.obrinex.robot.robot.module.controller.UIControllerEnum;
import com.obrinex.robot.robot.module.ui.presenter.UIControllerPresenter;
import com.obrinex.robot.robot.module.viewmodel.impl.StateModel;
import com.obrinex.robot.robot.module.viewmodel.robot.CleanMode;

public class CleanModeStateHandler extends UIControllerPresenter {

    @Override
    public void onStateChanged(StateModel t) {
        // From Clean or CleanMD the handler switches the controller itself. From any other state
        // it only asks stateListener to make the change, and it drops the change when no listener
        // is set. Example: the controller is idle and the mode is SPOT, so onStateRequest(CleanMD)
        // is sent.
        if (UIControllerEnum.State.Clean.equals(controller.getState()) || UIControllerEnum.State.CleanMD.equals(controller.getState())) {
            if (CleanMode.BORDER.equals(t.getMode()) || CleanMode.SPOT.equals(t.getMode())) {
                controller.changeState(UIControllerEnum.State.CleanMD);
            } else {
                // The pause/continue control is shown only on the plain Clean path, never for
                // CleanMD.
                controller.changeState(UIControllerEnum.State.Clean);
                controller.showPauseContinue();
            }
        } else {
            if (CleanMode.BORDER.equals(t.getMode()) || CleanMode.SPOT.equals(t.getMode())) {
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
