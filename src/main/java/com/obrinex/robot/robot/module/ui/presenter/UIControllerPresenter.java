/*
 * Moves a UIController between its control states in response to robot state models and
 * control-state models. onModelChanged resets the controller directly for PAUSE and IDLE.
 * onModelChangedInTask also weighs the previous robot state and can ask the StateListener for a
 * state instead of switching itself. onStateChanged is an empty hook reached when a task update
 * reports CLEAN.
 */
package com.obrinex.robot.robot.module.ui.presenter;

import android.view.animation.Animation;

import com.obrinex.robot.robot.module.controller.UIController;
import com.obrinex.robot.robot.module.controller.UIControllerEnum;
import com.obrinex.robot.robot.module.logic.ModelObserver;
import com.obrinex.robot.robot.module.viewmodel.core.ModelObservable;
import com.obrinex.robot.robot.module.viewmodel.impl.StateModel;
import com.obrinex.robot.robot.module.viewmodel.impl.UICtrlStateModel;
import com.obrinex.robot.robot.module.viewmodel.robot.RobotState;

public class UIControllerPresenter extends ViewPresenter<UIController> implements ModelObserver {
    protected UIController controller;
    protected StateListener stateListener;
    protected Animation.AnimationListener animationListener;
    /**
     * Chainable setter for the listener that receives state requests the presenter does not apply
     * itself.
     */
    public UIControllerPresenter setStateListener(StateListener listener){
        this.stateListener = listener;
        return this;
    }
    public UIControllerPresenter setAnimationListener(Animation.AnimationListener animationListener){
        this.animationListener = animationListener;
        return this;
    }
    @Override
    public void onModelChanged(ModelObservable observable) {
        if (observable instanceof StateModel) {
            StateModel stateModel = (StateModel) observable;
            // PAUSE resets the pause/continue control and IDLE returns to the idle layout; all
            // other states are ignored here.
            if (RobotState.PAUSE.equals(stateModel.getState())) {
                controller.resetPauseContinue();
            } else if (RobotState.IDLE.equals(stateModel.getState())) {
                resetToIdle(stateModel);
            }
        }
    }

    /**
     * Shows the mode scroller, switches to Idle and passes the model's mode to the parent. Task
     * updates use this for both IDLE and CHARGING.
     */
    protected void resetToIdle(StateModel stateModel) {
        controller.showModeScroller();
        controller.changeState(UIControllerEnum.State.Idle);
        controller.setModeToParent(stateModel.getModeInt());
    }

    @Override
    public void onModelChangedInTask(ModelObservable observable) {
        if (controller == null) {
            return;
        }
        if (observable instanceof StateModel) {
            StateModel stateModel = (StateModel) observable;
            handleStateChange(stateModel);
        } else if (observable instanceof UICtrlStateModel) {
            UICtrlStateModel ctrlModel = (UICtrlStateModel) observable;
            handleCtrlState(ctrlModel);
        }
    }

    @Override
    public void attachView(UIController baseView) {
        controller = baseView;
    }

    /**
     * GO_CHARGE after CLEAN, CHARGING or GO_CHARGE switches the controller directly; after any
     * other state it goes to stateListener, if one is set. PAUSE while the controller is not in
     * Clean asks the listener for Clean, and otherwise resets the pause/continue control.
     */
    protected void handleStateChange(StateModel stateModel) {
        if (RobotState.IDLE.equals(stateModel.getState()) || RobotState.CHARGING.equals(stateModel.getState())) {
            resetToIdle(stateModel);
        } else if (RobotState.CLEAN.equals(stateModel.getState())) {
            onStateChanged(stateModel);
        } else if (RobotState.GO_CHARGE.equals(stateModel.getState())) {
            if (RobotState.CLEAN.equals(stateModel.getLastState()) || RobotState.CHARGING.equals(stateModel.getLastState()) || RobotState.GO_CHARGE.equals(stateModel.getLastState())) {
                controller.changeState(UIControllerEnum.State.GoCharge);
            } else {
                if (stateListener != null) {
                    stateListener.onStateRequest(UIControllerEnum.State.GoCharge);
                }
            }
        } else if (RobotState.PAUSE.equals(stateModel.getState())) {
            if (!UIControllerEnum.State.Clean.equals(controller.getState())) {
                stateListener.onStateRequest(UIControllerEnum.State.Clean);
            }else{
                controller.resetPauseContinue();
            }
        }
    }

    /**
     * Called for CLEAN task updates and does nothing here. Subclasses can override it.
     */
    protected void onStateChanged(StateModel stateModel) {

    }

    /**
     * Any control state other than Idle triggers an animated state change involving that state and
     * Idle. The change uses the animation listener set through setAnimationListener.
     */
    protected void handleCtrlState(UICtrlStateModel ctrlStateModel) {
        if (!UIControllerEnum.State.Idle.equals(ctrlStateModel.getCtrlState())) {
            controller.changeStateAnimation(ctrlStateModel.getCtrlState(), UIControllerEnum.State.Idle, false,true,animationListener);
        }
    }


    /**
     * Implemented by the host to perform a state change that the presenter hands off.
     */
    public interface StateListener {
        void onStateRequest(UIControllerEnum.State state);
    }
}
