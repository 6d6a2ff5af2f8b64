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
}
