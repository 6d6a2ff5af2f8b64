/*
 * Callback contract that adds one auto-mode notification to the robot state callbacks, carrying
 * the reported mode, the robot state and two display flags.
 */
package com.obrinex.robot.robot.d600;

import com.obrinex.robot.ui.robot.presenter.RobotStateCallback;
import com.obrinex.robot.robot.module.viewmodel.robot.RobotState;
import com.obrinex.robot.atmobot.iot.CleanMode;

public interface AutoModeListener extends RobotStateCallback {

    void onAutoModeChanged(CleanMode autoModel, RobotState state, boolean isAutoFirst, boolean showHint);
}
