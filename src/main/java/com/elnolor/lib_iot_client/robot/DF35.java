/*
 * Wraps one robot model behind the EcoAllRobot interface by passing nearly every command and query
 * to an EcoRobotProtocol, and the network-info and WuKong-version queries to an
 * EcoRobotWuKongProtocol. Both protocol objects talk through the same IOTXmppDevice, which Destroy
 * tears down. When debug is enabled, most methods answer at once with canned values or the
 * protocol's simulated data. The device's pushed reports reach the app listener through the
 * wrapper built in setListener. Along the way, charge, clean and error reports are cached and
 * merged by parseAppWorkMode into one AppWorkMode, and the app is notified only when that mode
 * changes.
 */
package com.elnolor.lib_iot_client.robot;

import android.content.Context;

import com.elnolor.lib_iot_client.IOTClient;
import com.elnolor.lib_iot_client.IOTDeviceInfo;
import com.elnolor.lib_iot_client.IOTXmppDevice;
import com.elnolor.lib_iot_client.robot.protocol.EcoRobotProtocol;
import com.elnolor.lib_iot_client.robot.protocol.EcoRobotWuKongProtocol;
import com.elnolor.lib_iot_client.util.DomUtils;
import com.obrinex.robot.atmobot.iot.AppWorkMode;
import com.obrinex.robot.atmobot.iot.ChargeGoingReason;
import com.obrinex.robot.atmobot.iot.ChargeState;
import com.obrinex.robot.atmobot.iot.CleanAction;
import com.obrinex.robot.atmobot.iot.CleanMode;
import com.obrinex.robot.atmobot.iot.CleanSpeed;
import com.obrinex.robot.atmobot.iot.CleanStatus;
import com.obrinex.robot.atmobot.iot.CleanType;
import com.obrinex.robot.atmobot.iot.ComponentType;
import com.obrinex.robot.atmobot.iot.DeviceErr;
import com.obrinex.robot.atmobot.iot.EventType;
import com.obrinex.robot.atmobot.iot.MoveAction;
import com.obrinex.robot.atmobot.iot.PowerOffReason;
import com.obrinex.robot.atmobot.iot.Schedule;
import com.obrinex.robot.atmobot.iot.SwitchType;

import java.util.ArrayList;

import org.w3c.dom.Element;

public class DF35 extends EcoAllRobot {

    Context context;
    /**
     * The single XMPP device created in the constructor and shared by both protocol objects, so
     * commands from either go over the same connection.
     */
    IOTXmppDevice iotXmppDevice;
    EcoRobotProtocol ecoRobotProtocol;
    EcoRobotWuKongProtocol ecoCommonRobot;
    /**
     * The superclass is given the client and device info too, but this class's own commands go
     * only through the XMPP device and protocols built here.
     */
    DF35(IOTClient iotClient, IOTDeviceInfo deviceInfo, Context context) {
        super(iotClient, deviceInfo, context);
        this.context = context;
        this.iotXmppDevice = new IOTXmppDevice(iotClient,deviceInfo,context);
        this.ecoRobotProtocol = new EcoRobotProtocol(iotXmppDevice,context);
        this.ecoCommonRobot = new EcoRobotWuKongProtocol(iotXmppDevice,context);
    }

    /**
     * When true, most commands skip the device and report success or fixed data.
     * GetLowBatteryValue, GetNetInfo, GetTime, GetWKVer, the water-box, water-permeability and
     * work-mode methods, and Move ignore this flag.
     */
    protected boolean isDebug = false;
    public void EnableDebug(boolean isDebug){
        this.isDebug = isDebug;
    }

    @Override
    public void Destroy() {
        // Only the shared XMPP device is destroyed here; the protocol objects are left as they are
        // and depend on that device.
        iotXmppDevice.Destroy();
    }

