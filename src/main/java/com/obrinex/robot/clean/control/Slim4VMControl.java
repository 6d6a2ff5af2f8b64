/*
 * Extends the robot control view with spot-area selection and battery and charge queries; the
 * default init simply calls initRobot.
 */
package com.obrinex.robot.clean.control;

import com.elnolor.lib_iot_client.robot.Area;
import com.obrinex.robot.ui.robot.presenter.RobotControlView;

public interface Slim4VMControl extends RobotControlView {
    void setSpotArea(Area area);

    boolean isInsufficientCharge();

    boolean isCharging();

    boolean isBatteryLow();

    default void init() {
        initRobot();
    }

}
