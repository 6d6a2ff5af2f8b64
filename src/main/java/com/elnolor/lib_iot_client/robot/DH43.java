/*
 * Adapts a robot reached over XMPP to the EcoAllRobot interface. The constructor builds one
 * IOTXmppDevice and hands it to two protocol objects. Network info and WK version queries go to
 * ecoCommonRobot, and nearly every other command is passed unchanged to ecoRobotProtocol2.
 * setListener wraps the caller's EcoAllRobotListener in an EcoRobotListener adapter. The adapter
 * forwards each typed callback and also decodes raw control elements whose td is "Log" or
 * "WaterPermeability". GetLogs stores its listener in a field so that this Log branch can later
 * deliver parsed entries to it, which only happens once setListener has installed the adapter.
 */
package com.elnolor.lib_iot_client.robot;

import android.content.Context;

import com.elnolor.lib_iot_client.IOTClient;
import com.elnolor.lib_iot_client.IOTDeviceInfo;
import com.elnolor.lib_iot_client.IOTXmppDevice;
import com.elnolor.lib_iot_client.robot.protocol.EcoRobotProtocol2;
import com.elnolor.lib_iot_client.robot.protocol.EcoRobotWuKongProtocol;
import com.elnolor.lib_iot_client.util.DomUtils;
import com.elnolor.lib_iot_client.util.ErrCode;
import com.obrinex.robot.atmobot.iot.AppWorkMode;
import com.obrinex.robot.atmobot.iot.ChargeGoingReason;
import com.obrinex.robot.atmobot.iot.ChargeState;
import com.obrinex.robot.atmobot.iot.CleanAction;
import com.obrinex.robot.atmobot.iot.CleanSpeed;
import com.obrinex.robot.atmobot.iot.CleanType;
import com.obrinex.robot.atmobot.iot.ComponentType;
import com.obrinex.robot.atmobot.iot.DeviceErr;
import com.obrinex.robot.atmobot.iot.EventType;
import com.obrinex.robot.atmobot.iot.LogEvent;
import com.obrinex.robot.atmobot.iot.MoveAction;
import com.obrinex.robot.atmobot.iot.PowerOffReason;
import com.obrinex.robot.atmobot.iot.Schedule;
import com.obrinex.robot.atmobot.iot.SwitchType;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.w3c.dom.Element;

/**
 *Bot for xmpp protocol
 */
public class DH43 extends EcoAllRobot {
    /**
     * Single device connection shared by both protocol objects; Destroy passes through to it and
     * to nothing else.
     */
    IOTXmppDevice iotXmppDevice;
    /**
     * Receives almost every command, plus the adapter listener registered in setListener, so all
     * typed device events reach the caller through this object.
     */
    EcoRobotProtocol2 ecoRobotProtocol2;
    /**
     * Used only by GetNetInfo and GetWKVer, the two queries routed away from ecoRobotProtocol2.
     */
    EcoRobotWuKongProtocol ecoCommonRobot;
    Context context;
    /**
     * Bot for xmpp protocol
     * @param iotClient IOTClient
     * @param deviceInfo IOTDeviceInfo
     * @param context context
     */
    public DH43(IOTClient iotClient, IOTDeviceInfo deviceInfo, Context context) {
        super(iotClient, deviceInfo,context);
        this.context = context;
        // Created before the two protocol objects because both take it in their constructors,
        // which puts them on the same device connection.
        this.iotXmppDevice = new IOTXmppDevice(iotClient, deviceInfo, context);
        ecoRobotProtocol2 = new EcoRobotProtocol2(iotXmppDevice,context);
        ecoCommonRobot = new EcoRobotWuKongProtocol(iotXmppDevice,context);
    }

    @Override
    public void AddSched(Schedule schedule, EcoRobotResponseListener<Object> EcoRobotResponseListener) {
        ecoRobotProtocol2.AddSched(schedule,EcoRobotResponseListener);
    }

    @Override
    public void Charge(boolean state, EcoRobotResponseListener<Object> EcoRobotResponseListener) {
        ecoRobotProtocol2.Charge(state,EcoRobotResponseListener);
    }

    @Override
    public void Clean(CleanType cleanType, CleanSpeed cleanSpeed, CleanAction cleanAction, EcoRobotResponseListener<Object> EcoRobotResponseListener) {
        ecoRobotProtocol2.Clean(cleanType,cleanSpeed,cleanAction,EcoRobotResponseListener);
    }

