/*
 * Drives one robot over XMPP: commands and queries go to a protocol object that sends ctl
 * elements, and pushed reports come back through a wrapper listener installed by setListener. The
 * wrapper forwards each report to the caller's listener and keeps cached charge state, clean state
 * and error, from which parseAppWorkMode derives one work mode and announces its changes. Map data
 * lives in one shared MapInfo: RefreshMap fetches its geometry and then pulls, one at a time, each
 * piece whose CRC differs, while MapS pushes apply single-cell updates. A Timer re-sends the map
 * auto-report request every 10 seconds between StartMonitorMapChange and StopMonitorMapChange.
 * With debug enabled, most calls answer with fixed or simulated data, and a Handler loop feeds
 * sample ctl elements to the listener.
 */
package com.elnolor.lib_iot_client.robot;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.elnolor.lib_iot_client.IOTClient;
import com.elnolor.lib_iot_client.IOTDeviceInfo;
import com.elnolor.lib_iot_client.IOTXmppDevice;
import com.elnolor.lib_iot_client.robot.protocol.EcoRobotProtocol;
import com.elnolor.lib_iot_client.robot.protocol.EcoRobotWuKongProtocol;
import com.elnolor.lib_iot_client.util.DomUtils;
import com.elnolor.lib_iot_client.util.RandomUtil;
import com.obrinex.robot.atmobot.iot.AppWorkMode;
import com.obrinex.robot.atmobot.iot.ChargeGoingReason;
import com.obrinex.robot.atmobot.iot.ChargeState;
import com.obrinex.robot.atmobot.iot.CleanAction;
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

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.w3c.dom.Element;

public class DN720 extends EcoAllRobot {
    /**
     * When true, most calls skip the device and answer at once with canned or simulated results;
     * EnableDebug sets it.
     */
    protected boolean isDebug = false;
    private MapChangeListener mapChangeListener;
    /**
     * Shared by both protocol objects and by SetMapAutoReport for sending ctl elements; Destroy
     * tears it down.
     */
    IOTXmppDevice iotXmppDevice;
    EcoRobotProtocol ecoRobotProtocol;
    EcoRobotWuKongProtocol ecoCommonRobot;
    /**
     * The single map instance that MapS pushes, RefreshMap and piece pulls all modify in place;
     * map listeners receive this same object on every change.
     */
    private MapInfo mapInfo = new MapInfo();

    public DN720(IOTClient client, IOTDeviceInfo info, Context context) {
        super(client, info, context);
        // The context is kept in this class's own field because RefreshMap reads it to open the
        // debug map asset.
        this.context=context;
        iotXmppDevice =new IOTXmppDevice(client,info,context);
        ecoRobotProtocol =new EcoRobotProtocol(iotXmppDevice,context);
        ecoCommonRobot = new EcoRobotWuKongProtocol(iotXmppDevice,context);
    }

