package com.obrinex.robot.robot.more.robotinfo.ota;

/**
 * Decides per model whether the robot-info page offers a firmware update.
 */
public interface RobotInfoOtaFilter {

    boolean isOtaSupported();
}
