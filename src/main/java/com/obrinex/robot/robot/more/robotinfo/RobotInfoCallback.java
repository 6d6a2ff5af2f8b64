/*
 * Declares two callbacks: a parameterless update notice and a boolean setter for silence updates.
 */
package com.obrinex.robot.robot.more.robotinfo;

public interface RobotInfoCallback {

    void onUpdate();

    void setSilenceUpdate(boolean flags);

}
