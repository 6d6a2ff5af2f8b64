/*
 * Chooses which clean page the UI shows, from the robot's state model and the last automatic mode
 * seen on the observed models. onModelChanged records that mode from AutoModeModel updates, and
 * onStateChanged uses it. BORDER and SPOT state modes always map to CleanMD, a PLAN automatic mode
 * maps to Clean, and anything else maps to CleanMD. If the controller is already on one of the two
 * clean pages it switches itself. From any other page the choice is only sent to stateListener as
 * a request.
 */
package com.obrinex.robot.robot.cleanctrl;

import com.obrinex.robot.robot.module.controller.UIControllerEnum;
import com.obrinex.robot.robot.module.ui.presenter.UIControllerPresenter;
import com.obrinex.robot.robot.module.viewmodel.core.ModelObservable;
import com.obrinex.robot.robot.module.viewmodel.impl.AutoModeModel;
import com.obrinex.robot.robot.module.viewmodel.impl.StateModel;
import com.obrinex.robot.atmobot.iot.CleanMode;

public class CleanModeStateController extends UIControllerPresenter {
    /**
     * Last mode taken from an AutoModeModel; it stays null until one arrives, and onStateChanged
     * then treats the run as not PLAN.
     */
    protected CleanMode cleanMode;

    @Override
    public void onModelChanged(ModelObservable observable) {
        // The parent handles the update first, so this class only adds the mode tracking.
        super.onModelChanged(observable);
        if (observable instanceof AutoModeModel) {
            cleanMode = ((AutoModeModel) observable).getAutoMode();
        }
    }

    @Override
    public void onStateChanged(StateModel model) {
        if (UIControllerEnum.State.Clean.equals(controller.getState()) || UIControllerEnum.State
                .CleanMD.equals
                (controller.getState())) {
            //如果是切换到边笔、定点清扫，则切换到定点清扫页面
            if (com.obrinex.robot.robot.module.viewmodel.robot.CleanMode.BORDER.equals(model.getMode())
                    || com.obrinex.robot.robot.module.viewmodel.robot.CleanMode.SPOT.equals(model.getMode())) {
                // Border and spot cleaning switch page without showing pause/continue, unlike the
                // two branches below.
                controller.changeState(UIControllerEnum.State.CleanMD);
            } else if (cleanMode != null && CleanMode.PLAN.equals(cleanMode)) {
                controller.changeState(UIControllerEnum.State.Clean);
                controller.showPauseContinue();
            } else {
                controller.changeState(UIControllerEnum.State.CleanMD);
                controller.showPauseContinue();
            }
        } else {
            if (com.obrinex.robot.robot.module.viewmodel.robot.CleanMode.BORDER.equals(model.getMode())
                    || com.obrinex.robot.robot.module.viewmodel.robot.CleanMode.SPOT.equals(model.getMode())) {
                // With a null stateListener no request is made, so the page stays as it is.
                if (stateListener != null) {
                    stateListener.onStateRequest(UIControllerEnum.State
                            .CleanMD);
                }
            } else if (stateListener != null) {
                if (cleanMode != null && CleanMode.PLAN.equals(cleanMode)) {
                    stateListener.onStateRequest(UIControllerEnum.State
                            .Clean);
                } else {
                    stateListener.onStateRequest(UIControllerEnum.State
                            .CleanMD);
                }
            }
        }
    }
}