    @Override
    public void GetAppWorkMode(EcoRobotResponseListener<AppWorkMode> responseListener) {
        // A null listener makes the call a no-op, so no query is sent to the device.
        if(responseListener == null)
            return;
        // In debug mode the answer is always CLEANING, whatever the cached state.
        if(isDebug) {
            responseListener.onResult(AppWorkMode.CLEANING);
            return;
        }
        // The cached mode is set in this class only by the callbacks installed in setListener.
        // Until setListener has been called and enough reports have arrived, the mode stays UNKNOW
        // and each call queries the device through the charge-state chain.
        if(_appWorkMode == AppWorkMode.UNKNOW)
            getAppWorkMode(responseListener);
        else
            responseListener.onResult(_appWorkMode);
    }


    @Override
    public void FactoryReset(EcoRobotResponseListener<Object> responseListener) {
        // In debug mode a listener gets an empty string as the success result, and a null listener
        // is skipped. The other command methods below repeat this pattern.
        if(isDebug){
            if (responseListener != null) {
                responseListener.onResult("");
            }
            return;
        }
        ecoRobotProtocol.FactoryReset_Protocol(responseListener);
    }


    @Override
    public void AddSched(Schedule schedule, EcoRobotResponseListener<Object> responseListener) {
        if(isDebug){
            if (responseListener != null) {
                responseListener.onResult("");
            }
            return;
        }
        ecoRobotProtocol.AddSched_Protocol(schedule, responseListener);
    }

    @Override
    public void Charge(boolean isOnCharge, EcoRobotResponseListener<Object> responseListener) {
        if(isDebug) {
            if (responseListener != null) {
                responseListener.onResult("");
            }
            return;
        }
        ecoRobotProtocol.Charge_Protocol(isOnCharge, responseListener);
    }

    @Override
    public void Clean(CleanType cleanMode, CleanSpeed cleanSpeed, CleanAction cleanAction, EcoRobotResponseListener<Object> responseListener) {
        if(isDebug) {
            if (responseListener != null) {
                responseListener.onResult("");
            }
            return;
        }
        ecoRobotProtocol.Clean_Protocol(cleanMode,cleanSpeed,cleanAction, responseListener);
    }

    @Override
    public void DelSched(String schedId, EcoRobotResponseListener<Object> responseListener) {
        if(isDebug) {
            if (responseListener != null) {
                responseListener.onResult("");
            }
            return;
        }
        ecoRobotProtocol.DelSched_Protocol(schedId,responseListener);
    }

    @Override
    public void GetBatteryInfo(EcoRobotResponseListener<String> responseListener) {
        // The debug battery level is the fixed string "88".
        if(isDebug) {
            if (responseListener != null) {
                responseListener.onResult("88");
            }
            return;
        }
        ecoRobotProtocol.GetBatteryInfo_Protocol(responseListener);
    }

    @Override
    public void GetChargeState(EcoRobotResponseListener<ChargeState> responseListener) {
        if(isDebug) {
            if (responseListener != null) {
                responseListener.onResult(ChargeState.GOING);
            }
            return;
        }
        ecoRobotProtocol.GetChargeState_Protocol(responseListener);
    }

    @Override
    public void GetCleanLogs(int range, EcoRobotResponseListener<ArrayList<CleanStatistics>> responseListener) {
        if(isDebug){
            // Unlike the command methods, debug queries for logs, clean state, sums, errors,
            // lifespans and schedules are answered by the protocol's simulated methods rather than
            // by inline constants.
            ecoRobotProtocol.GetCleanLogsSim(range,responseListener);
            return;
        }
        ecoRobotProtocol.GetCleanLogs_Protocol(range,responseListener);
    }

    @Override
    public void GetCleanState(EcoRobotResponseListener<CleanState> responseListener) {
        if(isDebug){
            ecoRobotProtocol.GetCleanStateSim(responseListener);
            return;
        }
        ecoRobotProtocol.GetCleanState_Protocol(responseListener);
    }

    @Override
    public void GetCleanSum(EcoRobotResponseListener<CleanSum> responseListener) {
        if(isDebug){
            ecoRobotProtocol.GetCleanSumSim(responseListener);
            return;
        }
        ecoRobotProtocol.GetCleanSum_Protocol(responseListener);
    }

    @Override
    public void GetError(EcoRobotResponseListener<ArrayList<DeviceErr>> responseListener) {
        if(isDebug){
            ecoRobotProtocol.GetErrorSim(responseListener);
            return;
        }
        ecoRobotProtocol.GetError_Protocol(responseListener);
    }

