/*
 * Connects one robot to the app by turning each public command into a request on two protocol
 * objects that share a single XMPP device connection. When isDebug is set, most commands answer
 * locally or through simulation helpers, and map and trace data come from the app assets. Device
 * pushes go through a wrapping listener. That listener passes them on to the caller, keeps the
 * last charge state, clean state and error summary, and works out an AppWorkMode from them. The
 * map is rebuilt piece by piece, with pieces pulled only when their CRC differs, and it is cached
 * in a per-device file. The trace is pulled in chunks of up to 200 points. While monitoring is on,
 * a timer turns the device's map auto report back on every ten seconds.
 */
package com.elnolor.lib_iot_client.robot;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.android.volley.Request;
import com.elnolor.lib_iot_client.CleanedLogsListener;
import com.elnolor.lib_iot_client.CleanedMapListener;
import com.elnolor.lib_iot_client.IIOTDevice;
import com.elnolor.lib_iot_client.IOTClient;
import com.elnolor.lib_iot_client.IOTDeviceInfo;
import com.elnolor.lib_iot_client.IOTDeviceType;
import com.elnolor.lib_iot_client.IOTXmppDevice;
import com.elnolor.lib_iot_client.interfaces_private.IOTCommonListener;
import com.elnolor.lib_iot_client.robot.protocol.EcoRobotProtocol;
import com.elnolor.lib_iot_client.robot.protocol.EcoRobotWuKongProtocol;
import com.elnolor.lib_iot_client.util.DataParseUtil;
import com.elnolor.lib_iot_client.util.DomUtils;
import com.elnolor.lib_iot_client.util.ErrCode;
import com.elnolor.lib_iot_client.util.FileUtil;
import com.elnolor.lib_iot_client.util.NetRequestUtil;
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
import com.obrinex.robot.atmobot.iot.MapBuildStatus;
import com.obrinex.robot.atmobot.iot.MoveAction;
import com.obrinex.robot.atmobot.iot.PowerOffReason;
import com.obrinex.robot.atmobot.iot.Schedule;
import com.obrinex.robot.atmobot.iot.SwitchType;
import com.obrinex.robot.atmobot.iot.TraceInfo;
import com.obrinex.robot.atmobot.iot.TracePoint;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;
import java.util.zip.CRC32;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Element;

/**
 * Keeps the last known charge state, clean state and error summary, so each push can recompute the
 * work mode without asking the device again.
 */
public class DR920 extends EcoAllRobot {

    /**
     * The XMPP device connection. Its serial number names the map cache file, and it carries the
     * SetMapAutoReport ctl and the final Destroy.
     */
    IIOTDevice iotDevice;
    /**
     * Sends the robot commands and parses incoming ctl pushes. It is built over the same
     * connection as iotDevice, so that field must really be an IOTXmppDevice.
     */
    EcoRobotProtocol ecoRobotProtocol;
    /**
     * Handles users, sharing, access controls, network info and version queries, all over the same
     * device connection.
     */
    EcoRobotWuKongProtocol ecoCommonRobot;
    /**
     * A trace chunk covers tf to tf + 199 inclusive, so at most 200 points are requested at once.
     */
    final int oneTimeCount = 199;
    /**
     * Appended to the device serial number to name the map cache file in app-private storage, so
     * serial "ABC" gives "ABC_map.bin".
     */
    private static String mapFileName = "_map.bin";
    /**
     * The task that is currently scheduled. MyTimerTask compares itself with this field by
     * identity, so a task that was cancelled or replaced sends nothing.
     */
    private MyTimerTask timerTask;
    /**
     * When true, most commands skip the device: they answer the listener directly or call a
     * protocol simulation method.
     */
    protected boolean isDebug = false;
    /**
     * Replaced by a fresh MapInfo whenever a new map build starts or a pushed piece belongs to a
     * different map id.
     */
    private MapInfo mapInfo = new MapInfo();
    /**
     * Replaced at the start of each non-debug RefreshTrace. Trace pushes and chunk fetches write
     * into whichever object is current.
     */
    private TraceInfo traceInfo = new TraceInfo();
    private MapChangeListener mapChangeListener;
    private TraceChangeListener traceChangeListener;
    /**
     * The cached work mode, which only changes when a recomputation gives a different value. While
     * it is UNKNOW, GetAppWorkMode asks the device.
     */
    protected AppWorkMode _appWorkMode = AppWorkMode.UNKNOW;
    /**
     * Starts as UNKNOWN, so parseAppWorkMode returns UNKNOW until a charge state has been
     * received.
     */
    protected ChargeState _chargeState = ChargeState.UNKNOWN;
    /**
     * A summary, not the real error. It is set to null when no error remains and to HOST_HANG
     * otherwise. Its initial UNKNOW keeps the work mode UNKNOW until errors have been read once.
     */
    protected DeviceErr _deviceErr = DeviceErr.UNKNOW;
    /**
     * Replaced by every clean report and by non-null GetCleanState results.
     */
    protected CleanState _cleanState = new CleanState();
    /**
     * The caller's own listener, kept so the debug handler can feed simulated ctls to it.
     */
    private EcoRobotListener ecoRobotListener;

    /**
     * Keeps the application context, which lives as long as the process, and uses it for assets,
     * cache files and network requests. Both protocol objects are built over the same
     * IOTXmppDevice.
     */
    public DR920(IOTClient iotClient, IOTDeviceInfo deviceInfo, Context context) {
        super(iotClient, deviceInfo, context);
        this.context = context.getApplicationContext();
        iotDevice = new IOTXmppDevice(iotClient, deviceInfo, context);
        ecoRobotProtocol = new EcoRobotProtocol((IOTXmppDevice) iotDevice, context);
        ecoCommonRobot = new EcoRobotWuKongProtocol(iotDevice, context);
    }

    /**
     * Applies a fixed order of priority. The result is UNKNOW while any input is still unknown.
     * After that the order is: any error, non-IR cleaning or pause, charging, going to charge, IR
     * cleaning or pause, and finally STANDBY. For example, SLOT_CHARGING with a non-IR PAUSED
     * clean and a null error gives CLEAN_PAUSE, because the clean check comes before the charge
     * check.
     */
    protected AppWorkMode parseAppWorkMode(ChargeState chargeState, CleanState cleanState, DeviceErr deviceErr) {

        // A null deviceErr passes this test, because null is not UNKNOW. That is how the "no
        // error" case reaches the checks below.
        if (deviceErr != DeviceErr.UNKNOW && chargeState != ChargeState.UNKNOWN && cleanState.status != CleanStatus.UNKNOW && cleanState.type != CleanType.UNKNOWN) {

            // Callers store only null or HOST_HANG here, so any non-null value means ERROR.
            if (deviceErr != null && deviceErr != null) {
                return AppWorkMode.ERROR;
            }

            // IR sessions are left out here, so charging and going-to-charge win over an IR clean
            // in progress.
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

            // IR is reported only when the robot is neither charging nor going to charge.
            if (cleanState != null
                    && (cleanState.status == CleanStatus.CLEANNING || cleanState.status == CleanStatus.PAUSED)
                    && CleanType.IR == cleanState.type) {
                return AppWorkMode.IR;
            }

            return AppWorkMode.STANDBY;
        }

        return AppWorkMode.UNKNOW;
    }

