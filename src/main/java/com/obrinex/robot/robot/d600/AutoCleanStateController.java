/*
 * Keeps the latest auto clean mode from AutoModeModel updates and, whenever the robot state
 * changes, picks between the Clean and CleanMD controller states. If the controller is already in
 * either clean state it switches directly. Otherwise it only asks stateListener for the state.
 * Border and spot cleaning always lead to CleanMD, a PLAN auto mode leads to Clean, and anything
 * else leads to CleanMD.
 */
package com.obrinex.robot.robot.d600;

import com.obrinex.robot.robot.module.controller.UIControllerEnum;
import com.obrinex.robot.robot.module.ui.presenter.UIControllerPresenter;
import com.obrinex.robot.robot.module.viewmodel.core.ModelObservable;
import com.obrinex.robot.robot.module.viewmodel.impl.AutoModeModel;
import com.obrinex.robot.robot.module.viewmodel.impl.StateModel;
import com.obrinex.robot.atmobot.iot.CleanMode;

public class AutoCleanStateController extends UIControllerPresenter {
    /**
     * Last auto mode taken from an AutoModeModel. It stays null until one arrives, and a null
     * value makes onStateChanged choose CleanMD.
     */
    protected CleanMode cleanMode;

    @Override
    public void onModelChanged(ModelObservable ob) {
        // The base handling runs first for every model; this class only adds the capture of the
        // auto mode.
        super.onModelChanged(ob);
        if (ob instanceof AutoModeModel) {
            cleanMode = ((AutoModeModel) ob).getAutoMode();
        }
    }

    @Override
    public void onStateChanged(StateModel stateModel) {
        // When the controller is already in a clean state, the state is changed directly; in any
        // other state the choice is only requested through stateListener.
        if (UIControllerEnum.State.Clean.equals(controller.getState()) || UIControllerEnum.State.CleanMD.equals(controller.getState())) {
            // stateModel.getMode() is the robot view-model CleanMode, not the iot CleanMode held
            // in the field, so the two are compared separately.
            if (com.obrinex.robot.robot.module.viewmodel.robot.CleanMode.BORDER.equals(stateModel.getMode()) || com.obrinex.robot.robot.module.viewmodel.robot.CleanMode.SPOT.equals(stateModel.getMode())) {
                controller.changeState(UIControllerEnum.State.CleanMD);
            } else {
                // For example, a PLAN mode gives Clean, while null or any other mode gives
                // CleanMD.
                if (cleanMode != null && CleanMode.PLAN.equals(cleanMode)) {
                    controller.changeState(UIControllerEnum.State.Clean);
                } else {
                    controller.changeState(UIControllerEnum.State.CleanMD);
                }
                // The pause/continue control is shown only on this non-border, non-spot path.
                controller.showPauseContinue();
            }
        } else {
            if (com.obrinex.robot.robot.module.viewmodel.robot.CleanMode.BORDER.equals(stateModel.getMode()) || com.obrinex.robot.robot.module.viewmodel.robot.CleanMode.SPOT.equals(stateModel.getMode())) {
                // Without a listener nothing is requested and the state stays unchanged.
                if (stateListener != null) {
                    stateListener.onStateRequest(UIControllerEnum.State.CleanMD);
                }
            } else {
                if (stateListener != null) {
                    if (cleanMode != null && CleanMode.PLAN.equals(cleanMode)) {
                        stateListener.onStateRequest(UIControllerEnum.State.Clean);
                    } else {
                        stateListener.onStateRequest(UIControllerEnum.State.CleanMD);
                    }
                }
            }
        }

    }
}
