/*
 * Extends the robot state callback with one more event, carrying the robot's clean mode, its
 * action state and the isGet and isNotice flags.
 */
package com.obrinex.robot.robot.cleanctrl;

import com.obrinex.robot.ui.robot.presenter.RobotStateCallback;
import com.obrinex.robot.robot.module.viewmodel.robot.RobotState;
import com.obrinex.robot.atmobot.iot.CleanMode;

public interface ModeStateView  extends RobotStateCallback {

    public void onModeStateChanged(CleanMode cleanMode, RobotState actionState, boolean isGet, boolean isNotice);

}
