/*
 * Commands a remote-control view model accepts: four held movements and release, plus the
 * DataCallback methods.
 */
package com.obrinex.robot.robot.more.remotecontrol;

import com.obrinex.robot.base.DataCallback;

public interface RemoteControlCommands extends DataCallback {
    void spinRight();

    void moveBackward();

    void moveForward();

    void spinLeft();

    void release();
}