    @Override
    public void DelSched(String id, EcoRobotResponseListener<Object> EcoRobotResponseListener) {
        ecoRobotProtocol2.DelSched(id,EcoRobotResponseListener);
    }

    @Override
    public void Destroy() {
        // Only the shared device is acted on; the protocol objects and any stored listeners are
        // left as they are.
        iotXmppDevice.Destroy();
    }

    @Override
    public void EmptyLog(EcoRobotResponseListener<Object> EcoRobotResponseListener) {
        ecoRobotProtocol2.EmptyLog(EcoRobotResponseListener);
    }

    @Override
    public void GetBatteryInfo(EcoRobotResponseListener<String> EcoRobotResponseListener) {
        ecoRobotProtocol2.GetBatteryInfo(EcoRobotResponseListener);
    }

    @Override
    public void GetBlockTime(EcoRobotResponseListener<BlockTime> EcoRobotResponseListener) {
        ecoRobotProtocol2.GetBlockTime(EcoRobotResponseListener);
    }

    @Override
    public void GetChargeState(EcoRobotResponseListener<ChargeState> EcoRobotResponseListener) {
        ecoRobotProtocol2.GetChargeState(EcoRobotResponseListener);
    }

    @Override
    public void GetCleanLogs(int count, EcoRobotResponseListener<ArrayList<CleanStatistics>> EcoRobotResponseListener) {
        ecoRobotProtocol2.GetCleanLogs(count,EcoRobotResponseListener);
    }

    @Override
    public void GetCleanState(EcoRobotResponseListener<CleanState> EcoRobotResponseListener) {
        ecoRobotProtocol2.GetCleanState(EcoRobotResponseListener);
    }

    @Override
    public void GetCleanSum(EcoRobotResponseListener<CleanSum> EcoRobotResponseListener) {
        ecoRobotProtocol2.GetCleanSum(EcoRobotResponseListener);
    }

    @Override
    public void GetLifeSpan(ComponentType componentType, EcoRobotResponseListener<ComponentLifespan> EcoRobotResponseListener) {
        ecoRobotProtocol2.GetLifeSpan(componentType,EcoRobotResponseListener);
    }

    /**
     * Listener from the most recent GetLogs call; a later call replaces it. The "Log" branch in
     * the setListener adapter reports to it, with parsed entries or with ErrCode.comErr.
     */
    EcoRobotResponseListener<ArrayList<DeviceLog>> logResponseListener;
    @Override
    public void GetLogs(int count, EcoRobotResponseListener<ArrayList<DeviceLog>> EcoRobotResponseListener) {
        logResponseListener = EcoRobotResponseListener;
        // The listener goes straight to the protocol's GetLogs_old call as well; the stored copy
        // is the one the Log branch uses.
        ecoRobotProtocol2.GetLogs_old(count,EcoRobotResponseListener);
    }

    @Override
    public void GetLowBatteryValue(EcoRobotResponseListener<Integer> ecoRobotResponseListener) {
        // Answers at once with a fixed 20 without asking the device; with a null listener nothing
        // happens.
        if (ecoRobotResponseListener != null) ecoRobotResponseListener.onResult(20);
    }

    @Override
    public void GetNetInfo(EcoRobotResponseListener<EcoRobotNetInfo> EcoRobotResponseListener) {
        // One of only two calls served by ecoCommonRobot rather than ecoRobotProtocol2.
        ecoCommonRobot.GetNetInfo(EcoRobotResponseListener);
    }

    @Override
    public void GetOnOff(SwitchType switchType, EcoRobotResponseListener<Boolean> EcoRobotResponseListener) {
        ecoRobotProtocol2.GetOnOff(switchType,EcoRobotResponseListener);
    }

    @Override
    public void GetSched(EcoRobotResponseListener<ArrayList<Schedule>> EcoRobotResponseListener) {
        ecoRobotProtocol2.GetSched(EcoRobotResponseListener);
    }

    @Override
    public void GetVersion(String key, EcoRobotResponseListener<String> EcoRobotResponseListener) {
        ecoRobotProtocol2.GetVersion(key,EcoRobotResponseListener);
    }

