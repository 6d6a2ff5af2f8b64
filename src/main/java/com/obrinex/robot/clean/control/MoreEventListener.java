/*
 * Declares callbacks, beyond RobotStateCallback's, for robot events: timeouts, charging trips and
 * failures, schedule events, power-off, area choice, water-box changes, clean completion, rag mode
 * and low charge.
 */
package com.obrinex.robot.clean.control;

import com.elnolor.lib_iot_client.robot.Area;
import com.obrinex.robot.atmobot.iot.ChargeGoingReason;
import com.obrinex.robot.atmobot.iot.EventType;
import com.obrinex.robot.atmobot.iot.PowerOffReason;
import com.obrinex.robot.ui.robot.presenter.RobotStateCallback;

public interface MoreEventListener extends RobotStateCallback {
    /**
     * Interface fields are implicitly public static final constants.
     */
    int MAX_COUNT = 10;
    void onRequestTimeout();
    void onChargeGoing(ChargeGoingReason reason);

    void onSchedEvent(EventType event);

    void onPowerOff(PowerOffReason reason);

    void onAreaSelected(Area area);

    void onWaterBoxChanged(boolean mounted);

    void onCleanFinished(boolean goCharging);

    void onRagModeEntered();
    void onChargeGoingFail(boolean reason);
    void onInsufficientCharge();
}
