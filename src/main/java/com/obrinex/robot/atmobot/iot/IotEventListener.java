/*
 * Callback contract for device events: connectivity, errors, pose, cleaning info and history,
 * charging, mapping, work mode, schedules, power-off and action errors. Implementing it directly
 * means writing all twenty methods. Extending DefaultIotListener supplies empty ones.
 */
package com.obrinex.robot.atmobot.iot;

import java.util.ArrayList;

import org.w3c.dom.Element;

public interface IotEventListener {
    void onErr(ArrayList<DeviceErr> errors);

    void onEvent(EventType eventType);

    void onBatteryInfo(String batteryInfo);

    void offLine();

    void onLine();

    void onPoint(Point2 point2);

    void onMapBuildState(MapBuildState2 mapBuildState2);

    void onRobotPose(RobotPose robotPose);

    void onDustCase(String dustCase);

    void onWaterBoxInfo(String waterBoxInfo);

    void onCleanInfo(CleanInfo2 cleanInfo2);

    void onCleanHistory(CleanHistory cleanHistory);

    /**
     * DefaultIotListener marks its implementation of this method deprecated.
     */
    void onChargeStateChanged(ChargeState chargeState, ChargeGoingReason chargeGoingReason);

    void onChargeGoingFail(boolean failed);

    void onRecevieCtl(Element element);

    void onComponentInfo(ComponentInfo componentInfo);

    void onWorkModeChanged(AppWorkMode appWorkMode);

    void onPowerOff(String value, PowerOffReason powerOffReason);

    void onSched(ArrayList<Schedule> schedules);

    void onActionError(int code, String action, String detail);
}