    @Override
    public void GetWKVer(EcoRobotResponseListener<EcoRobotWKVer> EcoRobotResponseListener) {
        ecoCommonRobot.GetWKVer(EcoRobotResponseListener);
    }

    @Override
    public void GetWaterBoxInfo(EcoRobotResponseListener<Boolean> ecoRobotResponseListener) {
        ecoRobotProtocol2.GetWaterBoxInfo(ecoRobotResponseListener);
    }

    @Override
    public void GetWaterPermeability(EcoRobotResponseListener<Integer> ecoRobotResponseListener) {
        ecoRobotProtocol2.GetWaterPermeability(ecoRobotResponseListener);
    }

    @Override
    public void LocateMe(EcoRobotResponseListener<Object> EcoRobotResponseListener) {
        // Locating is done by asking the robot to play sound "0"; no other command is sent.
        ecoRobotProtocol2.PlaySound("0",EcoRobotResponseListener);
    }

    @Override
    public void ModSched(String id, Schedule schedule, EcoRobotResponseListener<Object> EcoRobotResponseListener) {
        ecoRobotProtocol2.ModSched(id,schedule,EcoRobotResponseListener);
    }

    @Override
    public void Move(MoveAction moveAction) {
        ecoRobotProtocol2.Move(moveAction);
    }

    @Override
    public void ResetLifeSpan(ComponentType componentType, EcoRobotResponseListener<Object> EcoRobotResponseListener) {
        ecoRobotProtocol2.ResetLifeSpan(componentType, EcoRobotResponseListener);
    }

    @Override
    public void SetBlockTime(BlockTime blockTime, EcoRobotResponseListener<Object> EcoRobotResponseListener) {
        ecoRobotProtocol2.SetBlockTime(blockTime, EcoRobotResponseListener);
    }

    @Override
    public void SetOnOff(SwitchType curSwitchType, boolean state, EcoRobotResponseListener<Object> EcoRobotResponseListener) {
        ecoRobotProtocol2.SetOnOff(curSwitchType,state,EcoRobotResponseListener);
    }

    @Override
    public void SetTime(long time, int timeZone, EcoRobotResponseListener<Object> EcoRobotResponseListener) {
        // Goes to the protocol's SetTime_old variant with time and timeZone passed through
        // unchanged.
        ecoRobotProtocol2.SetTime_old(time, timeZone, EcoRobotResponseListener);
    }

    @Override
    public void SetWaterPermeability(int permeability, EcoRobotResponseListener<Object> EcoRobotResponseListener) {
        ecoRobotProtocol2.SetWaterPermeability(permeability, EcoRobotResponseListener);
    }

