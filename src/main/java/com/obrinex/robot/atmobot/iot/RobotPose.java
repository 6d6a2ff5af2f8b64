/*
 * Pose whose position is created up front, with valid defaulting to true and angle to 0.
 */
package com.obrinex.robot.atmobot.iot;

public class RobotPose {
    public Point2 position = new Point2();
    public int angle;
    public boolean valid = true;
}
