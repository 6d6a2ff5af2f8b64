package com.elnolor.lib_iot_client.robot.protocol;

import android.content.Context;

import com.elnolor.lib_iot_client.IIOTDevice;
import com.elnolor.lib_iot_client.robot.BlockTime;
import com.obrinex.robot.atmobot.iot.ChargeState;
import com.obrinex.robot.atmobot.iot.CleanAction;
import com.obrinex.robot.atmobot.iot.CleanSpeed;
import com.elnolor.lib_iot_client.robot.CleanState;
import com.elnolor.lib_iot_client.robot.CleanStatistics;
import com.elnolor.lib_iot_client.robot.CleanSum;
import com.obrinex.robot.atmobot.iot.CleanType;
import com.elnolor.lib_iot_client.robot.ComponentLifespan;
import com.obrinex.robot.atmobot.iot.ComponentType;
import com.elnolor.lib_iot_client.robot.DeviceLog;
import com.elnolor.lib_iot_client.robot.EcoRobotResponseListener;
import com.obrinex.robot.atmobot.iot.MoveAction;
import com.obrinex.robot.atmobot.iot.Schedule;

import org.w3c.dom.Element;

import java.util.ArrayList;

/**
 * The first robots' names for the same ctl commands (DH43).
 */
public class EcoRobotProtocol2 extends EcoRobotProtocol {
    public EcoRobotProtocol2(IIOTDevice device, Context context) {
        super(device, context);
    }

    public void Clean(CleanType type, CleanSpeed speed, CleanAction action, EcoRobotResponseListener<Object> listener) {
        Clean_Protocol(type, speed, action, listener);
    }

    public void Charge(boolean go, EcoRobotResponseListener<Object> listener) {
        Charge_Protocol(go, listener);
    }

    public void Move(MoveAction action) {
        Move_Protocol(action);
    }

    public void PlaySound(String sid, EcoRobotResponseListener<Object> listener) {
        PlaySound_Protocol(sid, listener);
    }

    public void GetBatteryInfo(EcoRobotResponseListener<String> listener) {
        GetBatteryInfo_Protocol(listener);
    }

    public void GetChargeState(EcoRobotResponseListener<ChargeState> listener) {
        GetChargeState_Protocol(listener);
    }

    public void GetCleanState(EcoRobotResponseListener<CleanState> listener) {
        GetCleanState_Protocol(listener);
    }

    public void GetCleanSum(EcoRobotResponseListener<CleanSum> listener) {
        GetCleanSum_Protocol(listener);
    }

    public void GetCleanLogs(int count, EcoRobotResponseListener<ArrayList<CleanStatistics>> listener) {
        GetCleanLogs_Protocol(count, listener);
    }

    public void GetLifeSpan(ComponentType type, EcoRobotResponseListener<ComponentLifespan> listener) {
        GetLifeSpan_Protocol(type, listener);
    }

    public void ResetLifeSpan(ComponentType type, EcoRobotResponseListener<Object> listener) {
        ResetLifeSpan_Protocol(type, listener);
    }

    public void GetSched(EcoRobotResponseListener<ArrayList<Schedule>> listener) {
        GetSched_Protocol(listener);
    }

    public void AddSched(Schedule schedule, EcoRobotResponseListener<Object> listener) {
        AddSched_Protocol(schedule, listener);
    }

    public void ModSched(String name, Schedule schedule, EcoRobotResponseListener<Object> listener) {
        ModSched_Protocol(name, schedule, listener);
    }

    public void DelSched(String name, EcoRobotResponseListener<Object> listener) {
        DelSched_Protocol(name, listener);
    }

    public void GetBlockTime(EcoRobotResponseListener<BlockTime> listener) {
        GetBlockTime_Protocol(listener);
    }

    public void SetBlockTime(BlockTime blockTime, EcoRobotResponseListener<Object> listener) {
        SetBlockTime_Protocol(blockTime, listener);
    }

    public void GetVersion(String name, EcoRobotResponseListener<String> listener) {
        GetVersion_Protocol(name, listener);
    }

    public void EmptyLog(EcoRobotResponseListener<Object> listener) {
        EmptyLog_Protocol(listener);
    }

    public void GetLogs_old(int count, EcoRobotResponseListener<ArrayList<DeviceLog>> listener) {
        GetLogs_Protocol(count, listener);
    }

    /**
     * The first robots take the time as attributes of the ctl itself.
     */
    public void SetTime_old(long utc, int timeZone, EcoRobotResponseListener<Object> listener) {
        Element ctl = ctl("SetTime", "t", String.valueOf(utc), "tz", String.valueOf(timeZone));
        command(ctl, listener);
    }
}