    @Override
    public void GetLifeSpan(ComponentType componentType, EcoRobotResponseListener<ComponentLifespan> responseListener) {
        if(isDebug){
            ecoRobotProtocol.GetLifeSpanSim(componentType,responseListener);
            return;
        }
        ecoRobotProtocol.GetLifeSpan_Protocol(componentType,responseListener);
    }

    @Override
    public void GetLowBatteryValue(EcoRobotResponseListener<Integer> responseListener) {
        // The low-battery threshold is always 10, with no device query and no debug check.
        if (responseListener != null) {
            responseListener.onResult(10);
        }
    }

    @Override
    public void GetNetInfo(EcoRobotResponseListener<EcoRobotNetInfo> responseListener) {
        // Network info comes from the WuKong protocol object, not from ecoRobotProtocol, and is
        // always sent to the device even in debug mode.
        ecoCommonRobot.GetNetInfo(responseListener);
    }

    @Override
    public void GetOnOff(SwitchType switchType, EcoRobotResponseListener<Boolean> enableBoolean) {
        if(isDebug){
            if (enableBoolean != null) {
                enableBoolean.onResult(false);
            }
            return;
        }
        ecoRobotProtocol.GetOnOff(switchType,enableBoolean);
    }

    @Override
    public void GetSched(EcoRobotResponseListener<ArrayList<Schedule>> scheduleListResponseListener) {
        if(isDebug){
            ecoRobotProtocol.GetSchedSim(scheduleListResponseListener);
            return;
        }
        ecoRobotProtocol.GetSched_Protocol(scheduleListResponseListener);
    }

    @Override
    public void GetTime(EcoRobotResponseListener<DeviceTime> responseListener) {
        // Always sent to the device, even in debug mode.
        ecoRobotProtocol.GetTime(responseListener);
    }

    @Override
    public void GetVersion(String versionType, EcoRobotResponseListener<String> stringResponseListener) {
        if(isDebug){
            if (stringResponseListener != null) {
                // The debug version string is returned for any versionType.
                stringResponseListener.onResult("0.16.22");
            }
            return;
        }
        ecoRobotProtocol.GetVersion_Protocol(versionType,stringResponseListener);
    }

    @Override
    public void GetWKVer(EcoRobotResponseListener<EcoRobotWKVer> ecoRobotWKVerEcoRobotResponseListener) {
        ecoCommonRobot.GetWKVer(ecoRobotWKVerEcoRobotResponseListener);
    }

    @Override
    public void GetWaterBoxInfo(EcoRobotResponseListener<Boolean> booleanEcoRobotResponseListener) {
        // The water-box, water-permeability and work-mode methods below always reach the device,
        // even in debug mode.
        ecoRobotProtocol.GetWaterBoxInfo(booleanEcoRobotResponseListener);
    }

    @Override
    public void GetWaterPermeability(EcoRobotResponseListener<Integer> integerEcoRobotResponseListener) {
        ecoRobotProtocol.GetWaterPermeability(integerEcoRobotResponseListener);
    }

    @Override
    public void GetWorkMode(EcoRobotResponseListener<CleanMode> readAreaListResponseListener) {
        ecoRobotProtocol.GetWorkMode(readAreaListResponseListener);
    }

    @Override
    public void LocateMe(EcoRobotResponseListener<Object> responseListener) {
        if(isDebug) {
            if (responseListener != null) {
                responseListener.onResult("");
            }
            return;
        }
        // Locating the robot is done by asking the device to play a sound, with the argument "0".
        ecoRobotProtocol.PlaySound_Protocol("0",responseListener);
    }

    @Override
    public void ModSched(String orginSchdeId, Schedule newSchedInfo, EcoRobotResponseListener<Object> responseListener) {
        if(isDebug) {
            if (responseListener != null) {
                responseListener.onResult("");
            }
            return;
        }
        ecoRobotProtocol.ModSched_Protocol(orginSchdeId,newSchedInfo,responseListener);
    }

    @Override
    public void Move(MoveAction moveAction) {
        // Move has no listener and no debug check, so it always sends the move action to the
        // device.
        ecoRobotProtocol.Move_Protocol(moveAction);
    }

