/*
 * Drives a BaseRobot from the remote-control buttons. Each command starts the base class's repeat
 * loop, whose hooks send the matching MoveAction to the robot found by appLogicId. release sends
 * STOP and cancels the loop. A registered CompletionCallback is notified only once, at the moment
 * it is registered.
 */
package com.obrinex.robot.robot.more.remotecontrol;

import androidx.annotation.Keep;

import com.obrinex.robot.base.CompletionCallback;
import com.obrinex.robot.multilang.MultiLangBuilder;
import com.obrinex.robot.robotmanager.BaseRobot;
import com.obrinex.robot.atmobot.iot.MoveAction;

public class RemoteControlVM extends BaseRemoteControlVM implements RemoteControlCommands {
    private static final String logTag = "RemoteControlVM";
    private static String title = MultiLangBuilder.getLoader().get("remote_control");
    private BaseRobot robot;
    private CompletionCallback listener;

    @Keep
    public RemoteControlVM(String appLogicId) {
        // Looks up the robot through the DeviceFactory singleton; the cast throws
        // ClassCastException if that robot is not a BaseRobot.
        robot = (BaseRobot) com.obrinex.robot.robotmanager.DeviceFactory.getInstance().getRobot(appLogicId);
    }

    private void notifyListener() {
        if (null != listener) {
            listener.onComplete();
        }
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

    @Override
    public void release() {
        // stopMoving calls onStop first, so STOP is sent once per release before pending repeats
        // are removed.
        stopMoving();
    }

    @Override
    protected void onSpinLeft() {
        robot.move(MoveAction.SPIN_LEFT);
    }

    @Override
    protected void onSpinRight() {
        robot.move(MoveAction.SPIN_RIGHT);
    }

    @Override
    public void onStatusChanged() {

    }

    @Override
    public void onDataReceived(int code, String key, Object oldValue, Object newValue) {

    }

    @Override
    public void onEvent(CompletionCallback listener) {
        // A null listener just clears registration, and the notify that follows does nothing.
        this.listener = listener;
        // Notifies right away; no movement result ever triggers a notification in this class.
        notifyListener();
    }

    @Override
    protected void onBackward() {
        robot.move(MoveAction.BACKWARD);
    }

    @Override
    protected void onStop() {
        // Called only from stopMoving, never from the repeat loop.
        robot.move(MoveAction.STOP);
    }

    @Override
    protected void onForward() {
        robot.move(MoveAction.FORWARD);
    }
}
