package com.obrinex.robot.ui.base;

import com.obrinex.robot.robot.module.controller.UIControllerEnum;
import com.obrinex.robot.robot.module.viewmodel.robot.RobotState;

/**
 * Base of the animated controller screens: BaseControllerActivity under the name the
 * per-model controllers extend.
 */
public abstract class BaseRobotActivity extends BaseControllerActivity {

    /**
     * The controller buttons; a subclass gives either these or getViewTypes().
     */
    protected UIControllerEnum.ViewType[] getControllerViewTypes() {
        return null;
    }

    @Override
    protected UIControllerEnum.ViewType[] getViewTypes() {
        return getControllerViewTypes();
    }

    /**
     * Whether the robot session is dropped when the screen closes.
     */
    protected boolean shouldReleaseRobot() {
        return true;
    }

    /**
     * Battery state reported by the robot.
     */
    public void onBatteryChangedRobot(RobotState state) {
    }

    /** Shows the timeout dialog when the loading dialog is still up once the wait is over. */
    private final Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            if (isLoadingDialogShowing()) {
                showTimeoutDialog();
            }
        }
    };

    /** Starts (or restarts) the wait for the robot's answer. */
    protected void startTimeout(long timeoutMs) {
        handler.removeCallbacks(timeoutTask);
        handler.postDelayed(timeoutTask, timeoutMs);
    }

    /** The usual wait of 20 s. */
    protected void startDefaultTimeout() {
        startTimeout(20000L);
    }

    /** The robot answered: the wait ends and the loading dialog closes. */
    protected void dismissTimeout() {
        handler.removeCallbacks(timeoutTask);
        dismissLoadingDialog();
    }
}