    /**
     * The argument must be an EcoRobotListener at run time; otherwise the cast throws
     * ClassCastException.
     */
    @Override
    public void setListener(EcoAllRobotListener allRobotListener) {

        setListener((EcoRobotListener) allRobotListener);
    }

    /**
     * Installs a wrapper on the protocol. Each callback is forwarded to eventListener when it is
     * non-null. The charge, clean, error and map callbacks also update local state and may raise
     * an extra onAppWorkMode.
     */
    @Override
    public void setListener(EcoRobotListener eventListener) {
        ecoRobotProtocol.SetListener(new EcoRobotListener() {
            @Override
            public void onAppWorkMode(AppWorkMode appWorkMode) {
                if (eventListener != null) {
                    eventListener.onAppWorkMode(appWorkMode);
                }
            }

            // The caller sees the full list first. After that, five listed errors are removed so
            // they do not turn the derived mode into ERROR. The same ArrayList is changed in
            // place, so a caller who keeps the reference sees the shorter list.
            @Override
            public void onErr(ArrayList<DeviceErr> errs) {
                if (eventListener != null) {
                    eventListener.onErr(errs);
                }

                if (errs != null) {
                    errs.remove(DeviceErr.HOST_HANG);
                    errs.remove(DeviceErr.STUCK);
                    errs.remove(DeviceErr.SIDE_BRUSH_EXHAUSTED);
                    errs.remove(DeviceErr.DUST_CASE_EXHAUSTED);
                    errs.remove(DeviceErr.NO_DUST_BOX);
                }

                // noErrorIn decides whether the remaining list counts as free of errors. Only that
                // yes or no answer is kept, as null or HOST_HANG.
                if (noErrorIn(errs)) {
                    _deviceErr = null;
                } else {
                    _deviceErr = DeviceErr.HOST_HANG;
                }

                AppWorkMode appWorkMode = parseAppWorkMode(_chargeState, _cleanState, _deviceErr);

                // The caller is told only when the derived mode changes. Repeated pushes that give
                // the same mode produce no further onAppWorkMode.
                if (_appWorkMode != appWorkMode) {
                    _appWorkMode = appWorkMode;
                    if (eventListener != null) {
                        eventListener.onAppWorkMode(_appWorkMode);
                    }
                }

            }

            @Override
            public void onRobotPosionChange(DevicePosition position) {
                if (eventListener != null) {
                    eventListener.onRobotPosionChange(position);
                }
            }

            @Override
            public void onCleanStatistics(CleanStatistics cleanStatistics) {
                if (eventListener != null) {
                    eventListener.onCleanStatistics(cleanStatistics);
                }
            }

            @Override
            public void onPowerOff(String data, PowerOffReason powerOffReason) {
                if (eventListener != null) {
                    eventListener.onPowerOff(data, powerOffReason);
                }
            }

            @Override
            public void onEvent(EventType eventType) {
                if (eventListener != null) {
                    eventListener.onEvent(eventType);
                }
            }

            @Override
            public void onLifeSpan(ComponentLifespan lifespan) {
                if (eventListener != null) {
                    eventListener.onLifeSpan(lifespan);
                }
            }

            // Replaces the cached clean state with the reported one, then recomputes the mode in
            // the same way as onErr.
            @Override
            public void onCleanReport(CleanState cleanState) {
                if (eventListener != null) {
                    eventListener.onCleanReport(cleanState);
                }
                _cleanState = cleanState;
                AppWorkMode appWorkMode = parseAppWorkMode(_chargeState, _cleanState, _deviceErr);

                if (_appWorkMode != appWorkMode) {
                    _appWorkMode = appWorkMode;
                    if (eventListener != null) {
                        eventListener.onAppWorkMode(_appWorkMode);
                    }
                }
            }

            @Override
            public void onSched(ArrayList<Schedule> schedules) {
                if (eventListener != null) {
                    eventListener.onSched(schedules);
                }
            }

            // When the build status is BUILDING, the old map is dropped and both map and trace are
            // reloaded. The null listeners mean the results reach only the change listeners.
            @Override
            public void onMapSt(MapBuildState mapBuildState) {
                if (eventListener != null) {
                    eventListener.onMapSt(mapBuildState);
                }

                if (mapBuildState != null && mapBuildState.mapStatus != null && mapBuildState.mapStatus == MapBuildStatus.BUILDING) {
                    mapInfo = new MapInfo();
                    RefreshMap(null);
                    RefreshTrace(null);
                }
            }

            @Override
            public void onActionError(int errCode, String functionName, String data) {
                if (eventListener != null) {
                    eventListener.onActionError(errCode, functionName, data);
                }
            }

            // Stores the new charge state, then recomputes and reports the mode only if it
            // changed.
            @Override
            public void onChargeState(ChargeState chargeState, ChargeGoingReason chargeGoingReason) {

                if (eventListener != null) {
                    eventListener.onChargeState(chargeState, chargeGoingReason);
                }
                _chargeState = chargeState;
                AppWorkMode appWorkMode = parseAppWorkMode(_chargeState, _cleanState, _deviceErr);
                if (_appWorkMode != appWorkMode) {
                    _appWorkMode = appWorkMode;
                    if (eventListener != null) {
                        eventListener.onAppWorkMode(_appWorkMode);
                    }
                }


            }

            @Override
            public void onBatteryInfo(String data) {
                if (eventListener != null) {
                    eventListener.onBatteryInfo(data);
                }
            }

            @Override
            public void onChargeGoingFail(boolean isBlockTime) {
                if (eventListener != null) {
                    eventListener.onChargeGoingFail(isBlockTime);
                }
            }

            @Override
            public void offLine() {
                if (eventListener != null) {
                    eventListener.offLine();
                }
            }

            @Override
            public void onLine() {
                if (eventListener != null) {
                    eventListener.onLine();
                }
            }

            @Override
            public void onRobotChargePosionChange(Position position) {
                if (eventListener != null) {
                    eventListener.onRobotChargePosionChange(position);
                }
            }

            // Dust-case and water-box pushes are dropped and never reach the caller.
            @Override
            public void onDustCase(String data) {
            }

            @Override
            public void onWaterBoxInfo(String data) {
            }

            // Handles raw ctl elements by their td attribute: "MapP" carries one map piece and
            // "trace" carries one trace segment. Any other td is ignored. Any exception, such as a
            // NumberFormatException from a missing number attribute, is printed and the push is
            // dropped.
            @Override
            public void onRecevieCtl(Element rootElement) {
                String td = DomUtils.getInstance().getNodeAttribute(rootElement, "td");
                try {

                    // Map pieces are ignored completely while no map change listener is set.
                    if ("MapP".equals(td)) {
                        if (mapChangeListener == null) {
                            return;
                        }
                        // A piece from another map means the map was rebuilt: reload everything
                        if (Integer.valueOf(DomUtils.getInstance().getNodeAttribute(rootElement, "i")) != mapInfo.mapId) {
                            mapInfo = new MapInfo();
                            RefreshMap(null);
                            RefreshTrace(null);
                            return;
                        }
                        // Despite its name, this holds the piece index from "pid". It is used as
                        // the piece index into MapInfo, the same way crcIndex is used when
                        // pulling.
                        int mapId = Integer.valueOf(DomUtils.getInstance().getNodeAttribute(rootElement, "pid"));
                        // Decodes the "p" attribute into the raw bytes of the piece. A null result
                        // skips the update.
                        byte[] buff = DataParseUtil.decode7zData(DomUtils.getInstance().getNodeAttribute(rootElement, "p"));
                        if (buff != null) {
                            CRC32 crc32 = new CRC32();
                            crc32.update(buff);
                            long crc = crc32.getValue();
                            // An identical CRC means the piece has not changed, so the file
                            // rewrite and the notification are skipped. On a change, the whole map
                            // buffer is written back to the cache file, not just this piece.
                            if (mapInfo.getPieceCrc32(mapId) != crc) {
                                mapInfo.UpdateMapBuffer(mapId, buff);
                                FileUtil.writeFile(iotDevice.getDeviceInfo().sn + mapFileName, mapInfo.GetBuffer(), context);
                                mapChangeListener.onMapChange(mapInfo);
                            }
                        }
                    } else if ("trace".equals(td)) {
                        // tr holds the encoded points, trid the trace id, and tf and tt the first
                        // and last point index. The trace is updated even when no trace listener
                        // is set.
                        String tr = DomUtils.getInstance().getNodeAttribute(rootElement, "tr");
                        int traceId = Integer.valueOf(DomUtils.getInstance().getNodeAttribute(rootElement, "trid"));
                        int tf = Integer.valueOf(DomUtils.getInstance().getNodeAttribute(rootElement, "tf"));
                        int tt = Integer.valueOf(DomUtils.getInstance().getNodeAttribute(rootElement, "tt"));
                        traceInfo.updateTrace(traceId, tf, tt, DataParseUtil.parseTracePoints(tr));
                        if (traceChangeListener != null) {
                            traceChangeListener.onTraceChange(traceInfo);
                        }
                    }

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

        });

        // Stored after the wrapper is installed; only the debug handler reads it.
        this.ecoRobotListener = eventListener;
    }

    /**
     * Has no debug branch, so it always sends the move command to the device.
     */
    @Override
    public void Move(MoveAction moveAction) {
        ecoRobotProtocol.Move_Protocol(moveAction);
    }

    /**
     * Like most commands below, debug mode answers the listener at once, on the calling thread,
     * with an empty string and sends nothing. Otherwise the protocol sends the command and reports
     * back through the listener.
     */
    @Override
    public void Charge(boolean isGoing, EcoRobotResponseListener<Object> responseListener) {
        if (isDebug) {
            if (responseListener != null) {
                responseListener.onResult("");
            }
        } else {
            ecoRobotProtocol.Charge_Protocol(isGoing, responseListener);
        }
    }

    @Override
    public void Clean(CleanType cleanType, CleanSpeed cleanSpeed, CleanAction cleanAction, EcoRobotResponseListener<Object> responseListener) {
        if (isDebug) {
            if (responseListener != null) {
                responseListener.onResult("");
            }
        } else {
            ecoRobotProtocol.Clean_Protocol(cleanType, cleanSpeed, cleanAction, responseListener);
        }
    }

    /**
     * In debug mode the protocol's simulation method supplies the result instead of a fixed value.
     * The same pattern applies to the other Get methods that call a ...Sim method.
     */
    @Override
    public void GetCleanSum(EcoRobotResponseListener<CleanSum> responseListener) {
        if (isDebug) {
            ecoRobotProtocol.GetCleanSumSim(responseListener);
        } else {
            ecoRobotProtocol.GetCleanSum_Protocol(responseListener);
        }
    }

    /**
     * Returns without doing anything when no listener is given. It ignores isDebug and builds a
     * new CleanDataUtil for each call.
     */
    @SuppressLint("DefaultLocale")
    @Override
    public void GetCleanedLogs(String uid, IOTDeviceType deviceType, long timestamp, long timezone, boolean ascending, int count, CleanedLogsListener cleanedLogsListener) {
        if (cleanedLogsListener == null) {
            return;
        }

        CleanDataUtil cleanDataUtil = new CleanDataUtil(context);
        cleanDataUtil.GetCleanedLogs(uid, deviceType, timestamp, timezone, ascending, count, cleanedLogsListener);
    }

    /**
     * The device id has every "/atom" removed and is then lowercased, so "ABC/atom" becomes "abc"
     * before the cleaned map is looked up.
     */
    @Override
    public void GetCleanedMap(long timestamp, CleanedMapListener cleanedMapListener) {

        CleanDataUtil cleanDataUtil = new CleanDataUtil(context);
        String suidNoTerminal = iotDevice.getDeviceId().replace("/atom", "").toLowerCase();
        cleanDataUtil.GetCleanedMap(timestamp, suidNoTerminal, cleanedMapListener);
    }

    @Override
    public void GetCleanLogs(int count, EcoRobotResponseListener<ArrayList<CleanStatistics>> ecoRobotResponseListener) {
        if (isDebug) {
            ecoRobotProtocol.GetCleanLogsSim(count, ecoRobotResponseListener);
        } else {
            ecoRobotProtocol.GetCleanLogs_Protocol(count, ecoRobotResponseListener);
        }
    }

    /**
     * The listeners are cleared first so no map or trace callback fires afterwards. Monitoring is
     * stopped before the device is destroyed, because stopping sends the off ctl through
     * iotDevice.
     */
    @Override
    public void Destroy() {
        mapChangeListener = null;
        traceChangeListener = null;
        StopMonitorMapChange();
        iotDevice.Destroy();
    }

    /**
     * Affects only later calls. The debug handler checks this flag on every message, so turning it
     * off ends the simulated ctl loop.
     */
    public void EnableDebug(boolean isDebug) {
        this.isDebug = isDebug;
    }

    @Override
    public void GetCleanState(EcoRobotResponseListener<CleanState> ecoRobotResponseListener) {
        if (isDebug) {
            ecoRobotProtocol.GetCleanStateSim(ecoRobotResponseListener);
        } else {
            ecoRobotProtocol.GetCleanState_Protocol(ecoRobotResponseListener);
        }
    }

    @Override
    public void IfHaveMap(EcoRobotResponseListener<Object> responseListener) {
        if (isDebug) {
            if (responseListener != null) {
                responseListener.onResult("");
            }
        } else {
            ecoRobotProtocol.IfHaveMap_Protocol(responseListener);
        }
    }

    @Override
    public void GetMapSt(EcoRobotResponseListener<MapBuildState> ecoRobotResponseListener) {
        if (isDebug) {
            ecoRobotProtocol.GetMapStSim(ecoRobotResponseListener);
        } else {
            ecoRobotProtocol.GetMapSt_Protocol(ecoRobotResponseListener);
        }
    }

    /**
     * The debug answer is the fixed battery string "88".
     */
    @Override
    public void GetBatteryInfo(EcoRobotResponseListener<String> ecoRobotResponseListener) {
        if (isDebug) {
            if (ecoRobotResponseListener != null) {
                ecoRobotResponseListener.onResult("88");
            }

        } else {
            ecoRobotProtocol.GetBatteryInfo_Protocol(ecoRobotResponseListener);
        }
    }

    /**
     * The debug answer is always GOING. This matters for getAppWorkMode, which calls this method.
     */
    @Override
    public void GetChargeState(EcoRobotResponseListener<ChargeState> ecoRobotResponseListener) {
        if (isDebug) {
            if (ecoRobotResponseListener != null) {
                ecoRobotResponseListener.onResult(ChargeState.GOING);
            }
        } else {
            ecoRobotProtocol.GetChargeState_Protocol(ecoRobotResponseListener);
        }
    }

    // 0: map changed, 1: trace changed, 2: feed a simulated ctl in debug mode
    Handler handler = new Handler() {
        // Case 2 runs one simulated push and schedules the next one five seconds later. The loop
        // keeps going for as long as isDebug stays true.
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 0:
                    if (mapChangeListener != null) {
                        mapChangeListener.onMapChange(mapInfo);
                    }
                    break;
                case 1:
                    if (traceChangeListener != null) {
                        traceChangeListener.onTraceChange(traceInfo);
                    }
                    break;

                case 2:
                    if (isDebug) {
                        // Runs a randomly chosen sample ctl through the same parser as real
                        // pushes, delivering the result to the caller's listener rather than to
                        // the wrapper.
                        ecoRobotProtocol.parseCtl(ctls[new Random().nextInt(7)], ecoRobotListener);
                        testData();
                    }

                    break;
            }

        }
    };
    /**
     * Sample ctl elements used only in debug mode. They are parsed once when the field is
     * initialized, so the random battery power, from 0 to 99, is fixed for the life of the object.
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
    /**
     * The application context set in the constructor. It is used for assets, the map cache file
     * and network requests.
     */
    Context context;