    @Override
    public void setListener(EcoAllRobotListener ecoRobotListener) {
        // One adapter is registered with the protocol. Each of its callbacks checks the
        // ecoRobotListener captured here for null before forwarding, so passing null silences
        // events instead of throwing.
        ecoRobotProtocol2.SetListener(new EcoRobotListener() {


            @Override
            public void onRecevieCtl(Element xmlNode) {
                // td picks how the raw element is decoded; only "Log" and "WaterPermeability" are
                // handled, and any other value is ignored here.
                String td = xmlNode.getAttribute("td");
                if (td.equals("Log")) {
                    // Each Log element yields at most one DeviceLog, so the list delivered holds a
                    // single entry on success.
                    ArrayList<DeviceLog> logs = new ArrayList<>();
                    DomUtils domUtils = DomUtils.getInstance();
                    String evt = domUtils.getNodeAttribute(xmlNode, "evt");
                    String time = domUtils.getNodeAttribute(xmlNode, "time");
                    // The 'HH' field is the 0-23 hour of day, and
                    // parsing uses the default time zone. So the stored epoch milliseconds depend
                    // on the phone's zone setting.
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                    try {
                        DeviceLog deviceLog = new DeviceLog();
                        // evt is mapped through LogEvent.getEnum and time is parsed with the
                        // pattern above into epoch milliseconds.
                        deviceLog.event = LogEvent.getEnum(evt);
                        Date date = simpleDateFormat.parse(time);
                        deviceLog.time = date.getTime();
                        logs.add(deviceLog);
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (logResponseListener != null) logResponseListener.onErr(ErrCode.comErr, e.getMessage());
                        return;
                    }
                    // Reached only after a successful parse, so the stored listener never gets an
                    // empty list from this branch.
                    if (logResponseListener != null) logResponseListener.onResult(logs);
                }
                else if("WaterPermeability".equals(td)){
                    try {
                        DomUtils domUtils = DomUtils.getInstance();
                        // The "v" attribute is parsed as a decimal integer, so "2" leads to
                        // onWaterPermeability(2). A non-numeric value throws
                        // NumberFormatException, which is only printed, and no callback is made.
                        String permeability = domUtils.getNodeAttribute(xmlNode,"v");
                        if (ecoRobotListener != null) ecoRobotListener.onWaterPermeability(Integer.parseInt(permeability));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void offLine() {
                // The remaining callbacks pass their arguments through unchanged, each behind the
                // same null check on ecoRobotListener.
                if (ecoRobotListener != null) ecoRobotListener.offLine();
            }

            @Override
            public void onActionError(int errCode, String errDesc, String deviceId) {
                if (ecoRobotListener != null) ecoRobotListener.onActionError(errCode, errDesc, deviceId);
            }

            @Override
            public void onAppWorkMode(AppWorkMode appWorkMode) {
                if (ecoRobotListener != null) ecoRobotListener.onAppWorkMode(appWorkMode);
            }

            @Override
            public void onBatteryInfo(String battery) {
                if (ecoRobotListener != null) ecoRobotListener.onBatteryInfo(battery);
            }

            @Override
            public void onChargeGoingFail(boolean chargeGoingFail) {
                if (ecoRobotListener != null) ecoRobotListener.onChargeGoingFail(chargeGoingFail);
            }

            @Override
            public void onChargeState(ChargeState chargeState, ChargeGoingReason chargeReason) {
                if (ecoRobotListener != null) ecoRobotListener.onChargeState(chargeState, chargeReason);
            }



            @Override
            public void onCleanReport(CleanState cleanState) {
                if (ecoRobotListener != null) ecoRobotListener.onCleanReport(cleanState);
            }

            @Override
            public void onCleanStatistics(CleanStatistics cleanStatistics) {
                if (ecoRobotListener != null) ecoRobotListener.onCleanStatistics(cleanStatistics);
            }

            @Override
            public void onDustCase(String dustCase) {
                if (ecoRobotListener != null) ecoRobotListener.onDustCase(dustCase);
            }

            @Override
            public void onErr(ArrayList<DeviceErr> errs) {
                if (ecoRobotListener != null) ecoRobotListener.onErr(errs);
            }

            @Override
            public void onEvent(EventType eventType) {
                if (ecoRobotListener != null) ecoRobotListener.onEvent(eventType);
            }

            @Override
            public void onLifeSpan(ComponentLifespan componentLifespan) {
                if (ecoRobotListener != null) ecoRobotListener.onLifeSpan(componentLifespan);
            }

            @Override
            public void onLine() {
                if (ecoRobotListener != null) ecoRobotListener.onLine();
            }

            @Override
            public void onMapSt(MapBuildState mapBuildState) {
                if (ecoRobotListener != null) ecoRobotListener.onMapSt(mapBuildState);
            }

            @Override
            public void onPowerOff(String battery, PowerOffReason powerOffReason) {
                if (ecoRobotListener != null) ecoRobotListener.onPowerOff(battery, powerOffReason);
            }

            @Override
            public void onRobotChargePosionChange(Position position) {
                if (ecoRobotListener != null) ecoRobotListener.onRobotChargePosionChange(position);
            }

            @Override
            public void onRobotPosionChange(DevicePosition devicePosition) {
                if (ecoRobotListener != null) ecoRobotListener.onRobotPosionChange(devicePosition);
            }

            @Override
            public void onSched(ArrayList<Schedule> schedules) {
                if (ecoRobotListener != null) ecoRobotListener.onSched(schedules);
            }

            @Override
            public void onWaterBoxInfo(String ver) {
                if (ecoRobotListener != null) ecoRobotListener.onWaterBoxInfo(ver);
            }
        });
    }

    /**
     * Registering a plain EcoRobotListener is refused with a RuntimeException. Callers must use
     * the EcoAllRobotListener overload, which carries the extra water-permeability callback fed by
     * the adapter above.
     */
    @Override
    public void setListener(EcoRobotListener ecoRobotListener) {
        throw new RuntimeException("please use EcoAllRobotListener");
    }
}
