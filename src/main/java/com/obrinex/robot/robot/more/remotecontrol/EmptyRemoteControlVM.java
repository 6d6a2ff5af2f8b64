/*
 * Remote control whose commands still run the base class's repeat loop, but every movement hook is
 * empty, so nothing is sent to a robot. Its listener and data callbacks are ignored as well.
 */
package com.obrinex.robot.robot.more.remotecontrol;

import com.obrinex.robot.base.CompletionCallback;
import com.obrinex.robot.robotdata.ecoprotocol.AbstractEcoRobot;
import com.obrinex.robot.robotmanager.DeviceFactory;

/**
 * 空的远程控制，移动回调不执行任何操作
 */
public class EmptyRemoteControlVM extends BaseRemoteControlVM implements RemoteControlCommands {
    protected AbstractEcoRobot robotProt;

    /**
     * Looks up the robot for appLogicId through the DeviceFactory singleton; the cast throws
     * ClassCastException if that robot is not an AbstractEcoRobot.
     */
    public EmptyRemoteControlVM(String appLogicId) {
        robotProt = (AbstractEcoRobot) DeviceFactory.getInstance().getRobot(appLogicId);
    }

    @Override
    public void spinRight() {
        startMoving(MoveType.SPIN_RIGHT);
    }

    @Override
    public void moveBackward() {
        startMoving(MoveType.BACKWARD);
    }

    @Override
    public void moveForward() {
        startMoving(MoveType.FORWARD);
    }

    @Override
    public void spinLeft() {
        startMoving(MoveType.SPIN_LEFT);
    }

    /**
     * Stops the repeat loop; the onStop hook it calls is empty here.
     */
    @Override
    public void release() {
        stopMoving();
    }

    @Override
    protected void onSpinLeft() {

    }

    @Override
    protected void onSpinRight() {

    }

    @Override
    public void onStatusChanged() {

    }

    /**
     * The listener is discarded, so a caller registered here never receives onComplete.
     */
    @Override
    public void onEvent(CompletionCallback listener) {

    }

    @Override
    protected void onBackward() {

    }

    @Override
    public void onDataReceived(int code, String key, Object oldValue, Object newValue) {

    }

    @Override
    protected void onStop() {

    }

    @Override
    protected void onForward() {

    }
}