    @Override
    public void setListener(EcoRobotListener ecoRobotListener) {


        // The wrapper captures the parameter rather than the field, so each wrapper keeps
        // forwarding to the listener it was built with.
        ecoRobotProtocol.SetListener(new EcoRobotListener() {
            @Override
            public void onEvent(EventType eventType) {
                if (ecoRobotListener != null) ecoRobotListener.onEvent(eventType);
            }

            @Override
            public void onErr(ArrayList<DeviceErr> errs) {
                if (ecoRobotListener != null) ecoRobotListener.onErr(errs);

                // null in _deviceErr means no error, and any reported error becomes HOST_HANG,
                // because parseAppWorkMode only tells error from no error.
                if (noErrorIn(errs)) {

                    _deviceErr = null;
                }  else {

                    _deviceErr = DeviceErr.HOST_HANG;
                }

                final AppWorkMode _appWorkMode1 = parseAppWorkMode(_chargeState, _cleanState, _deviceErr);
                // A change is announced only when the derived mode differs from the cached one, so
                // repeated reports with the same outcome stay silent; a change to UNKNOW is
                // announced as well.
                if (_appWorkMode1 != null&&_appWorkMode != null &&_appWorkMode != _appWorkMode1) {
                    _appWorkMode = _appWorkMode1;
                    if (ecoRobotListener != null) ecoRobotListener.onAppWorkMode(_appWorkMode1);
                }
            }

            @Override
            public void onBatteryInfo(String battery) {
                if (ecoRobotListener != null) ecoRobotListener.onBatteryInfo(battery);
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
            public void onChargeState(ChargeState chargeState, ChargeGoingReason chargeGoingReason) {
                // The outer listener hears the new charge state before the cache changes, so a
                // GetAppWorkMode call made inside that callback still answers from the previous
                // state.
                if (ecoRobotListener != null) ecoRobotListener.onChargeState(chargeState,chargeGoingReason);
                _chargeState = chargeState;

                final AppWorkMode _appWorkMode1 = parseAppWorkMode(_chargeState, _cleanState, _deviceErr);
                if (_appWorkMode1 != null&&_appWorkMode != null && _appWorkMode != _appWorkMode1) {
                    _appWorkMode = _appWorkMode1;
                    if (ecoRobotListener != null) ecoRobotListener.onAppWorkMode(_appWorkMode1);
                }
            }

            @Override
            public void onCleanReport(CleanState cleanState) {
                if (ecoRobotListener != null) ecoRobotListener.onCleanReport(cleanState);
                // The whole CleanState replaces the cache; a report whose status or type is UNKNOW
                // makes the derived mode UNKNOW.
                _cleanState = cleanState;
                final AppWorkMode _appWorkMode1 = parseAppWorkMode(_chargeState, _cleanState, _deviceErr);
                if (_appWorkMode1 != null&&_appWorkMode != null && _appWorkMode != _appWorkMode1) {
                    _appWorkMode = _appWorkMode1;
                    if (ecoRobotListener != null) ecoRobotListener.onAppWorkMode(_appWorkMode1);
                }
            }

            @Override
            public void onLifeSpan(ComponentLifespan componentLifespan) {
                if (ecoRobotListener != null) ecoRobotListener.onLifeSpan(componentLifespan);
            }

            @Override
            public void onCleanStatistics(CleanStatistics cleanStatistics) {
                if (ecoRobotListener != null) ecoRobotListener.onCleanStatistics(cleanStatistics);
            }

            @Override
            public void onSched(ArrayList<Schedule> list) {
                if (ecoRobotListener != null) ecoRobotListener.onSched(list);
            }

            @Override
            public void onActionError(int errno, String type,String uuid) {
                if (ecoRobotListener != null) ecoRobotListener.onActionError(errno, type,uuid);
            }

            @Override
            public void onPowerOff(String power, PowerOffReason powerOffReason) {
                if (ecoRobotListener != null) ecoRobotListener.onPowerOff(power,powerOffReason);
            }

            @Override
            public void onMapSt(MapBuildState mapBuildState) {

            }

            @Override
            public void onLine() {
                if (ecoRobotListener != null) ecoRobotListener.onLine();
            }

            @Override
            public void offLine() {
                if (ecoRobotListener != null) ecoRobotListener.offLine();
            }

            @Override
            public void onDustCase(String dustCase) {

            }

            @Override
            public void onWaterBoxInfo(String waterBox) {
                if (ecoRobotListener != null) ecoRobotListener.onWaterBoxInfo(waterBox);
            }

            @Override
            public void onChargeGoingFail(boolean fail) {
                if (ecoRobotListener != null) ecoRobotListener.onChargeGoingFail(fail);
            }

            @Override
            public void onAppWorkMode(AppWorkMode appWorkMode) {
                // A mode pushed by the protocol is passed on as is and does not touch
                // _appWorkMode.
                if (ecoRobotListener != null) ecoRobotListener.onAppWorkMode(appWorkMode);
            }

            @Override
            public void onRecevieCtl(Element ctl) {
                // Only ctl elements with td MapS are acted on here; any other td falls through
                // without effect.
                String td = DomUtils.getInstance().getNodeAttribute(ctl, "td");
                try {
                    if ("MapS".equals(td)) {
                        // Without a map listener the push is dropped entirely, so mapInfo stays
                        // unchanged as well.
                        if (mapChangeListener == null) return;
                        // A missing or non-numeric i throws here, before o and p are read, and the
                        // catch below drops the whole push.
                        int action = Integer.valueOf(DomUtils.getInstance().getNodeAttribute(ctl, "i"));
                        String o = DomUtils.getInstance().getNodeAttribute(ctl, "o");
                        if (!TextUtils.isEmpty(o)) {
                            String[] split = o.split(",");
                            // o holds x,y of the top-left corner and then x,y of the bottom-right
                            // corner; e.g. "1.5,2,30,40" gives (1.5,2) and (30,40). Fewer than
                            // four values leave the box untouched, and extra values are ignored.
                            if (split.length >= 4) {
                                float x = Float.valueOf(split[0]);
                                float y = Float.valueOf(split[1]);
                                mapInfo.boxTopLeft = new Position(x, y);
                                x = Float.valueOf(split[2]);
                                y = Float.valueOf(split[3]);
                                mapInfo.boxButtomRight = new Position(x, y);
                            }
                        }
                        //增量图
                        String p = DomUtils.getInstance().getNodeAttribute(ctl, "p");
                        // p is a run of 7-digit groups, each a 3-digit x, a 3-digit y and a
                        // 1-digit cell value; e.g. "0120341" sets cell x 12, y 34 to 1. A length
                        // that is not a multiple of 7 skips the whole string.
                        if (!TextUtils.isEmpty(p))
                            if (p.length() % 7 == 0) {
                                for (int i = 0; i < p.length() / 7; i++) {
                                    int xw = Integer.valueOf(p.substring(i * 7 + 0, i * 7 + 3));
                                    int yw = Integer.valueOf(p.substring(i * 7 + 3, i * 7 + 6));
                                    byte T = Integer.valueOf(p.substring(i * 7 + 6, i * 7 + 7)).byteValue();
                                    mapInfo.UpdateMapBufferWithXY(xw, yw, T);
                                    // The listener is called once per updated cell, not once per
                                    // message.
                                    mapChangeListener.onMapChange(mapInfo);
                                }
                            }

                    }
                } catch (Exception e) {
                    // A malformed number ends handling at that point; cells already applied from
                    // the same push stay applied.
                    e.printStackTrace();
                }
            }
        });
        // The debug Handler reads this field and feeds samples straight to it, bypassing the
        // wrapper, so debug samples do not update the cached states.
        this.ecoRobotListener=ecoRobotListener;
    }
    private EcoRobotListener ecoRobotListener;
    @Override
    public void setListener(EcoAllRobotListener listener) {
        // The cast throws ClassCastException if the listener does not also implement
        // EcoRobotListener.
        setListener((EcoRobotListener)listener);
    }
    /**
     * Asks the device to turn map auto-reporting on (1) or off (0); each request gets a fresh id
     * from RandomUtil.
     */
    private void SetMapAutoReport(int on) {
        Element ctl = DomUtils.getInstance().getDocument().createElement("ctl");
        ctl.setAttribute("id", RandomUtil.getReq_Resp_Id());
        ctl.setAttribute("td", "SetMapAutoReport");
        ctl.setAttribute("on", on + "");
        iotXmppDevice.SendCtl(ctl);
    }

    @Override
    public void StartMonitorMapChange() {
        startTimer();
    }

    @Override
    public void StopMonitorMapChange() {
        // The local timer stops under the lock its task sends with, then reporting is switched
        // off on the device, so no "on" can follow the "off".
        synchronized (this) {
            if (timerTask != null) timerTask.cancel();
            if (timer != null) timer.cancel();
            timerTask = null;
            timer = null;
        }
        SetMapAutoReport(0);
    }

    @Override
    public void SetMapChangeCb(MapChangeListener mapChangeListener) {
        // Also gates MapS handling: pushes that arrive while this is null are dropped.
        this.mapChangeListener = mapChangeListener;
    }

    @Override
    public void Charge(boolean btncharge, EcoRobotResponseListener<Object> responseListener) {
        // With isDebug set, the call answers at once with an empty string and nothing is sent; the
        // other command methods below follow the same pattern.
        if (isDebug) {
            if (responseListener != null) responseListener.onResult("");
            return;
        } else {
            ecoRobotProtocol.Charge_Protocol(btncharge, responseListener);
        }
    }

    @Override
    public void Clean(CleanType cleanType, CleanSpeed cleanSpeed, CleanAction cleanAction, EcoRobotResponseListener<Object> responseListener) {
        if (isDebug) {
            if (responseListener != null) responseListener.onResult("");
            return;
        } else {
            ecoRobotProtocol.Clean_Protocol(cleanType, cleanSpeed, cleanAction, responseListener);
        }
    }

    @Override
    public void Move(MoveAction moveAction) {
        // No debug branch: the move is sent to the device even when isDebug is set.
        ecoRobotProtocol.Move_Protocol(moveAction);
    }

    @Override
    public void GetCleanState(EcoRobotResponseListener<CleanState> ecoRobotCleanStateResponseListener) {
        if (isDebug) {
            // The Sim variant produces a simulated result from the protocol object instead of
            // querying the device.
            ecoRobotProtocol.GetCleanStateSim(ecoRobotCleanStateResponseListener);
        } else {
            ecoRobotProtocol.GetCleanState_Protocol(ecoRobotCleanStateResponseListener);
        }
    }

    @Override
    public void GetCleanSum(EcoRobotResponseListener<CleanSum> ecoRobotCleanSumResponseListener) {
        if (isDebug) {
            ecoRobotProtocol.GetCleanSumSim(ecoRobotCleanSumResponseListener);
        } else {
            ecoRobotProtocol.GetCleanSum_Protocol(ecoRobotCleanSumResponseListener);
        }
    }

    @Override
    public void GetDevicePosition(EcoRobotResponseListener<DevicePosition> ecoRobotDevicePositionResponseListener) {
        if (isDebug) {
            ecoRobotProtocol.GetDevicePositionSim(ecoRobotDevicePositionResponseListener);
        } else {
            ecoRobotProtocol.GetDevicePosition_Protocol(ecoRobotDevicePositionResponseListener);
        }
    }

    @Override
    public void GetLifeSpan(ComponentType componentType, EcoRobotResponseListener<ComponentLifespan> ecoRobotComponentLifespanResponseListener) {
        if (isDebug) {
            ecoRobotProtocol.GetLifeSpanSim(componentType,ecoRobotComponentLifespanResponseListener);
        } else {
            ecoRobotProtocol.GetLifeSpan_Protocol(componentType, ecoRobotComponentLifespanResponseListener);
        }
    }






    @Override
    public void GetCleanLogs(int max, EcoRobotResponseListener<ArrayList<CleanStatistics>> ecoRobotCleanLogsResponseListener) {
        if (isDebug) {
            ecoRobotProtocol.GetCleanLogsSim(max, ecoRobotCleanLogsResponseListener);
        } else {
            ecoRobotProtocol.GetCleanLogs_Protocol(max, ecoRobotCleanLogsResponseListener);
        }

    }

    @Override
    public void GetLogs(int max, EcoRobotResponseListener<ArrayList<DeviceLog>> ecoRobotLogsResponseListener) {
        if (isDebug) {
            ecoRobotProtocol.GetLogsSim(max, ecoRobotLogsResponseListener);
        } else {
            ecoRobotProtocol.GetLogs_Protocol(max, ecoRobotLogsResponseListener);
        }
    }
    @Override
    public void GetWaterBoxInfo(EcoRobotResponseListener<Boolean> responseListener) {
        // No debug branch, so this query reaches the device even in debug mode.
        ecoRobotProtocol.GetWaterBoxInfo(responseListener);
    }

    @Override
    public void GetError(EcoRobotResponseListener<ArrayList<DeviceErr>> ecoRobotErrResponseListener) {
        if (isDebug) {
            ecoRobotProtocol.GetErrorSim(ecoRobotErrResponseListener);
        } else {
            ecoRobotProtocol.GetError_Protocol(ecoRobotErrResponseListener);
        }
    }

    @Override
    public void GetAppWorkMode(EcoRobotResponseListener<AppWorkMode> responseListener) {
        // Without a listener there is nothing to answer, so nothing is queried.
        if (responseListener == null) return;
        if (isDebug) {
            responseListener.onResult(AppWorkMode.CLEANING);
            return;
        }
        // Only an UNKNOW cache triggers the three-step device query; its result is not stored, so
        // calls keep querying until a pushed report sets the cache.
        if (_appWorkMode == AppWorkMode.UNKNOW) {
            getAppWorkMode(responseListener);
        } else {
            responseListener.onResult(_appWorkMode);
        }
    }
    /**
     * Caches fed by the wrapper's callbacks; _deviceErr starts as UNKNOW, which parseAppWorkMode
     * treats as not yet known, until an error report or error query sets it to null or HOST_HANG.
     */
    protected AppWorkMode _appWorkMode = AppWorkMode.UNKNOW;
    protected ChargeState _chargeState = ChargeState.UNKNOWN;
    protected DeviceErr _deviceErr = DeviceErr.UNKNOW;
    protected CleanState _cleanState = new CleanState();
    /**
     * Charge state, clean state and errors are queried one after the other, and an error from any
     * goes to the caller. The result goes only to the caller; _appWorkMode is not updated here.
     */
    protected void getAppWorkMode(EcoRobotResponseListener<AppWorkMode> responseListener) {

        GetChargeState(new EcoRobotResponseListener<ChargeState>() {
            @Override
            public void onErr(int code, String err) {
                if (responseListener != null)
                    responseListener.onErr(code, err);
            }

            @Override
            public void onResult(final ChargeState chargeState) {
                GetCleanState(new EcoRobotResponseListener<CleanState>() {
                    @Override
                    public void onErr(int code, String err) {
                        if (responseListener != null)
                            responseListener.onErr(code, err);
                    }

                    @Override
                    public void onResult(CleanState cleanState) {
                        GetError(new EcoRobotResponseListener<ArrayList<DeviceErr>>() {
                            @Override
                            public void onResult(ArrayList<DeviceErr> errs) {
                                // The cached error is refreshed here, while the charge and clean
                                // results are used only for this one answer.
                                _deviceErr = noErrorIn(errs) ? null : DeviceErr.HOST_HANG;
                                final AppWorkMode result = parseAppWorkMode(chargeState, cleanState, _deviceErr);
                                if (responseListener != null)
                                    responseListener.onResult(result);
                            }

                            @Override
                            public void onErr(int code, String err) {
                                if (responseListener != null)
                                    responseListener.onErr(code, err);
                            }
                        });
                    }

                });
            }

        });
    }


    /**
     * First match wins: any UNKNOW input gives UNKNOW, then an error gives ERROR, then non-IR
     * cleaning or pause, then charging or going to charge, then IR cleaning or pause, else
     * STANDBY. E.g. SLOT_CHARGING with a non-IR clean in status CLEANNING and no error gives
     * CLEANING, while the same state with type IR gives CHARGING.
     */
    protected  AppWorkMode parseAppWorkMode(ChargeState chargeState, CleanState cleanState, DeviceErr deviceErr) {

        // cleanState is read here before any null check, so callers must pass a non-null state;
        // deviceErr null is the no-error value and passes this check.
        if (deviceErr == DeviceErr.UNKNOW||(chargeState == ChargeState.UNKNOWN) || cleanState.status == CleanStatus.UNKNOW||cleanState.type==CleanType.UNKNOWN) {
            return AppWorkMode.UNKNOW;
        }else
        if (deviceErr != null) {
            return AppWorkMode.ERROR;
        }else
        if (cleanState != null && cleanState.type != CleanType.IR) {
            if (cleanState.status == CleanStatus.CLEANNING) {
                return AppWorkMode.CLEANING;
            } else if (cleanState.status == CleanStatus.PAUSED) {
                return AppWorkMode.CLEAN_PAUSE;
            }
        }

        if (chargeState != null) {
            if (chargeState == ChargeState.SLOT_CHARGING || chargeState == ChargeState.WIRE_CHARGING) {
                return AppWorkMode.CHARGING;
            } else if (chargeState == ChargeState.GOING) {
                return AppWorkMode.GOING_CHARGE;
            }
        }

        // IR cleaning ranks below charging, so an IR run reported while charging or going to
        // charge reads as the charge mode.
        if (cleanState != null && (cleanState.status == CleanStatus.CLEANNING || cleanState.status == CleanStatus.PAUSED) && CleanType.IR== cleanState.type) {
            return AppWorkMode.IR;
        }

        // Reached for a known, error-free state with a clean status other than CLEANNING or PAUSED
        // and a charge state other than SLOT_CHARGING, WIRE_CHARGING or GOING.
        return AppWorkMode.STANDBY;
    }

    @Override
    public void GetSched(EcoRobotResponseListener<ArrayList<Schedule>> ecoRobotSchedResponseListener) {
        if (isDebug) {
            ecoRobotProtocol.GetSchedSim(ecoRobotSchedResponseListener);
        } else {
            ecoRobotProtocol.GetSched_Protocol(ecoRobotSchedResponseListener);
        }
    }

    @Override
    public void AddSched(Schedule schedule, EcoRobotResponseListener<Object> responseListener) {
        if (isDebug) {
            if (responseListener != null) responseListener.onResult("");
        } else {
            ecoRobotProtocol.AddSched_Protocol(schedule, responseListener);
        }
    }

    @Override
    public void ModSched(String modifySchedId, Schedule modify, EcoRobotResponseListener<Object> responseListener) {
        if (isDebug) {
            if (responseListener != null) responseListener.onResult("");
        } else {
            ecoRobotProtocol.ModSched_Protocol(modifySchedId, modify, responseListener);
        }
    }

    @Override
    public void DelSched(String schedName, EcoRobotResponseListener<Object> responseListener) {
        if (isDebug) {
            if (responseListener != null) responseListener.onResult("");
        } else {
            ecoRobotProtocol.DelSched_Protocol(schedName, responseListener);
        }
    }



    @Override
    public void ResetLifeSpan(ComponentType componentType, EcoRobotResponseListener<Object> responseListener) {
        if (isDebug) {
            if (responseListener != null) responseListener.onResult("");
        } else {
            ecoRobotProtocol.ResetLifeSpan_Protocol(componentType, responseListener);
        }
    }

    @Override
    public void Destroy() {
        // The map timer is cancelled here without the lock used by StopMonitorMapChange, and no
        // off request is sent before the device link is destroyed.
        if (timerTask != null) timerTask.cancel();
        if (timer != null) timer.cancel();
        timerTask = null;
        timer = null;
        iotXmppDevice.Destroy();
    }

    @Override
    public void RefreshMap(EcoRobotResponseListener<MapInfo> responseListener) {
        if (isDebug) {
            // The debug map has fixed geometry and pixel width 1, and its cells come from the
            // map.bin asset one byte per cell in row order, so the asset must hold at least as
            // many bytes as the buffer has cells.
            mapInfo.init(40, 40, 20, 20);
            mapInfo.pixelWidth=1;
            InputStream inputStream = null;
            try {
                inputStream = context.getResources().getAssets().open("map.bin");
                byte[] bs = new byte[inputStream.available()];
                inputStream.read(bs);
                int k = 0;
                for (int i = 0; i < mapInfo.buffer.length; i++)
                    for (int j = 0; j < mapInfo.buffer[i].length; j++) {
                        byte t = bs[k++];
                        mapInfo.buffer[i][j] = t;
                    }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            // testData starts the 5-second sample loop, and the caller then gets the loaded map at
            // once.
            testData();
            if (responseListener != null) responseListener.onResult(mapInfo);
            handler.sendEmptyMessageDelayed(0, 3000);
        } else {
            ecoRobotProtocol.GetMapM_Protocol(new EcoRobotResponseListener<MapM>() {
                @Override
                public void onErr(int code, String errDesc) {
                    if (responseListener != null) responseListener.onErr(code, errDesc);
                }

                @Override
                public void onResult(MapM mapM) {

                    // The buffer is rebuilt only when the reported geometry differs from the
                    // current size; e.g. column_grid 8 and column_piece 100 are compared against
                    // width 800.
                    if (mapInfo.width != mapM.column_grid * mapM.column_piece || mapInfo.height != mapM.row_grid * mapM.row_piece) {
                        int wb= mapInfo.width;
                        mapInfo.mapId = mapM.mapId;
                        mapInfo.init(mapM.row_grid, mapM.column_grid, mapM.row_piece, mapM.column_piece);
                        mapInfo.pixelWidth = mapM.pixelWidth;
                        mapInfo.boxTopLeft = mapM.boxTopLeft;
                        mapInfo.boxButtomRight = mapM.boxButtomRight;
                        if (mapChangeListener != null) mapChangeListener.onMapChange(mapInfo);
                    }
                    // The caller gets mapInfo before any piece is pulled; pieces arrive later and
                    // are signalled through the map listener.
                    if (responseListener != null) responseListener.onResult(mapInfo);
                    // Piece checks start at index 0 and walk the crc array in order.
                    if (mapM.crc != null)
                        updataPieceOfBuffer(0, mapM.crc);

                }
            });
        }
    }

    @Override
    public void GetCleanStatistics(EcoRobotResponseListener<CleanStatistics> responseListener) {
        if(isDebug){
            ecoRobotProtocol.GetCleanStatisticsSim(responseListener);
        }else{
            ecoRobotProtocol.GetCleanStatistics_Protocol(responseListener);
        }
    }

    @Override
    public void LocateMe(final EcoRobotResponseListener<Object> responseListener) {
        if(isDebug){
            if (responseListener != null) responseListener.onResult("");
        }else{
            ecoRobotProtocol.PlaySound_Protocol("0",responseListener);
        }
    }

    /**
     * Checks pieces from index onward, one request at a time: each pull's callback starts the
     * next, so at most one PullMP request is outstanding. A piece whose CRC16 matches the local
     * one is skipped without a request, and a failed pull leaves that piece as it was and moves
     * on.
     */
    private void updataPieceOfBuffer(final int index, final long[] pieces) {
        if (index >= pieces.length) return;
        if (pieces[index] != mapInfo.getPieceCrc16(index)) {
            ecoRobotProtocol.PullMP_Protocol(index, new EcoRobotResponseListener<String>() {
                @Override
                public void onErr(int code, String errDesc) {
                    updataPieceOfBuffer(index + 1, pieces);
                }

                @Override
                public void onResult(String result) {
                    // An empty reply leaves the piece as it was, but the walk still continues and
                    // the listener is still called.
                    if (!TextUtils.isEmpty(result)) {
                        byte[] bytes = hexStr2Str(result);
                        mapInfo.UpdateMapBuffer(index, bytes);
                    }
                    // The next piece is requested before the listener hears about this one.
                    updataPieceOfBuffer(index + 1, pieces);
                    if (mapChangeListener != null) mapChangeListener.onMapChange(mapInfo);

                }
            });

        } else {
            updataPieceOfBuffer(index + 1, pieces);
        }
    }
    /**
     * Turns hex text into 2-bit cell values: each hex pair becomes one byte, and each byte yields
     * four values from its highest two bits to its lowest. E.g. "E4" gives byte 0xE4 = 11 10 01
     * 00, hence 3, 2, 1, 0. Only uppercase digits are in the table, and an odd trailing character
     * is ignored.
     */
    public static byte[] hexStr2Str(String hexStr) {
        String hexDigits = "0123456789ABCDEF";
        char[] hexs = hexStr.toCharArray();
        byte[] bytes = new byte[hexStr.length() / 2];
        int n;
        for (int i = 0; i < bytes.length; i++) {
            // indexOf returns -1 for any character outside the table.
            n = hexDigits.indexOf(hexs[2 * i]) * 16;
            n += hexDigits.indexOf(hexs[2 * i + 1]);
            bytes[i] = (byte) (n & 0xff);
        }
        // Four values per byte, so n hex characters give 2n values.
        byte[] result = new byte[bytes.length * 4];
        byte vt;
        for (int i = 0; i < result.length; i++) {
            vt = bytes[i / 4];
            // vt is a signed byte, so the shift sign-extends values of 0x80 and above; e.g. 0xE4
            // shifted by 6 becomes -1, and the mask below keeps just the low two bits, giving 3.
            vt >>= (3 - i % 4) * 2;
            vt &= 3;
            result[i] = vt;
        }
        return result;
    }

    /**
     * Each run re-sends the on request; a task that has been cancelled or replaced sends nothing,
     * because the identity check runs under the same lock StopMonitorMapChange uses.
     */
    class MyTimerTask extends TimerTask {

        @Override
        public void run() {
            synchronized (DN720.this) {
                if (timerTask == this) SetMapAutoReport(1);
            }
        }
    }

    /**
     * Built with the no-argument constructor, so it uses the Looper of the thread that constructs
     * this object, and that thread must have one.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Message 2 is the debug sample tick: one random entry from indices 0 to 6 of ctls
                // is parsed into the listener, and testData queues the next tick 5 seconds later
                // even after debug is turned off.
                case 2:
                    if (isDebug)
                        ecoRobotProtocol.parseCtl(ctls[new Random().nextInt(7)], ecoRobotListener);
                    testData();
                    break;
            }
        }
    };



    /**
     * Reuses the timer, or creates a new one after StopMonitorMapChange or Destroy discarded it;
     * the previous task is cancelled so only the newest one sends. The first on request goes out
     * after 100 ms, then every 10 seconds.
     */
    private void startTimer() {
        if (timer == null) timer = new Timer();
        if (timerTask != null) timerTask.cancel();
        timerTask = new MyTimerTask();
        timer.schedule(timerTask, 100, 10000);
    }

    private void testData() {
        handler.sendEmptyMessageDelayed(2, 5000);
    }

    /**
     * Built once per instance during field initialisation, so the random battery power in the
     * first sample is picked once and then repeats.
     */
    Element[] ctls = new Element[]{
            DomUtils.getInstance().xml2Element("<ctl td='BatteryInfo'><battery power='" + new Random().nextInt(100) + "'/></ctl>"),
            DomUtils.getInstance().xml2Element("<ctl td='ChargeState'><charge type='going'/></ctl>"),
            DomUtils.getInstance().xml2Element("<ctl td='LifeSpan' type='SideBrush' left='100' total='365'/>"),
            DomUtils.getInstance().xml2Element("<ctl td='CleanReport'><clean type='spot' speed='standard' st='s'/></ctl>"),
            DomUtils.getInstance().xml2Element("<ctl td='Sched'><s n='sched1' o='0' t='12:10' r='0000001'><ctl td='clean' type='auto'/></s></ctl>"),
            DomUtils.getInstance().xml2Element("<ctl td='error' errno='102' error='102'/>"),
            DomUtils.getInstance().xml2Element("<ctl td='Map' type='MapSt' st='built' method='liugou'/>"),
            DomUtils.getInstance().xml2Element("<ctl td='CleanSt' a='45' s='1234567895645' l='1234567898645'/>"),
            DomUtils.getInstance().xml2Element("<ctl td='CleanSt' a='45' s='1234567895645' l='1234567898645'/>"),
            DomUtils.getInstance().xml2Element("<ctl td='Pos' t='p' p='100,100' a='45'/>"),
    };
    Context context;
    private MyTimerTask timerTask;
    /**
     * Constructing a java.util.Timer starts its background thread at once; startTimer makes a new
     * one only after this field has been set to null.
     */
    private Timer timer = new Timer();
    @Override
    public void GetChargeState(EcoRobotResponseListener<ChargeState> responseListener) {
        if(isDebug){
            // The debug charge state is GOING, which parseAppWorkMode maps to GOING_CHARGE when no
            // clean or error takes precedence.
            if (responseListener != null) responseListener.onResult(ChargeState.GOING);
            return;
        }
        ecoRobotProtocol.GetChargeState_Protocol(responseListener);
    }

    @Override
    public void GetBatteryInfo(EcoRobotResponseListener<String> responseListener) {
        if(isDebug){
            if (responseListener != null) responseListener.onResult("88");
            return;
        }
        ecoRobotProtocol.GetBatteryInfo_Protocol(responseListener);
    }
    @Override
    public void GetOnOff(SwitchType switchType, EcoRobotResponseListener<Boolean> responseListener) {
        if (isDebug) {
            if (responseListener != null) responseListener.onResult(false);
            return;
        }
        ecoRobotProtocol.GetOnOff(switchType,responseListener);
    }
    @Override
    public void SetOnOff(SwitchType switchType, boolean onoff, EcoRobotResponseListener<Object> responseListener) {
        if (isDebug) {
            if (responseListener != null) responseListener.onResult("");
            return;
        }
        ecoRobotProtocol.SetOnOff(switchType,onoff,responseListener);
    }
    @Override
    public void GetTime(EcoRobotResponseListener<DeviceTime> responseListener) {
        // No debug branch: the time is always read from the device.
        ecoRobotProtocol.GetTime(responseListener);
    }
    @Override
    public void SetTime(long ts, int w, EcoRobotResponseListener<Object> responseListener) {
        if(isDebug){
            if (responseListener != null) responseListener.onResult("");
            return;
        }
        ecoRobotProtocol.SetTime_Protocol(ts,w,responseListener);
    }
    @Override
    public void GetWKVer(EcoRobotResponseListener<EcoRobotWKVer> responseListener) {
        // Version and network info go through the WuKong protocol object rather than
        // ecoRobotProtocol, and have no debug branch.
        ecoCommonRobot.GetWKVer(responseListener);
    }
    @Override
    public void GetNetInfo(EcoRobotResponseListener<EcoRobotNetInfo> responseListener) {
        ecoCommonRobot.GetNetInfo(responseListener);
    }
    @Override
    public void GetVersion(String type, final EcoRobotResponseListener<String> responseListener) {
        if(isDebug){
            if (responseListener != null) responseListener.onResult("0.16.22");
            return;
        }else {
            ecoRobotProtocol.GetVersion_Protocol(type,responseListener);
        }
    }
    @Override
    public void GetBlockTime(EcoRobotResponseListener<BlockTime> responseListener) {
        if(isDebug){
            ecoRobotProtocol.GetBlockTimeSim(responseListener);
        }else{
            ecoRobotProtocol.GetBlockTime_Protocol(responseListener);
        }
    }
    @Override
    public void SetBlockTime(BlockTime block, EcoRobotResponseListener<Object> responseListener) {
        if(isDebug){
            if (responseListener != null) responseListener.onResult("");
            return;
        }else {
            ecoRobotProtocol.SetBlockTime_Protocol(block,responseListener);
        }
    }

    public void EnableDebug(boolean enable) {
        // Takes effect on the next call; cached states, the map timer and an already started
        // sample loop are left as they are.
        isDebug=enable;
    }
    @Override
    public void EmptyLog(EcoRobotResponseListener<Object> responseListener) {
        if(isDebug){
            if (responseListener != null) responseListener.onResult("");
            return;
        }else {
            ecoRobotProtocol.EmptyLog_Protocol(responseListener);
        }
    }
    @Override
    public void FactoryReset(EcoRobotResponseListener<Object> responseListener) {
        if(isDebug){
            if (responseListener != null) responseListener.onResult("");
            return;
        }else {
            ecoRobotProtocol.FactoryReset_Protocol(responseListener);
        }
    }
}
