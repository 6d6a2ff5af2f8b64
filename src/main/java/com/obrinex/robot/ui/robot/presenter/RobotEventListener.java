/*
 * UI callbacks for one-off robot events such as command failures, power-off, charge trips and
 * water box changes, on top of the ongoing state callbacks.
 */
package com.obrinex.robot.ui.robot.presenter;

import com.obrinex.robot.atmobot.iot.EventType;

public interface RobotEventListener extends RobotStateCallback{
    void onWaterBoxChanged(boolean on);

    void onChargeGoingFailed(boolean fail);

    void onWaterBoxReport(boolean on);

    void onLowBatteryCharge(int battery);

    void onCmdTimeout();

    void onCmdPowerShortage();

    void onPowerOffNoPower();

    void onEvent(EventType event);
}
