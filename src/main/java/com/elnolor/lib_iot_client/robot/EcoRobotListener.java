package com.elnolor.lib_iot_client.robot;

import com.elnolor.lib_iot_client.DeviceListener;
import com.obrinex.robot.atmobot.iot.AppWorkMode;
import com.obrinex.robot.atmobot.iot.ChargeGoingReason;
import com.obrinex.robot.atmobot.iot.ChargeState;
import com.obrinex.robot.atmobot.iot.DeviceErr;
import com.obrinex.robot.atmobot.iot.EventType;
import com.obrinex.robot.atmobot.iot.PowerOffReason;
import com.obrinex.robot.atmobot.iot.Schedule;

import org.w3c.dom.Element;

import java.util.ArrayList;

/**
 * What a cleaning robot reports on its own (pushed ctls). Each method does nothing unless
 * overridden.
 */
public abstract class EcoRobotListener implements DeviceListener {
    public void onLine() {
    }

    public void offLine() {
    }

    public void onActionError(int code, String td, String error) {
    }

    public void onAppWorkMode(AppWorkMode appWorkMode) {
    }

    public void onBatteryInfo(String battery) {
    }

    public void onChargeGoingFail(boolean fail) {
    }

    public void onChargeState(ChargeState chargeState, ChargeGoingReason reason) {
    }

    public void onCleanReport(CleanState cleanState) {
    }

    public void onCleanStatistics(CleanStatistics cleanStatistics) {
    }

    public void onDustCase(String dustCase) {
    }

    public void onErr(ArrayList<DeviceErr> deviceErrs) {
    }

    public void onEvent(EventType eventType) {
    }

    public void onLifeSpan(ComponentLifespan componentLifespan) {
    }

    public void onMapSt(MapBuildState mapBuildState) {
    }

    public void onPowerOff(String power, PowerOffReason reason) {
    }

    @Override
    public void onRecevieCtl(Element ctl) {
    }

    public void onRobotChargePosionChange(Position position) {
    }

    public void onRobotPosionChange(DevicePosition devicePosition) {
    }

    public void onSched(ArrayList<Schedule> schedules) {
    }

    public void onWaterBoxInfo(String waterBox) {
    }
}