    @Override
    public void ResetLifeSpan(ComponentType cType, EcoRobotResponseListener<Object> responseListener) {
        if(isDebug) {
            if (responseListener != null) {
                responseListener.onResult("");
            }
            return;
        }
        ecoRobotProtocol.ResetLifeSpan_Protocol(cType,responseListener);
    }

    @Override
    public void SetOnOff(SwitchType switchType, boolean onOff, EcoRobotResponseListener<Object> responseListener) {
        if(isDebug) {
            if (responseListener != null) {
                responseListener.onResult("");
            }
            return;
        }
        ecoRobotProtocol.SetOnOff(switchType,onOff,responseListener);
    }

    @Override
    public void SetTime(long timemill, int timeZone, EcoRobotResponseListener<Object> responseListener) {
        if(isDebug) {
            if (responseListener != null) {
                responseListener.onResult("");
            }
            return;
        }
        ecoRobotProtocol.SetTime_Protocol(timemill,timeZone,responseListener);
    }

    @Override
    public void SetWaterPermeability(int percent, EcoRobotResponseListener<Object> responseListener) {
       // Always sent to the device, even in debug mode, with percent passed through unchanged.
       ecoRobotProtocol.SetWaterPermeability(percent,responseListener);
    }

    @Override
    public void SetWorkMode(CleanMode cleanMode, EcoRobotResponseListener<Object> responseListener) {
        ecoRobotProtocol.SetWorkMode(cleanMode,responseListener);
    }


    /***********监听逻辑处理*******************/

    protected AppWorkMode _appWorkMode = AppWorkMode.UNKNOW;
    /**
     * These caches hold the last charge, clean and error reports from the device and are the
     * inputs to parseAppWorkMode. They start in unknown states, so the derived mode stays UNKNOW
     * until every kind of report has come in.
     */
    protected ChargeState _chargeState = ChargeState.UNKNOWN;
    protected CleanState _cleanState = new CleanState();
    /**
     * The error starts as UNKNOW, not null. onErr later sets it to null for "no error" or to
     * HOST_HANG for "some error", so UNKNOW here means only "no error report yet".
     */
    protected DeviceErr _deviceErr = DeviceErr.UNKNOW;

    /**
     * Starts the chain for an unknown mode by asking for the charge state. The result is handed to
     * a ChargeStateToWorkModeListener that is given this robot and the caller's listener.
     */
    protected void getAppWorkMode(EcoRobotResponseListener<AppWorkMode> responseListener){
        GetChargeState(new ChargeStateToWorkModeListener(this,responseListener));
    }
    /**
     * Merges the three inputs by fixed precedence: unknown input, then error, then non-IR cleaning
     * or paused, then charging, then going to charge, then IR cleaning or paused, then standby.
     * For example, SLOT_CHARGING with an IR clean in CLEANNING and a null error gives CHARGING,
     * because the charge check comes before the IR check.
     */
    protected AppWorkMode parseAppWorkMode(ChargeState chargeState,CleanState cleanState,DeviceErr err){
        // If any input is still in its unknown state, the result is UNKNOW. This happens before
        // any null checks, so cleanState is dereferenced here.
        if(err == DeviceErr.UNKNOW || chargeState == ChargeState.UNKNOWN || cleanState.status == CleanStatus.UNKNOW || cleanState.type == CleanType.UNKNOWN)
        {
            return AppWorkMode.UNKNOW;
        }

        // Reaching this point with a non-null err means a real error was reported, because UNKNOW
        // has already returned. ERROR therefore outranks every clean and charge state.
        if (err != null && err != null) {
            return AppWorkMode.ERROR;
        }

        // IR cleans are left out here so that charging and going-to-charge take precedence over
        // them. Only a non-IR clean in CLEANNING or PAUSED wins over the charge state.
        if (cleanState != null && cleanState.type != CleanType.IR) {
            CleanStatus cleanStatus = cleanState.status;
            if (cleanStatus == CleanStatus.CLEANNING) {
                return AppWorkMode.CLEANING;
            } else if (cleanStatus == CleanStatus.PAUSED) {
                return AppWorkMode.CLEAN_PAUSE;
            }
        }

        // Both slot and wire charging map to the same CHARGING mode. Other charge states fall
        // through to the later checks.
        if (chargeState != null) {
            if (chargeState == ChargeState.SLOT_CHARGING || chargeState == ChargeState.WIRE_CHARGING) {
                return AppWorkMode.CHARGING;
            } else if (chargeState == ChargeState.GOING) {
                return AppWorkMode.GOING_CHARGE;
            }
        }

        // An IR clean becomes the IR mode only when it is cleaning or paused and the robot is not
        // charging or going to charge.
        if (cleanState != null) {
            CleanStatus cleanStatus = cleanState.status;
            if ((cleanStatus == CleanStatus.CLEANNING || cleanStatus == CleanStatus.PAUSED)
                    && CleanType.IR == cleanState.type) {
                return AppWorkMode.IR;
            }
        }

        // Anything not matched above, such as an idle clean state with a known, non-charging
        // charge state, counts as STANDBY.
        return AppWorkMode.STANDBY;
    }

