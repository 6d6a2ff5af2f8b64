/*
 * Callbacks through which a presenter pushes robot status to the UI: online, sleep, battery,
 * charge and cleaning state, statistics, nickname and schedule count.
 */
package com.obrinex.robot.ui.robot.presenter;

import com.obrinex.robot.robot.module.viewmodel.robot.CleanMode;
import com.obrinex.robot.robot.module.viewmodel.robot.RobotState;

public interface RobotStateCallback {
    void onSleepStatusChanged(boolean sleep);

    void onOnlineStatusChanged(boolean online);

    void onChargeStateChanged(boolean charge);

    /**
     * The presenter passes lowBattery true when battery is below 10, or when a BATTERY_LOW
     * device error arrives.
     */
    void onBatteryChanged(int battery, boolean lowBattery);

    void onRobotStateChanged(RobotState state);

    /**
     * The presenter calls this together with onRobotStateChanged when a command is confirmed,
     * passing the clean mode that was sent.
     */
    void onActionStateChanged(RobotState state, CleanMode cleanMode);

    void onCleanStatistics(long time, int area);

    void onCleanBatteryLower(int battery);

    void onNickNameChanged(String nickName);

    void onScheduleCount(int count);

    void onBatteryCharging(int battery, boolean lowBattery, boolean charging);
}
