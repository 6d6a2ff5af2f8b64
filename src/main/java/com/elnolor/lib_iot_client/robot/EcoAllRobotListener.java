package com.elnolor.lib_iot_client.robot;

import com.obrinex.robot.atmobot.iot.CleanMode;
import com.obrinex.robot.atmobot.iot.CleanSpeed;
import com.obrinex.robot.atmobot.iot.Progress;
import java.util.ArrayList;

/**
 * Everything any robot model reports. Each method does nothing unless overridden.
 */
public abstract class EcoAllRobotListener extends EcoRobotListener {
    public void onChargeState(ChargeSt chargeSt) {
    }

    public void onCleanFinished(CleanInfo cleanInfo) {
    }

    public void onMapSet(MapSet mapSet) {
    }

    public void onProgress(Progress progress) {
    }

    public void onSleepStatus(String status) {
    }

    public void onSpotArea(Area area) {
    }

    public void onUpdateResult(int errno) {
    }

    public void onUpdateResult(int errno, String oldVersion, String newVersion) {
    }

    public void onWaterPermeability(int permeability) {
    }

    public void onWorkMode(CleanMode cleanMode) {
    }

    public void onCleanSpeed(CleanSpeed cleanSpeed) {
    }

    public void onAirCleanReport(CleanState cleanState) {
    }

    public void onAirCleanPoint(ArrayList<AirCleanPoint> airCleanPoints) {
    }

    public void onAirCleanPointState(ArrayList<AirCleanPoint> airCleanPoints) {
    }

    public void onAirQuality(AirQuality airQuality) {
    }

    public void onBuildMapState(BuildMapState buildMapState) {
    }

    public void onIonSterilizeState(WorkInfo workInfo) {
    }
}