    /**
     * This field is assigned after the protocol listener is installed. The wrapper's callbacks use
     * the setListener parameter captured in the closure, not this field.
     */
    private EcoAllRobotListener ecoRobotListener;
    @Override
    public void setListener(final EcoAllRobotListener ecoRobotListener)
    {
        // Every callback forwards to the app listener when one is given. The charge, clean and
        // error callbacks also update the caches even when the app listener is null, so the
        // derived mode is still tracked.
        ecoRobotProtocol.SetListener(new EcoRobotListener() {
            @Override
            public void offLine() {
                if (ecoRobotListener != null) {
                    ecoRobotListener.offLine();
                }
            }

            @Override
            public void onActionError(int actionType, String actionFunc, String actionParam) {
                if (ecoRobotListener != null) {
                    ecoRobotListener.onActionError(actionType, actionFunc, actionParam);
                }
            }

            @Override
            public void onAppWorkMode(AppWorkMode appWorkMode) {
                if (ecoRobotListener != null) {
                    ecoRobotListener.onAppWorkMode(appWorkMode);
                }
            }

            @Override
            public void onBatteryInfo(String battery) {
                if (ecoRobotListener != null) {
                    ecoRobotListener.onBatteryInfo(battery);
                }
            }

            @Override
            public void onChargeGoingFail(boolean isFail) {
                if (ecoRobotListener != null) {
                    ecoRobotListener.onChargeGoingFail(isFail);
                }
            }

            @Override
            public void onChargeState(ChargeState chargeState, ChargeGoingReason chargeGoingReason) {
                if (ecoRobotListener != null) {
                    ecoRobotListener.onChargeState(chargeState, chargeGoingReason);
                }
                // The raw charge report is forwarded first and then cached. The merged mode is
                // recomputed from it together with the last known clean state and error.
                _chargeState = chargeState;
                AppWorkMode appWorkMode = parseAppWorkMode(chargeState,_cleanState,_deviceErr);
                if(appWorkMode != null){
                    // onAppWorkMode fires only when the merged mode differs from the cached one,
                    // so repeated reports that don't change the mode produce no notification. A
                    // recomputed UNKNOW also counts as a change.
                    if(_appWorkMode != null && _appWorkMode != appWorkMode){
                        _appWorkMode = appWorkMode;
                        if (ecoRobotListener != null) {
                            ecoRobotListener.onAppWorkMode(_appWorkMode);
                        }
                    }
                }
            }

            @Override
            public void onCleanReport(CleanState cleanState) {
                if (ecoRobotListener != null) {
                    ecoRobotListener.onCleanReport(cleanState);
                }
                // The same update-and-notify steps as for charge reports. Here the new clean state
                // replaces the cache, and the cached charge state and error are reused.
                _cleanState = cleanState;
                AppWorkMode appWorkMode = parseAppWorkMode(_chargeState,cleanState,_deviceErr);
                if(appWorkMode != null){
                    if(_appWorkMode != null && _appWorkMode != appWorkMode){
                        _appWorkMode = appWorkMode;
                        if (ecoRobotListener != null) {
                            ecoRobotListener.onAppWorkMode(_appWorkMode);
                        }
                    }
                }

            }

            @Override
            public void onCleanStatistics(CleanStatistics cleanStatistics) {
                if (ecoRobotListener != null) {
                    ecoRobotListener.onCleanStatistics(cleanStatistics);
                }
            }

            @Override
            public void onDustCase(String status) {
                if (ecoRobotListener != null) {
                    ecoRobotListener.onDustCase(status);
                }
            }

            @Override
            public void onErr(ArrayList<DeviceErr> deviceErrs) {
                if (ecoRobotListener != null) {
                    ecoRobotListener.onErr(deviceErrs);
                }
                if(noErrorIn(deviceErrs))
                    _deviceErr = null;
                else
                    _deviceErr = DeviceErr.HOST_HANG;

                // For example, an error list that noErrorIn rejects, arriving while the robot is
                // CLEANING with known charge and clean states, turns the mode into ERROR and fires
                // onAppWorkMode once.
                AppWorkMode appWorkMode = parseAppWorkMode(_chargeState,_cleanState,_deviceErr);
                if(appWorkMode != null){
                    if(_appWorkMode != null && _appWorkMode != appWorkMode){
                        _appWorkMode = appWorkMode;
                        if (ecoRobotListener != null) {
                            ecoRobotListener.onAppWorkMode(_appWorkMode);
                        }
                    }
                }
            }

            @Override
            public void onEvent(EventType eventType) {
                if (ecoRobotListener != null) {
                    ecoRobotListener.onEvent(eventType);
                }
            }

            @Override
            public void onLifeSpan(ComponentLifespan componentLifespan) {
                if (ecoRobotListener != null) {
                    ecoRobotListener.onLifeSpan(componentLifespan);
                }
            }

            @Override
            public void onLine() {
                if (ecoRobotListener != null) {
                    ecoRobotListener.onLine();
                }
            }

            // Map build state reports are dropped and never reach the app listener.
            @Override
            public void onMapSt(MapBuildState mapBuildState) {

            }

            @Override
            public void onPowerOff(String whoPowerOff, PowerOffReason powerOffReason) {
                if (ecoRobotListener != null) {
                    ecoRobotListener.onPowerOff(whoPowerOff, powerOffReason);
                }
            }

            @Override
            public void onRecevieCtl(Element element) {
                try {
                    // Of the control messages pushed by the device, only those whose "td"
                    // attribute is "WaterPermeability" are forwarded, with their "v" attribute
                    // parsed as an int.
                    String td = DomUtils.getInstance().getNodeAttribute(element, "td");
                    if("WaterPermeability".equals(td)) {
                        if (ecoRobotListener != null) {
                            ecoRobotListener.onWaterPermeability(Integer.parseInt(DomUtils.getInstance().getNodeAttribute(element, "v")));
                        }
                    }
                } catch (Exception e){
                    // Any exception while reading or parsing the attributes, such as a non-numeric
                    // "v", is printed and the message is dropped. The listener is not called.
                    e.printStackTrace();
                }
            }

            @Override
            public void onRobotChargePosionChange(Position position) {
                if (ecoRobotListener != null) {
                    ecoRobotListener.onRobotChargePosionChange(position);
                }
            }

            @Override
            public void onRobotPosionChange(DevicePosition devicePosition) {
                if (ecoRobotListener != null) {
                    ecoRobotListener.onRobotPosionChange(devicePosition);
                }
            }

            @Override
            public void onSched(ArrayList<Schedule> schedules) {
                if (ecoRobotListener != null) {
                    ecoRobotListener.onSched(schedules);
                }
            }

            @Override
            public void onWaterBoxInfo(String type) {
                if (ecoRobotListener != null) {
                    ecoRobotListener.onWaterBoxInfo(type);
                }
            }
        });
        this.ecoRobotListener = ecoRobotListener;
    }

    @Override
    public void setListener(EcoRobotListener ecoRobotListener){
        // This robot only accepts the EcoAllRobotListener overload. Passing a plain
        // EcoRobotListener always throws, so callers must use that overload.
        throw new RuntimeException("please use EcoAllRobotListener");
    }
}
