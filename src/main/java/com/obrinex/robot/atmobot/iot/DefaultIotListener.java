/*
 * Abstract adapter that gives every IotEventListener method an empty body, so a subclass overrides
 * only the events it needs and every other event is dropped. It also declares extra callbacks that
 * are not in the interface, such as onChargeInfo, onRoomList, onPm25Info and onProgress; these
 * have no @Override. Code typed as IotEventListener cannot call them without a cast to this class.
 * The class declares no abstract methods but is still marked abstract, so it cannot be created
 * directly. Use a subclass or an anonymous class.
 */
package com.obrinex.robot.atmobot.iot;

import java.util.ArrayList;

import org.w3c.dom.Element;

public abstract class DefaultIotListener implements IotEventListener {
    @Override
    public void onErr(ArrayList<DeviceErr> errors) {
    }

    @Override
    public void onEvent(EventType eventType) {
    }

    @Override
    public void onBatteryInfo(String batteryInfo) {
    }

    @Override
    public void offLine() {
    }

    @Override
    public void onLine() {
    }

    /**
     * This overload takes CleanRecord. The interface's onCleanHistory takes CleanHistory; the
     * two are separate methods.
     */
    public void onCleanRecord(CleanRecord cleanRecord) {
    }

    @Override
    public void onPoint(Point2 point2) {
    }

    /**
     * Not in IotEventListener, so it is reached only through a DefaultIotListener reference.
     */
    public void onFloatPoint(FloatPoint floatPoint) {
    }

    @Override
    public void onRobotPose(RobotPose robotPose) {
    }

    @Override
    public void onDustCase(String dustCase) {
    }

    @Override
    public void onWaterBoxInfo(String waterBoxInfo) {
    }

    @Override
    public void onCleanInfo(CleanInfo2 cleanInfo2) {
    }

    @Override
    public void onCleanHistory(CleanHistory cleanHistory) {
    }

    @Override
    public void onComponentInfo(ComponentInfo componentInfo) {
    }

    public void onChargeInfo(ChargeInfo chargeInfo) {
    }

    public void onCleanInfoUpdate(CleanInfo2 cleanInfo2) {
    }

    public void onCommandResult(int code, String command, String result) {
    }

    public void onRoomList(ArrayList<AirCleanPointInfo> points) {
    }

    /**
     * Same parameter type as onRoomList; both are separate hooks and neither calls the other.
     */
    @Deprecated
    public void onRoomListUpdate(ArrayList<AirCleanPointInfo> points) {
    }

    public void onPm25Info(Pm25Info pm25Info) {
    }

    @Override
    public void onWorkModeChanged(AppWorkMode appWorkMode) {
    }

    public void onWorkStateInfo(WorkStateInfo workStateInfo) {
    }

    public void onProgress(Progress progress) {
    }

    /**
     * Also deprecated here; ChargeInfo, passed to onChargeInfo, carries both the state and the
     * reason.
     */
    @Override
    @Deprecated
    public void onChargeStateChanged(ChargeState chargeState, ChargeGoingReason chargeGoingReason) {
    }

    public void onMapSetting(MapSetting mapSetting) {
    }

    public void onBuildMapCommand(BuildMapCommand buildMapCommand) {
    }

    public void onIntValue(int value) {
    }

    public void onCleanModeChanged(CleanMode cleanMode) {
    }

    public void onCleanSpeedChanged(CleanSpeed cleanSpeed) {
    }

    @Override
    public void onMapBuildState(MapBuildState2 mapBuildState2) {
    }

    public void onCode(int code) {
    }

    public void onMessage(String message) {
    }

    @Override
    public void onActionError(int code, String action, String detail) {
    }

    @Override
    public void onChargeGoingFail(boolean failed) {
    }

    /**
     * Receives a raw DOM element. The body is empty, so the element is ignored unless overridden.
     */
    @Override
    public void onRecevieCtl(Element element) {
    }

    @Override
    public void onPowerOff(String value, PowerOffReason powerOffReason) {
    }

    @Override
    public void onSched(ArrayList<Schedule> schedules) {
    }
}