    /**
     * Debug mode builds a map of 20 by 20 pieces, each 40 by 40 cells, from the "map.bin" asset.
     * Otherwise it reads the map metadata, loads the cached buffer, notifies the caller, and then
     * pulls every piece whose CRC differs.
     */
    @Override
    public void RefreshMap(EcoRobotResponseListener<MapInfo> responseListener) {
        if (isDebug) {
            mapInfo.init(40, 40, 20, 20);
            mapInfo.pixelWidth = 1;
            {
                InputStream is = null;
                try {
                    is = context.getResources().getAssets().open("map.bin");
                    byte[] receiver = new byte[is.available()];
                    is.read(receiver);
                    int i = 0;
                    // Copies bytes row by row into the buffer. The asset must hold at least as
                    // many bytes as the buffer, because an index past the end of receiver is not
                    // caught here.
                    for (int j = 0; j < mapInfo.buffer.length; j++) {
                        for (int k = 0; k < mapInfo.buffer[j].length; k++) {
                            mapInfo.buffer[j][k] = receiver[i++];
                        }
                    }

                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    if (is != null) {
                        try {
                            is.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            // Starts the simulated push loop and reports the loaded map to the change listener
            // three seconds later.
            testData();
            handler.sendEmptyMessageDelayed(0, 3000);
        } else {
            ecoRobotProtocol.GetMapM_Protocol(new EcoRobotResponseListener<MapM>() {
                @Override
                public void onErr(int errCode, String errMsg) {
                    if (responseListener != null) {
                        responseListener.onErr(errCode, errMsg);
                    }
                }

                @Override
                public void onResult(MapM mapM) {
                    // The map id is stored first, so later MapP pushes can be matched against it.
                    mapInfo.mapId = mapM.mapId;
                    mapInfo.init(mapM.row_grid, mapM.column_grid, mapM.row_piece, mapM.column_piece);
                    mapInfo.pixelWidth = mapM.pixelWidth;
                    mapInfo.boxTopLeft = mapM.boxTopLeft;
                    mapInfo.boxButtomRight = mapM.boxButtomRight;
                    // The CRC of a piece made only of zero bytes, row_grid * column_grid bytes
                    // long. Any piece whose CRC equals it is treated as empty.
                    CRC32 crc32 = new CRC32();
                    crc32.update(new byte[mapM.row_grid * mapM.column_grid]);
                    long zeroCrc = crc32.getValue();

                    // Load the cached map if any piece is non-empty; drop the cache if all pieces are empty
                    for (int i = 0; mapM.crc != null && i < mapM.crc.length; i++) {
                        if (mapM.crc[i] != zeroCrc) {
                            // The cache file is expected to hold the whole map. For example, 100
                            // by 100 cells per piece with 8 by 8 pieces gives 640000 bytes.
                            mapInfo.UpdateMapBuffer(FileUtil.readMapFile(iotDevice.getDeviceInfo().sn + mapFileName, mapM.row_grid * mapM.column_grid * mapM.row_piece * mapM.column_piece, context));
                            break;
                        }
                        // The cache is deleted only when the loop reaches the last index without
                        // finding a non-empty piece. A null or empty CRC array neither loads nor
                        // deletes the cache.
                        if (i == mapM.crc.length - 1) {
                            context.deleteFile(iotDevice.getDeviceInfo().sn + mapFileName);
                        }
                    }

                    // The caller first sees the cached map, or an empty one. Pieces that differ
                    // then arrive one by one through updataPieceOfBuffer.
                    if (mapChangeListener != null) {
                        mapChangeListener.onMapChange(mapInfo);
                    }

                    if (responseListener != null) {
                        responseListener.onResult(mapInfo);
                    }

                    // Starts a sequential pull from piece 0. Each piece request is sent only after
                    // the previous one has answered.
                    if (mapM.crc != null) {
                        updataPieceOfBuffer(0, mapM.crc);
                    }
                }
            });
        }
    }

    // Pulls, one after another, every map piece whose CRC differs from the local one
    private void updataPieceOfBuffer(int crcIndex, long[] crcs) {

        // Stops once every index has been visited.
        if (crcIndex >= crcs.length) {
            return;
        }

        // A piece whose CRC matches the one MapInfo reports for its local copy is skipped without
        // any request.
        if (crcs[crcIndex] == mapInfo.getPieceCrc32(crcIndex)) {
            updataPieceOfBuffer(crcIndex + 1, crcs);
        } else {
            ecoRobotProtocol.PullMP_Protocol(crcIndex, new EcoRobotResponseListener<String>() {
                @Override
                public void onErr(int errCode, String errMsg) {
                    // A failed pull leaves the local piece as it is and moves on, so one error
                    // does not stop the remaining pieces.
                    updataPieceOfBuffer(crcIndex + 1, crcs);
                }

                @Override
                public void onResult(String p) {
                    // An empty payload also leaves the piece untouched. The whole buffer is
                    // rewritten to the cache after every piece that is applied.
                    if (!TextUtils.isEmpty(p)) {
                        byte[] pBuff = DataParseUtil.decode7zData(p);
                        mapInfo.UpdateMapBuffer(crcIndex, pBuff);
                        FileUtil.writeFile(iotDevice.getDeviceInfo().sn + mapFileName, mapInfo.GetBuffer(), context);
                    }
                    // The next pull is requested before the listener is told about the current
                    // piece.
                    updataPieceOfBuffer(crcIndex + 1, crcs);
                    if (mapChangeListener != null) {
                        mapChangeListener.onMapChange(mapInfo);
                    }
                }
            });
        }
    }

    @Override
    public void GetChargerPos(EcoRobotResponseListener<Position> ecoRobotResponseListener) {
        if (isDebug) {
            ecoRobotProtocol.GetChargerPosSim(ecoRobotResponseListener);
        } else {
            ecoRobotProtocol.GetChargerPos_Protocol(ecoRobotResponseListener);
        }
    }

    @Override
    public void GetLifeSpan(ComponentType componentType, EcoRobotResponseListener<ComponentLifespan> ecoRobotResponseListener) {
        if (isDebug) {
            ecoRobotProtocol.GetLifeSpanSim(componentType, ecoRobotResponseListener);
        } else {
            ecoRobotProtocol.GetLifeSpan_Protocol(componentType, ecoRobotResponseListener);
        }
    }

    @Override
    public void ResetLifeSpan(ComponentType componentType, EcoRobotResponseListener<Object> responseListener) {
        if (isDebug) {
            if (responseListener != null) {
                responseListener.onResult("");
            }
        } else {
            ecoRobotProtocol.ResetLifeSpan_Protocol(componentType, responseListener);
        }
    }

    @Override
    public void SetTime(long timestamp, int timeZone, EcoRobotResponseListener<Object> responseListener) {
        if (isDebug) {
            if (responseListener != null) {
                responseListener.onResult("");
            }
        } else {
            ecoRobotProtocol.SetTime_Protocol(timestamp, timeZone, responseListener);
        }
    }

    @Override
    public void EmptyLog(EcoRobotResponseListener<Object> responseListener) {
        if (isDebug) {
            if (responseListener != null) {
                responseListener.onResult("");
            }
        } else {
            ecoRobotProtocol.EmptyLog_Protocol(responseListener);
        }
    }

    @Override
    public void GetVersion(String name, EcoRobotResponseListener<String> ecoRobotResponseListener) {
        if (isDebug) {
            if (ecoRobotResponseListener != null) {
                ecoRobotResponseListener.onResult("0.16.22");
            }
        } else {
            ecoRobotProtocol.GetVersion_Protocol(name, ecoRobotResponseListener);
        }
    }


    @Override
    public void ClearMap(EcoRobotResponseListener<Object> responseListener) {
        if (isDebug) {
            if (responseListener != null) {
                responseListener.onResult("");
            }
        } else {
            ecoRobotProtocol.ClearMap_Protocol(responseListener);
        }
    }

    @Override
    public void RecoverMap(EcoRobotResponseListener<Object> responseListener) {
        if (isDebug) {
            if (responseListener != null) {
                responseListener.onResult("");
            }
        } else {
            ecoRobotProtocol.RecoverMap_Protocol(responseListener);
        }
    }

    @Override
    public void FactoryReset(EcoRobotResponseListener<Object> responseListener) {
        if (isDebug) {
            if (responseListener != null) {
                responseListener.onResult("");
            }
        } else {
            ecoRobotProtocol.FactoryReset_Protocol(responseListener);
        }
    }

    @Override
    public void GetCleanStatistics(EcoRobotResponseListener<CleanStatistics> responseListener) {
        if (isDebug) {
            ecoRobotProtocol.GetCleanStatisticsSim(responseListener);
        } else {
            ecoRobotProtocol.GetCleanStatistics_Protocol(responseListener);
        }
    }

    @Override
    public void GetError(EcoRobotResponseListener<ArrayList<DeviceErr>> ecoRobotResponseListener) {
        if (isDebug) {
            ecoRobotProtocol.GetErrorSim(ecoRobotResponseListener);
        } else {
            ecoRobotProtocol.GetError_Protocol(ecoRobotResponseListener);
        }
    }

    @Override
    public void SetActiveLanguage(Language language, EcoRobotResponseListener<Object> responseListener) {
        if (isDebug) {
            if (responseListener != null) {
                responseListener.onResult("");
            }
        } else {
            ecoRobotProtocol.SetActiveLanguage_Protocol(language, responseListener);
        }
    }

    @Override
    public void GetActiveLanguage(EcoRobotResponseListener<Language> ecoRobotResponseListener) {
        if (isDebug) {
            if (ecoRobotResponseListener != null) {
                ecoRobotResponseListener.onResult(Language.ENGLISH);
            }
        } else {
            ecoRobotProtocol.GetActiveLanguage_Protocol(ecoRobotResponseListener);
        }
    }

    @Override
    public void GetLanguages(EcoRobotResponseListener<ArrayList<DeviceLanguageConfig>> ecoRobotResponseListener) {
        if (isDebug) {
            ecoRobotProtocol.GetLanguagesSim(ecoRobotResponseListener);
        } else {
            ecoRobotProtocol.GetLanguages_Protocol(ecoRobotResponseListener);
        }
    }

    @Override
    public void AddSched(Schedule schedule, EcoRobotResponseListener<Object> responseListener) {
        if (isDebug) {
            if (responseListener != null) {
                responseListener.onResult("");
            }
        } else {
            ecoRobotProtocol.AddSched_Protocol(schedule, responseListener);
        }
    }

    @Override
    public void DelSched(String name, EcoRobotResponseListener<Object> responseListener) {
        if (isDebug) {
            if (responseListener != null) {
                responseListener.onResult("");
            }
        } else {
            ecoRobotProtocol.DelSched_Protocol(name, responseListener);
        }
    }

    @Override
    public void ModSched(String oldScheduleName, Schedule schedule, EcoRobotResponseListener<Object> responseListener) {
        if (isDebug) {
            if (responseListener != null) {
                responseListener.onResult("");
            }
        } else {
            ecoRobotProtocol.ModSched_Protocol(oldScheduleName, schedule, responseListener);
        }
    }

    @Override
    public void GetSched(final EcoRobotResponseListener<ArrayList<Schedule>> ecoRobotResponseListener) {
        if (isDebug) {
            ecoRobotProtocol.GetSchedSim(ecoRobotResponseListener);
        } else {
            ecoRobotProtocol.GetSched_Protocol(ecoRobotResponseListener);
        }
    }

    @Override
    public void GetLogs(int count, EcoRobotResponseListener<ArrayList<DeviceLog>> ecoRobotResponseListener) {
        if (isDebug) {
            ecoRobotProtocol.GetLogsSim(count, ecoRobotResponseListener);
        } else {
            ecoRobotProtocol.GetLogs_Protocol(count, ecoRobotResponseListener);
        }
    }

    @Override
    public void LocateMe(EcoRobotResponseListener<Object> responseListener) {
        if (isDebug) {
            if (responseListener != null) {
                responseListener.onResult("");
            }
        } else {
            // Locating the robot is done by playing sound "0".
            ecoRobotProtocol.PlaySound_Protocol("0", responseListener);
        }
    }

    @Override
    public void SetBlockTime(BlockTime blockTime, EcoRobotResponseListener<Object> responseListener) {
        if (isDebug) {
            if (responseListener != null) {
                responseListener.onResult("");
            }
        } else {
            ecoRobotProtocol.SetBlockTime_Protocol(blockTime, responseListener);
        }
    }

    @Override
    public void GetBlockTime(EcoRobotResponseListener<BlockTime> ecoRobotResponseListener) {
        if (isDebug) {
            ecoRobotProtocol.GetBlockTimeSim(ecoRobotResponseListener);
        } else {
            ecoRobotProtocol.GetBlockTime_Protocol(ecoRobotResponseListener);
        }
    }

    @Override
    public void GetDevicePosition(EcoRobotResponseListener<DevicePosition> ecoRobotResponseListener) {
        if (isDebug) {
            ecoRobotProtocol.GetDevicePositionSim(ecoRobotResponseListener);
        } else {
            ecoRobotProtocol.GetDevicePosition_Protocol(ecoRobotResponseListener);
        }
    }

    /**
     * User management has no debug branch and always goes to the device.
     */
    public void AddUser(String uid, EcoRobotResponseListener<Element> ecoRobotResponseListener) {
        ecoCommonRobot.AddUser(uid, ecoRobotResponseListener);
    }

    public void DelUser(String uid, EcoRobotResponseListener<Object> ecoRobotResponseListener) {
        ecoCommonRobot.DelUser(uid, ecoRobotResponseListener);
    }

    /**
     * Converts the given id through the IOT client, then shares the device with the converted id.
     * The listener must be non-null, because both paths call it without a check.
     */
    @Override
    public void ShareDevice(String iotId, final EcoRobotResponseListener<Object> ecoRobotResponseListener) {
        getIotClient().GetIotIdFromEcosphereId(iotId, new EcoRobotResponseListener<String>() {
            @Override
            public void onErr(int errCode, String errMsg) {
                ecoRobotResponseListener.onErr(errCode, errMsg);
            }

            @Override
            public void onResult(final String targetIotId) {
                ecoCommonRobot.ShareDevice(targetIotId, ecoRobotResponseListener);
            }
        });

    }

    /**
     * Removing a share is the same device call as DelUser.
     */
    @Override
    public void RemoveShare(final String userId, final EcoRobotResponseListener<Object> ecoRobotResponseListener) {
        ecoCommonRobot.DelUser(userId, ecoRobotResponseListener);
    }

    /**
     * Reads the device users with their admin flags, indexes them by uid, and then fills in
     * profile fields from the cloud. An empty or missing user list is reported as ErrCode.comErr.
     * The listener must be non-null.
     */
    @Override
    public void GetShareUsers(final EcoRobotResponseListener<ArrayList<UserInfo>> ecoRobotResponseListener) {
        GetUsersInfo(new EcoRobotResponseListener<ArrayList<UserInfo>>() {
            @Override
            public void onErr(int errCode, String errMsg) {
                ecoRobotResponseListener.onErr(errCode, errMsg);
            }

            @Override
            public void onResult(ArrayList<UserInfo> userInfos) {
                if (userInfos != null && userInfos.size() > 0) {

                    // A duplicate uid keeps only the last UserInfo in the map but stays twice in
                    // uids, so it is requested twice but returned once.
                    Map<String, UserInfo> userInfoMap = new HashMap<>();
                    ArrayList<String> uids = new ArrayList<>();
                    for (UserInfo userInfo : userInfos) {
                        userInfoMap.put(userInfo.uid, userInfo);
                        uids.add(userInfo.uid);
                    }

                    getUserInfoFromCloud(1, uids, userInfoMap, ecoRobotResponseListener);
                } else {
                    ecoRobotResponseListener.onErr(ErrCode.comErr, "users is null");
                }
            }
        });
    }

    // Fetches user details from the cloud in pages of ten, recursing until all uids are covered
    private void getUserInfoFromCloud(int page, ArrayList<String> uids, Map<String, UserInfo> userInfoMap, final EcoRobotResponseListener<ArrayList<UserInfo>> ecoRobotResponseListener) {

        JSONObject json = new JSONObject();
        try {
            json.put("todo", "GetUsersInfo");

            JSONArray jsonArray = new JSONArray();
            // Page p covers indices (p-1)*10 to min(10p, size)-1. With 23 uids, page 1 takes 0 to
            // 9, page 2 takes 10 to 19, and page 3 takes 20 to 22.
            int max = (uids.size() > page * 10) ? (page * 10) : uids.size();
            for (int i = (page - 1) * 10; i < max; i++) {
                jsonArray.put(uids.get(i));
            }
            json.put("users", jsonArray);

            JSONObject auth = new JSONObject();
            auth.put("with", "password");
            auth.put("userid", "IOTSDK");
            auth.put("password", "<PASSWORD>");
            json.put("auth", auth);

            // Each page is one POST to the users URL. The next page is requested only after this
            // one has succeeded.
            NetRequestUtil.getInstance(context).addJSONRequest(Request.Method.POST, DataParseUtil.getUsersUrl(context), json, new IOTCommonListener<String>() {
                @Override
                public void onSuccess(String data) {
                    JSONObject resp = null;
                    try {
                        resp = new JSONObject(data);
                        JSONArray userInfos = resp.getJSONArray("userInfos");
                        if (userInfos != null) {
                            for (int i = 0; i < userInfos.length(); i++) {
                                JSONObject userInfoJson = userInfos.getJSONObject(i);
                                // Cloud entries are matched by "userid"; ids not in the map are
                                // ignored.
                                UserInfo userInfo = userInfoMap.get(userInfoJson.getString("userid"));
                                if (userInfo != null) {
                                    if (userInfoJson.has("nick")) {
                                        userInfo.nick = userInfoJson.getString("nick");
                                    }
                                    if (userInfoJson.has("mail")) {
                                        userInfo.mail = userInfoJson.getString("mail");
                                    }
                                    if (userInfoJson.has("mobile")) {
                                        userInfo.mobile = userInfoJson.getString("mobile");
                                    }
                                    // Unlike nick, mail and mobile, avatar is read without a has()
                                    // check. If it is missing, getString throws JSONException and
                                    // the whole request ends in onErr.
                                    userInfo.avatar = userInfoJson.getString("avatar");
                                    userInfoMap.put(userInfo.uid, userInfo);
                                }
                            }
                        }

                        // Using the earlier example, after page 3 the check 23 > 30 fails and the
                        // results are delivered.
                        if (uids.size() > page * 10) {
                            getUserInfoFromCloud(page + 1, uids, userInfoMap, ecoRobotResponseListener);
                        } else {
                            ArrayList<UserInfo> allUserInfos = new ArrayList<>();
                            // The result comes from the map, so users the cloud did not return are
                            // still included with only their device fields. The order follows
                            // HashMap iteration.
                            for (String uid : userInfoMap.keySet()) {
                                allUserInfos.add(userInfoMap.get(uid));
                            }
                            ecoRobotResponseListener.onResult(allUserInfos);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        ecoRobotResponseListener.onErr(ErrCode.comErr, e.getMessage());
                    }
                }

                @Override
                public void onFail(int code, String msg) {
                    ecoRobotResponseListener.onErr(code, msg);
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
            ecoRobotResponseListener.onErr(ErrCode.comErr, e.getMessage());
        }
    }

    /**
     * This first reads the device's access controls, then its users.
     * getUsersMarkingAdmins compares each user against that count.
     */
    public void GetUsersInfo(final EcoRobotResponseListener<ArrayList<UserInfo>> ecoRobotResponseListener) {
        ecoCommonRobot.GetACS_with_id(new EcoRobotResponseListener<ArrayList<EcoRobotAC>>() {
            @Override
            public void onErr(int errCode, String errMsg) {
                if (ecoRobotResponseListener != null) {
                    ecoRobotResponseListener.onErr(errCode, errMsg);
                }
            }

            @Override
            public void onResult(ArrayList<EcoRobotAC> result) {
                getUsersMarkingAdmins(result, ecoRobotResponseListener);
            }
        });
    }

    /**
     * Passes times and interval straight to the device connection, which reports the result
     * through the listener.
     */
    public void CheckConnection(final int times, final int interval, EcoRobotResponseListener<Object> ecoRobotResponseListener) {
        iotDevice.CheckConnection(times, interval, ecoRobotResponseListener);
    }

    // A user is admin when granted every access control the device defines
    private void getUsersMarkingAdmins(final ArrayList<EcoRobotAC> ecoRobotACS, final EcoRobotResponseListener<ArrayList<UserInfo>> ecoRobotResponseListener) {
        ecoCommonRobot.GetUsersInfo(new EcoRobotResponseListener<ArrayList<EcoRobotUserInfo>>() {
            @Override
            public void onErr(int errCode, String errMsg) {
                if (ecoRobotResponseListener != null) {
                    ecoRobotResponseListener.onErr(errCode, errMsg);
                }
            }

            @Override
            public void onResult(ArrayList<EcoRobotUserInfo> userInfos) {
                ArrayList<UserInfo> userInfoArrayList = new ArrayList<>();
                for (EcoRobotUserInfo ecoRobotUserInfo : userInfos) {
                    UserInfo userInfo = new UserInfo();
                    // The uid is the part before the first "@", so "u1@host/r" gives "u1". Ids
                    // without "@" leave uid unset.
                    if (!TextUtils.isEmpty(ecoRobotUserInfo.id) && ecoRobotUserInfo.id.contains("@")) {
                        userInfo.uid = (ecoRobotUserInfo.id.split("@"))[0];
                    }
                    // Only the number of access entries is compared, not their values. A user with
                    // 3 entries on a device with 3 controls is marked admin.
                    if (ecoRobotUserInfo.access == null || ecoRobotUserInfo.access.length != ecoRobotACS.size()) {
                        userInfo.isAdmin = false;
                    } else {
                        userInfo.isAdmin = true;
                    }

                    userInfoArrayList.add(userInfo);
                }
                ecoRobotResponseListener.onResult(userInfoArrayList);

            }
        });
    }

    /**
     * A user counts as admin only if every returned entry has allow equal to "1". The loop stops
     * at the first entry that does not, so ["1","0","1"] gives false.
     */
    @Override
    public void GetUserInfo(final String uid, final EcoRobotResponseListener<UserInfo> ecoRobotResponseListener) {
        ecoCommonRobot.GetUserInfo_with_id(uid, new EcoRobotResponseListener<ArrayList<EcoRobotAC>>() {
            @Override
            public void onErr(int errCode, String errMsg) {
                if (ecoRobotResponseListener != null) {
                    ecoRobotResponseListener.onErr(errCode, errMsg);
                }
            }

            @Override
            public void onResult(ArrayList<EcoRobotAC> result) {
                UserInfo userInfo = new UserInfo();
                userInfo.uid = uid;

                if (result != null) {
                    for (EcoRobotAC ecoRobotAC : result) {
                        if ("1".equals(ecoRobotAC.allow)) {
                            userInfo.isAdmin = true;
                        } else {
                            userInfo.isAdmin = false;
                            break;
                        }
                    }
                }

                // The listener must be non-null on success, because it is called without a check.
                ecoRobotResponseListener.onResult(userInfo);
            }
        });
    }

    @Override
    public void GetNetInfo(EcoRobotResponseListener<EcoRobotNetInfo> responseListener) {
        ecoCommonRobot.GetNetInfo(responseListener);
    }

    @Override
    public void GetWKVer(EcoRobotResponseListener<EcoRobotWKVer> responseListener) {
        ecoCommonRobot.GetWKVer(responseListener);
    }

    /**
     * The debug answer reports every switch as off.
     */
    @Override
    public void GetOnOff(SwitchType switchType, EcoRobotResponseListener<Boolean> responseListener) {
        if (isDebug) {
            if (responseListener != null) {
                responseListener.onResult(false);
            }
        } else {
            ecoRobotProtocol.GetOnOff(switchType, responseListener);
        }
    }

    @Override
    public void SetOnOff(SwitchType switchType, boolean on, EcoRobotResponseListener<Object> responseListener) {
        if (isDebug) {
            if (responseListener != null) {
                responseListener.onResult("");
            }
        } else {
            ecoRobotProtocol.SetOnOff(switchType, on, responseListener);
        }
    }

    /**
     * Besides receiving changes, this listener controls whether MapP pushes are processed at all.
     */
    @Override
    public void SetMapChangeCb(MapChangeListener mapChangeListener) {
        this.mapChangeListener = mapChangeListener;
    }

    /**
     * Each timer tick sends SetMapAutoReport with on=1, so the device keeps pushing map pieces for
     * as long as monitoring runs.
     */
    @Override
    public void StartMonitorMapChange() {
        startTimer();
    }

    /**
     * Also sends on=0 to the device when monitoring was never started.
     */
    @Override
    public void StopMonitorMapChange() {
        // The local timer is cancelled under the lock its task sends with, then the off request
        // goes to the device, so no "on" can follow it.
        synchronized (this) {
            if (timerTask != null) {
                timerTask.cancel();
            }
            if (timer != null) {
                timer.cancel();
            }

            timerTask = null;
            timer = null;
        }
        SetMapAutoReport(0);
    }

    /**
     * Created eagerly, then set to null when stopped. A cancelled java.util.Timer cannot schedule
     * again, so startTimer builds a new one.
     */
    private Timer timer = new Timer();

    // Re-enables map auto report on the device every ten seconds
    private void startTimer() {
        // After StopMonitorMapChange the timer is null; reusing a cancelled Timer would throw
        // IllegalStateException.
        if (timer == null) {
            timer = new Timer();
        }
        // Cancelling the previous task keeps repeated starts from stacking several report loops.
        if (timerTask != null) {
            timerTask.cancel();
        }
        timerTask = new MyTimerTask();
        // The first report goes out after 100 ms, then one every 10000 ms.
        timer.schedule(timerTask, 100, 1000 * 10);
    }

    /**
     * Schedules handler message 2, one simulated push, five seconds from now.
     */
    private void testData() {
        handler.sendEmptyMessageDelayed(2, 1000 * 5);
    }

    /**
     * Builds a SetMapAutoReport ctl with a fresh request id and on set to 1 or 0. It is sent
     * without waiting for a response.
     */
    private void SetMapAutoReport(int on) {

        Element ctl = DomUtils.getInstance().getDocument().createElement("ctl");
        ctl.setAttribute("id", RandomUtil.getReq_Resp_Id());
        ctl.setAttribute("td", "SetMapAutoReport");
        ctl.setAttribute("on", on + "");

        iotDevice.SendCtl(ctl);
    }

    /**
     * Debug mode reads "x y" points from the "trace.txt" asset. Otherwise it reads the trace
     * metadata and fetches the points in chunks.
     */
    @Override
    public void RefreshTrace(EcoRobotResponseListener<TraceInfo> ecoRobotResponseListener) {
        if (isDebug) {
            BufferedReader br = null;
            try {
                br = new BufferedReader(new InputStreamReader(context.getResources().getAssets().open("trace.txt")));
                traceInfo.traceID = 123456;
                String eachLine = "";
                // Each bad line is skipped on its own. Points are appended to the current
                // traceInfo, so repeated debug refreshes make the list longer.
                while ((eachLine = br.readLine()) != null) {
                    try {
                        TracePoint tp = new TracePoint();
                        tp.x = Integer.valueOf(eachLine.split(" ")[0]);
                        tp.y = Integer.valueOf(eachLine.split(" ")[1]);
                        tp.connectedWithPrevious = true;
                        traceInfo.points.add(tp);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (br != null) {
                    try {
                        br.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            // The trace change listener is told four seconds later.
            handler.sendEmptyMessageDelayed(1, 1000 * 4);
        } else {
            // A fresh object drops the previous points. Trace pushes that arrive during the
            // request are written into this new object.
            traceInfo = new TraceInfo();

            ecoRobotProtocol.GetTrM_Protocol(new EcoRobotResponseListener<TraceInfo>() {
                @Override
                public void onErr(int errCode, String errMsg) {
                    if (ecoRobotResponseListener != null) {
                        ecoRobotResponseListener.onErr(errCode, errMsg);
                    }
                }

                @Override
                public void onResult(TraceInfo result) {
                    // The caller gets the id and count right away. The points arrive later through
                    // updatePointsOfTrace and the change listener.
                    traceInfo.traceID = result.traceID;
                    traceInfo.count = result.count;
                    if (ecoRobotResponseListener != null) {
                        ecoRobotResponseListener.onResult(traceInfo);
                    }

                    if (traceInfo.count > 0) {
                        // Indices are zero-based, so a count of 450 fetches points 0 to 449.
                        updatePointsOfTrace(0, traceInfo.count - 1);
                    } else {
                        if (traceChangeListener != null) {
                            traceChangeListener.onTraceChange(traceInfo);
                        }
                    }
                }
            });
        }
    }

    // Fetches trace points tf..tt in chunks, recursing for the remainder
    private void updatePointsOfTrace(final int tf, final int tt) {
        // The chunk ends at tf + 199 when more than 199 steps remain, otherwise at tt. With 0 to
        // 449 the chunks are 0 to 199, 200 to 399 and 400 to 449.
        ecoRobotProtocol.GetTr_Protocol(traceInfo.traceID, tf, ((tt - tf) > oneTimeCount) ? tf + oneTimeCount : tt, new EcoRobotResponseListener<ArrayList<TracePoint>>() {
            @Override
            public void onResult(ArrayList<TracePoint> result) {
                traceInfo.updateTrace(traceInfo.traceID, tf, ((tt - tf) > oneTimeCount) ? tf + oneTimeCount : tt, result);
                if (traceChangeListener != null) {
                    traceChangeListener.onTraceChange(traceInfo);
                }
                // Only the first chunk is requested from RefreshTrace; each success or failure
                // requests the next chunk.
                if ((tt - tf) > oneTimeCount) {
                    updatePointsOfTrace(tf + oneTimeCount + 1, tt);
                }
            }

            @Override
            public void onErr(int errCode, String errMsg) {
                // A failed chunk is filled with null placeholders of the same size, such as 200
                // for 0 to 199 or 50 for 400 to 449, so later points keep their indices. Fetching
                // then continues.
                int pointCount = ((tt - tf) > oneTimeCount) ? oneTimeCount + 1 : (tt - tf + 1);
                ArrayList<TracePoint> errSet = new ArrayList<>();
                for (int i = 0; i < pointCount; i++) {
                    errSet.add(null);
                }
                traceInfo.updateTrace(traceInfo.traceID, tf, ((tt - tf) > oneTimeCount) ? tf + oneTimeCount : tt, errSet);
                if ((tt - tf) > oneTimeCount) {
                    updatePointsOfTrace(tf + oneTimeCount + 1, tt);
                }
            }
        });
    }

    /**
     * Trace pushes and chunk fetches notify whichever listener is set at that moment.
     */
    @Override
    public void SetTraceChangeCb(TraceChangeListener traceChangeListener) {
        this.traceChangeListener = traceChangeListener;
    }

    /**
     * A null listener returns at once. Debug mode always answers CLEANING. A cached mode is
     * returned without asking the device, and only UNKNOW starts a fresh query.
     */
    @Override
    public void GetAppWorkMode(final EcoRobotResponseListener<AppWorkMode> ecoRobotResponseListener) {
        if (ecoRobotResponseListener == null) {
            return;
        }
        if (isDebug) {
            ecoRobotResponseListener.onResult(AppWorkMode.CLEANING);
        } else if (_appWorkMode == AppWorkMode.UNKNOW) {
            getAppWorkMode(ecoRobotResponseListener);
        } else {
            ecoRobotResponseListener.onResult(_appWorkMode);
        }
    }

    /**
     * A fixed value of 20, returned without asking the device.
     */
    @Override
    public void GetLowBatteryValue(EcoRobotResponseListener<Integer> ecoRobotResponseListener) {
        if (ecoRobotResponseListener != null) {
            ecoRobotResponseListener.onResult(20);
        }
    }

    // Queries charge state, errors and clean state in turn, then derives the work mode
    protected void getAppWorkMode(final EcoRobotResponseListener<AppWorkMode> ecoRobotResponseListener) {
        // The three queries run one after another. Each starts only after the previous one
        // succeeds, and any failure ends the chain with onErr.
        GetChargeState(new EcoRobotResponseListener<ChargeState>() {
            @Override
            public void onErr(int errCode, String errMsg) {
                ecoRobotResponseListener.onErr(errCode, errMsg);
            }

            @Override
            public void onResult(final ChargeState result) {
                // The charge state is cached at once, even if a later step fails.
                _chargeState = result;
                GetError(new EcoRobotResponseListener<ArrayList<DeviceErr>>() {
                    @Override
                    public void onErr(int errCode, String errMsg) {
                        ecoRobotResponseListener.onErr(errCode, errMsg);
                    }

                    @Override
                    public void onResult(ArrayList<DeviceErr> result) {
                        // Reduces the error list to the same null-or-HOST_HANG summary that onErr
                        // uses.
                        if (noErrorIn(result)) {
                            _deviceErr = null;
                        } else {
                            _deviceErr = DeviceErr.HOST_HANG;
                        }

                        GetCleanState(new EcoRobotResponseListener<CleanState>() {
                            @Override
                            public void onErr(int errCode, String errMsg) {
                                ecoRobotResponseListener.onErr(errCode, errMsg);
                            }

                            @Override
                            public void onResult(CleanState cleanState) {
                                // A null clean state keeps the previously cached one.
                                if (cleanState != null) {
                                    _cleanState = cleanState;
                                }
                                // Sets the cached mode directly and answers only this listener. No
                                // onAppWorkMode is raised here.
                                _appWorkMode = parseAppWorkMode(_chargeState, _cleanState, _deviceErr);
                                ecoRobotResponseListener.onResult(_appWorkMode);
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * Runs on the Timer's thread.
     */
    class MyTimerTask extends TimerTask {

        @Override
        public void run() {
            // Holds the same lock as StopMonitorMapChange. A task that has been cleared or
            // replaced fails the identity check and sends no "on" after a stop.
            synchronized (DR920.this) {
                if (timerTask == this) SetMapAutoReport(1);
            }
        }
    }
}
