/*
 * Wraps one air-purifying robot behind the common robot interface. Most requests go to an
 * air-clean protocol object. Time zone, network info and WK version requests go to a JSON protocol
 * object; both share one MQ device transport. Incoming device traffic reaches the inner listener
 * built in setListener, which relays it to the app listener and parses pushed XML control
 * elements. It also keeps charge, clean and error state, from which an app work mode is derived
 * and re-announced only on change. Map and trace caches are filled piece by piece through chained
 * pulls checked against CRC32 values, and the main map is also saved to an app file keyed by the
 * device serial. After a firmware update starts, a timer polls the firmware version until it
 * changes or the poll limit runs out.
 */
package com.elnolor.lib_iot_client.robot;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.elnolor.lib_iot_client.CleanedLogsListener;
import com.elnolor.lib_iot_client.CleanedMapListener;
import com.elnolor.lib_iot_client.IIOTDevice;
import com.elnolor.lib_iot_client.IOTClient;
import com.elnolor.lib_iot_client.IOTDeviceInfo;
import com.elnolor.lib_iot_client.IOTDeviceType;
import com.elnolor.lib_iot_client.IOTLB;
import com.elnolor.lib_iot_client.IOTLanguage;
import com.elnolor.lib_iot_client.IOTMqDevice;
import com.elnolor.lib_iot_client.PurifyLogsListener;
import com.elnolor.lib_iot_client.SendCtlListener;
import com.elnolor.lib_iot_client.api.ParamKey;
import com.elnolor.lib_iot_client.interfaces_private.IOTCommonListener;
import com.elnolor.lib_iot_client.robot.protocol.EcoRobotAirCleanProtocol;
import com.elnolor.lib_iot_client.robot.protocol.EcoRobotWuKongMqProtocol_json;
import com.elnolor.lib_iot_client.util.DataParseUtil;
import com.elnolor.lib_iot_client.util.DomUtils;
import com.elnolor.lib_iot_client.util.ErrCode;
import com.elnolor.lib_iot_client.util.FileUtil;
import com.elnolor.lib_iot_client.util.NetRequestUtil;
import com.elnolor.lib_iot_client.util.RandomUtil;
import com.elnolor.lib_iot_client.util.SLog;
import com.obrinex.robot.atmobot.iot.AirCleanPointState_Enum;
import com.obrinex.robot.atmobot.iot.AppWorkMode;
import com.obrinex.robot.atmobot.iot.BuildMapAction;
import com.obrinex.robot.atmobot.iot.ChargeGoingReason;
import com.obrinex.robot.atmobot.iot.ChargeState;
import com.obrinex.robot.atmobot.iot.CleanAction;
import com.obrinex.robot.atmobot.iot.CleanSpeed;
import com.obrinex.robot.atmobot.iot.CleanStartReason;
import com.obrinex.robot.atmobot.iot.CleanStatus;
import com.obrinex.robot.atmobot.iot.CleanStopReason;
import com.obrinex.robot.atmobot.iot.CleanType;
import com.obrinex.robot.atmobot.iot.ComponentType;
import com.obrinex.robot.atmobot.iot.DeviceErr;
import com.obrinex.robot.atmobot.iot.EventType;
import com.obrinex.robot.atmobot.iot.MapBuildStatus;
import com.obrinex.robot.atmobot.iot.MapSetType;
import com.obrinex.robot.atmobot.iot.MapType;
import com.obrinex.robot.atmobot.iot.MoveAction;
import com.obrinex.robot.atmobot.iot.NewVersionInfo;
import com.obrinex.robot.atmobot.iot.PowerOffReason;
import com.obrinex.robot.atmobot.iot.Schedule;
import com.obrinex.robot.atmobot.iot.SwitchType;
import com.obrinex.robot.atmobot.iot.TraceInfo;
import com.obrinex.robot.atmobot.iot.TracePoint;
import com.obrinex.robot.atmobot.iot.Trigger;
import com.obrinex.robot.atmobot.iot.UpdateStatus;
import com.obrinex.robot.atmobot.iot.UpgradeStatus;
import com.obrinex.robot.atmobot.iot.WorkState;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.zip.CRC32;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**************************************************
 * @ClassName: AA30
 * @Description: 空气净化机器人类
 ***************************************************/
public class AA30 extends EcoAllRobot {

    /**
     * When true, most commands below skip the device and answer their callback at once with fixed
     * values. ModSched, Move and the plain forwarders have no such check. Set through EnableDebug.
     */
    protected boolean isDebug = false;

    /**
     * Handles nearly every robot command, plus the map, trace and map-set pulls. Its listener is
     * installed by setListener.
     */
    EcoRobotAirCleanProtocol ecoRobotAirCleanProtocol;
    /**
     * Used for SetTZ before schedule changes, and for GetNetInfo and GetWKVer.
     */
    EcoRobotWuKongMqProtocol_json ecoCommonRobot;

    /**
     * Assigned only at the end of setListener. The inner listener uses its own captured parameter
     * instead, while getAppWorkMode and the update-check callbacks read this field.
     */
    private EcoAllRobotListener ecoRobotListener;
    /**
     * Cache of the main map (map type null). RefreshMap and MapP pushes merge pieces into it, and
     * onMapSt replaces it with a new empty instance when building starts.
     */
    private MapInfo mapInfo = new MapInfo();// 缓存地图对象
    private MapChangeListener mapChangeListener;
    /**
     * Appended to the device serial to name the cache file, so serial "AB12" gives "AB12_map.bin"
     * in the app's private files.
     */
    private static String mapFileName = "_map.bin";


    /**
     * Cache of the current trace. RefreshTrace replaces it, and "trace" pushes and
     * updatePointsOfTrace patch ranges of points into it.
     */
    private TraceInfo traceInfo = new TraceInfo();// 缓存轨迹对象
    /**
     * Notified after every trace patch. When null, trace pushes and batch pulls still update the
     * cache silently.
     */
    private TraceChangeListener traceChangeListener;


    /**
     * Together with period this bounds the update check: 60 polls, or 60 * 5000 = 300000 ms since
     * the check started, whichever is reached first.
     */
    private static int checkCount = 60; // 检测升级结果次数,默认最大为60 次
    /**
     * Poll interval in milliseconds for the update-check timer. The time limit is also derived
     * from it.
     */
    private static int period = 5 * 1000;// 间隔时间 5秒
    /**
     * Drives MyTimerTask for map auto-report. Destroy cancels it and sets it to null, and
     * startTimer recreates it if needed.
     */
    private Timer timer = new Timer();

    final int oneTimeCount = 199;

    /**
     * The application context rather than the caller's. It is used for the map file, stored
     * parameters and network requests.
     */
    Context context;

    //协议操作对象
    IIOTDevice iotDevice;

    /**
     * 构造方法，初始化
     */
    public AA30(IOTClient iotClient, IOTDeviceInfo iotDeviceInfo, Context context) {
        // The parent gets the caller's context, and this class keeps the application context from
        // the next line.
        super(iotClient, iotDeviceInfo, context);
        this.context = context.getApplicationContext();
        // One MQ device connection is created here and shared by both protocol objects below.
        iotDevice = new IOTMqDevice(iotClient, iotDeviceInfo, context);
        // The air-clean protocol takes the concrete MQ device type, hence the cast. The interface
        // field holds only that implementation.
        ecoRobotAirCleanProtocol = new EcoRobotAirCleanProtocol((IOTMqDevice) iotDevice, context);
        // The JSON protocol sends over the same device, so time zone and network queries use the
        // same connection as the air-clean commands.
        ecoCommonRobot = new EcoRobotWuKongMqProtocol_json(iotDevice, context);
    }


    /**
     * Last derived work mode. It is compared against each new derivation so onAppWorkMode fires
     * only when the mode changes.
     */
    protected AppWorkMode _appWorkMode = AppWorkMode.UNKNOW;
    /**
     * UNKNOWN until a charge report or query arrives. While unknown, parseAppWorkMode keeps
     * returning UNKNOW.
     */
    protected ChargeState _chargeState = ChargeState.UNKNOWN;
    /**
     * UNKNOW means not yet reported and null means no error. Any other value makes the derived
     * mode ERROR.
     */
    protected DeviceErr _deviceErr = DeviceErr.UNKNOW;
    /**
     * Last clean report. Only onCleanReport replaces it; AirCleanReport pushes go to a separate
     * callback and leave it untouched.
     */
    protected CleanState _cleanState = new CleanState();


    /**
     * Wraps the app listener in an inner listener registered with the protocol object. Most
     * callbacks are relayed unchanged. Charge, clean report and error callbacks also update cached
     * state and re-derive the work mode. onMapSt and onRecevieCtl trigger cache refreshes and
     * parse pushed control elements.
     */
    @Override
    public void setListener(final EcoAllRobotListener ecoRobotListener) {
        ecoRobotAirCleanProtocol.SetListener(new EcoAllRobotListener() {

            // Every plain relay below checks the captured listener for null, so passing null to
            // setListener silences them without failing.
            @Override
            public void onLine() {
                if (ecoRobotListener != null)
                    ecoRobotListener.onLine();
            }


            @Override
            public void onSched(ArrayList<Schedule> schedList) {
                if (ecoRobotListener != null)
                    ecoRobotListener.onSched(schedList);
            }


            @Override
            public void onRobotPosionChange(DevicePosition devicePosion) {
                if (ecoRobotListener != null)
                    ecoRobotListener.onRobotPosionChange(devicePosion);
            }


            @Override
            public void onRobotChargePosionChange(Position chargePostion) {
                if (ecoRobotListener != null)
                    ecoRobotListener.onRobotChargePosionChange(chargePostion);
            }


            @Override
            public void onLifeSpan(ComponentLifespan componentLifespan) {
                if (ecoRobotListener != null)
                    ecoRobotListener.onLifeSpan(componentLifespan);
            }


            /**
             * 电池信息
             */
            @Override
            public void onBatteryInfo(String power) {
                if (ecoRobotListener != null)
                    ecoRobotListener.onBatteryInfo(power);
            }


            @Override
            public void onWaterBoxInfo(String state) {
                if (ecoRobotListener != null)
                    ecoRobotListener.onWaterBoxInfo(state);
            }


            @Override
            public void onDustCase(String state) {
                if (ecoRobotListener != null)
                    ecoRobotListener.onDustCase(state);
            }


            @Override
            public void onActionError(int code, String err, String errMsg) {
                if (ecoRobotListener != null)
                    ecoRobotListener.onActionError(code, err, errMsg);

            }


            @Override
            public void onEvent(EventType eventType) {
                if (ecoRobotListener != null)
                    ecoRobotListener.onEvent(eventType);
            }


            @Override
            public void onChargeState(ChargeState state, ChargeGoingReason reason) {
                if (ecoRobotListener != null)
                    ecoRobotListener.onChargeState(state, reason);

                // The state is cached before deriving, so the next derivation from any of the
                // three inputs sees it. Example: no error, clean status neither cleaning nor
                // paused, charge going from GOING to SLOT_CHARGING changes the mode from
                // GOING_CHARGE to CHARGING, and onAppWorkMode fires once.
                _chargeState = state;
                AppWorkMode appWorkMode = parseAppWorkMode(_chargeState, _cleanState, _deviceErr);

                // A repeated identical report derives the same mode and stays silent here, though
                // the app has already received the raw charge callback above.
                if (_appWorkMode != appWorkMode) {
                    _appWorkMode = appWorkMode;
                    if (ecoRobotListener != null)
                        ecoRobotListener.onAppWorkMode(_appWorkMode);
                }
            }


            // A mode reported by the protocol is passed through without touching _appWorkMode, so
            // the cached value keeps following only the locally derived mode.
            @Override
            public void onAppWorkMode(AppWorkMode workMode) {
                if (ecoRobotListener != null)
                    ecoRobotListener.onAppWorkMode(workMode);
            }


            @Override
            public void onChargeGoingFail(boolean isSlowSpeed) {
                if (ecoRobotListener != null)
                    ecoRobotListener.onChargeGoingFail(isSlowSpeed);
            }


            @Override
            public void onCleanStatistics(CleanStatistics cleanStatistics) {
                if (ecoRobotListener != null)
                    ecoRobotListener.onCleanStatistics(cleanStatistics);
            }


            @Override
            public void onCleanReport(CleanState cleanState) {
                if (ecoRobotListener != null)
                    ecoRobotListener.onCleanReport(cleanState);

                // Same pattern as the charge report: store, re-derive, and announce only on
                // change. Example: a non-IR report with status PAUSED and no error yields
                // CLEAN_PAUSE, even while charging.
                _cleanState = cleanState;
                AppWorkMode appWorkMode = parseAppWorkMode(_chargeState, _cleanState, _deviceErr);

                if (_appWorkMode != appWorkMode) {
                    _appWorkMode = appWorkMode;
                    if (ecoRobotListener != null)
                        ecoRobotListener.onAppWorkMode(_appWorkMode);
                }
            }


            // The app receives the full list first. Only afterwards are the five listed kinds
            // removed, so they never push the derived mode into ERROR.
            @Override
            public void onErr(ArrayList<DeviceErr> errList) {
                if (ecoRobotListener != null)
                    ecoRobotListener.onErr(errList);

                // List.remove(Object) drops only the first match, so a kind that appears twice
                // still leaves one entry behind and counts as an error.
                if (errList != null) {
                    errList.remove(DeviceErr.HOST_HANG);
                    errList.remove(DeviceErr.STUCK);
                    errList.remove(DeviceErr.SIDE_BRUSH_EXHAUSTED);
                    errList.remove(DeviceErr.DUST_CASE_EXHAUSTED);
                    errList.remove(DeviceErr.NO_DUST_BOX);
                }

                // Whatever error remains collapses to HOST_HANG. Only null versus non-null matters
                // to parseAppWorkMode, so the exact kind is not kept on this path.
                if (noErrorIn(errList)) {
                    _deviceErr = null;
                } else {
                    _deviceErr = DeviceErr.HOST_HANG;
                }

                AppWorkMode appWorkMode = parseAppWorkMode(_chargeState, _cleanState, _deviceErr);
                if (_appWorkMode != appWorkMode) {
                    _appWorkMode = appWorkMode;
                    if (ecoRobotListener != null)
                        ecoRobotListener.onAppWorkMode(_appWorkMode);
                }
            }


            @Override
            public void offLine() {
                if (ecoRobotListener != null)
                    ecoRobotListener.offLine();

            }


            @Override
            public void onPowerOff(String power, PowerOffReason powerOffReason) {
                if (ecoRobotListener != null)
                    ecoRobotListener.onPowerOff(power, powerOffReason);
            }


            // Any non-null BUILDING status restarts both caches. Other statuses are only relayed.
            @Override
            public void onMapSt(MapBuildState state) {
                if (ecoRobotListener != null)
                    ecoRobotListener.onMapSt(state);
                // The new MapInfo is installed before the refreshes, so RefreshMap fills a fresh
                // object. Both refreshes pass no callback; results reach the app only through
                // mapChangeListener and traceChangeListener.
                if (state != null && state.mapStatus != null && state.mapStatus == MapBuildStatus.BUILDING) {
                    // 开始建图，把缓冲区清空再查询
                    mapInfo = new MapInfo();
                    RefreshMap(null);
                    RefreshTrace(null);
                }
            }


            // Dispatches on the "td" attribute of each pushed control element. Map pieces are
            // handled on the executor. Trace pushes and all other kinds are parsed on the calling
            // thread.
            @Override
            public void onRecevieCtl(final Element ctl) {
                final String td = DomUtils.getInstance().getNodeAttribute(ctl, "td");
                // This catch covers trace parsing and handing the map task to the executor. Code
                // inside that task runs later on a pool thread, outside this try.
                try {
                    // Map piece pushes are ignored entirely while no map listener is set, so the
                    // cache is only kept current while someone is listening.
                    if ("MapP".equals(td) && mapChangeListener != null) {
                        // The pool queue holds no tasks. With all 10 threads busy, execute throws
                        // RejectedExecutionException, which the catch below prints, and that push
                        // is dropped.
                        executor.execute(new Runnable() {
                            @Override
                            public void run() {
                                // "i" carries the map id. A non-numeric value makes valueOf throw
                                // inside the pool task.
                                int mapId = Integer.valueOf(DomUtils.getInstance().getNodeAttribute(ctl, "i"));

                                // A different map id means the robot started a new map. The id is
                                // recorded and both caches are reloaded in full instead of
                                // patching one piece.
                                if (mapId != mapInfo.mapId) {
                                    mapInfo.mapId = mapId;
                                    if (mapChangeListener == null)
                                        return;

                                    // 地图重新开始扫描，需要重新获取
                                    RefreshMap(null);
                                    RefreshTrace(null);

                                } else {
                                    // Same map: the piece index comes from "pid" and its
                                    // compressed data from "p". The data is decoded before any
                                    // check.
                                    int pid = Integer.valueOf(DomUtils.getInstance().getNodeAttribute(ctl, "pid"));
                                    String mapP = DomUtils.getInstance().getNodeAttribute(ctl, "p");
                                    byte[] mapBuf = DataParseUtil.decode7zData(mapP);
                                    if (mapBuf != null) {
                                        CRC32 crc = new CRC32();
                                        crc.update(mapBuf);
                                        long remoteCrc = mapInfo.getPieceCrc32(pid);
                                        // A piece is replaced only when its cached CRC is non-zero
                                        // and differs from the CRC of the decoded bytes. A piece
                                        // with cached CRC 0, or one that already matches, is left
                                        // as is and no change is announced.
                                        if (0 != remoteCrc && remoteCrc != crc.getValue()) {
                                            mapInfo.UpdateMapBuffer(pid, mapBuf);
                                            // The whole merged buffer is rewritten to the
                                            // serial-keyed file on each changed piece. RefreshMap
                                            // reads it back later.
                                            FileUtil.writeFile(iotDevice.getDeviceInfo().sn + mapFileName, mapInfo.GetBuffer(),
                                                    context);
                                            if (mapChangeListener != null)
                                                mapChangeListener.onMapChange(mapInfo);
                                        }
                                    }
                                }
                            }
                        });

                    } else if ("trace".equals(td)) {
                        // "tr" holds the encoded points and "trid" the trace id. Integer.valueOf
                        // throws on a non-numeric value, and the catch below swallows it.
                        String tr = DomUtils.getInstance().getNodeAttribute(ctl, "tr");
                        int trid = Integer.valueOf(DomUtils.getInstance().getNodeAttribute(ctl, "trid"));
                        int tf = Integer.valueOf(DomUtils.getInstance().getNodeAttribute(ctl, "tf"));
                        int tt = Integer.valueOf(DomUtils.getInstance().getNodeAttribute(ctl, "tt"));

                        // tf and tt fill the same two slots of updateTrace that
                        // updatePointsOfTrace fills with a point index range.
                        traceInfo.updateTrace(trid, tf, tt, DataParseUtil.parseTracePoints(tr));

                        if (traceChangeListener != null)
                            traceChangeListener.onTraceChange(traceInfo);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // This second chain runs outside the try, so a parse failure in any of these
                // branches propagates to whoever delivered the control element.
                if ("AirCleanReport".equals(td)) {
                    // Only the first child node is read; it carries the report as attributes. An
                    // element without children produces no callback.
                    Node cldNode = ctl.getFirstChild();
                    if (cldNode != null) {
                        CleanState cleanState = new CleanState();
                        cleanState.type = CleanType.getEnum(DomUtils.getInstance().getNodeAttribute(cldNode, "type"));
                        cleanState.speed = CleanSpeed.getEnum(DomUtils.getInstance().getNodeAttribute(cldNode, "speed"));
                        cleanState.status = CleanStatus.getEnum(DomUtils.getInstance().getNodeAttribute(cldNode, "st"));
                        // "rsn" is read as a stop reason when HALTED and as a start reason when
                        // CLEANNING. Area, distance and start time are filled only when halted,
                        // with empty attributes read as 0; "a" = "" gives areaSize 0.
                        if (cleanState.status != null) {
                            if (CleanStatus.HALTED == cleanState.status) {
                                cleanState.stopReason = CleanStopReason
                                        .getEnum(DomUtils.getInstance().getNodeAttribute(cldNode, "rsn"));
                                cleanState.areaSize = Integer.valueOf(
                                        TextUtils.isEmpty(DomUtils.getInstance().getNodeAttribute(cldNode, "a")) ? "0"
                                                : DomUtils.getInstance().getNodeAttribute(cldNode, "a"));
                                cleanState.last_distance = Integer.valueOf(TextUtils
                                        .isEmpty(DomUtils.getInstance().getNodeAttribute(cldNode, "l")) ? "0"
                                                : DomUtils.getInstance().getNodeAttribute(cldNode, "l"));
                                cleanState.startTime = Long.valueOf(TextUtils
                                        .isEmpty(DomUtils.getInstance().getNodeAttribute(cldNode, "sts")) ? "0"
                                                : DomUtils.getInstance().getNodeAttribute(cldNode, "sts"));
                            } else if (CleanStatus.CLEANNING == cleanState.status) {
                                cleanState.startReason = CleanStartReason.getEnum(DomUtils.getInstance().getNodeAttribute(cldNode, "rsn"));
                            }
                        }


                        // Comma-separated ids, so "3,7" gives ["3","7"]. If the attribute comes
                        // back empty, split returns one empty string rather than an empty array.
                        cleanState.pids = DomUtils.getInstance().getNodeAttribute(cldNode, "pid").split(",");
                        cleanState.locations = DataParseUtil.getLocationsFromStr(DomUtils.getInstance().getNodeAttribute(cldNode, "p"));

                        // Delivered through onAirCleanReport, not onCleanReport, so _cleanState
                        // and the derived work mode are not changed by these pushes.
                        if (ecoRobotListener != null) {
                            ecoRobotListener.onAirCleanReport(cleanState);
                        }
                    }

                } else if ("AirCleanPoint".equals(td)) {
                    ArrayList<AirCleanPoint> airCleanPointList = new ArrayList<>();
                    if (ctl.hasChildNodes()) {
                        NodeList pidList = ctl.getChildNodes();
                        for (int i = 0; i < pidList.getLength(); i++) {
                            Node node = pidList.item(i);
                            AirCleanPoint airCleanPoint = new AirCleanPoint();
                            airCleanPoint.pid = DomUtils.getInstance().getNodeAttribute(node, "id");
                            airCleanPoint.isCharge = DomUtils.getInstance().getNodeAttribute(node, "c");
                            airCleanPoint.name = DomUtils.getInstance().getNodeAttribute(node, "n");
                            airCleanPoint.airCleanPointState_enum = AirCleanPointState_Enum
                                    .getEnum(DomUtils.getInstance().getNodeAttribute(node, "s"));
                            String loc = node.getTextContent();
                            if (!TextUtils.isEmpty(loc)) {
                                airCleanPoint.loction = new Position(Float.valueOf(loc.split(",")[0]),
                                        Float.valueOf(loc.split(",")[1]));
                            }
                            airCleanPoint.ad = DomUtils.getInstance().getNodeAttribute(node, "ad");
                            airCleanPointList.add(airCleanPoint);
                        }
                    }

                    if (ecoRobotListener != null) {
                        ecoRobotListener.onAirCleanPoint(airCleanPointList);

                    }
                } else if ("AirCleanPointState".equals(td)) {
                    ArrayList<AirCleanPoint> airCleanPointList = new ArrayList<>();
                    if (ctl.hasChildNodes()) {
                        NodeList pidList = ctl.getChildNodes();
                        for (int i = 0; i < pidList.getLength(); i++) {
                            Node node = pidList.item(i);
                            AirCleanPoint airCleanPoint = new AirCleanPoint();
                            airCleanPoint.pid = DomUtils.getInstance().getNodeAttribute(node, "id");
                            airCleanPoint.isCharge = DomUtils.getInstance().getNodeAttribute(node, "c");
                            airCleanPoint.airCleanPointState_enum = AirCleanPointState_Enum
                                    .getEnum(DomUtils.getInstance().getNodeAttribute(node, "s"));
                            String loc = node.getTextContent();
                            if (!TextUtils.isEmpty(loc)) {
                                airCleanPoint.loction = new Position(Float.valueOf(loc.split(",")[0]),
                                        Float.valueOf(loc.split(",")[1]));
                            }
                            airCleanPoint.ad = DomUtils.getInstance().getNodeAttribute(node, "ad");
                            airCleanPointList.add(airCleanPoint);
                        }
                    }

                    ecoRobotListener.onAirCleanPointState(airCleanPointList);
                } else if ("AirQuality".equals(td)) {
                    AirQuality airQuality = new AirQuality();
                    airQuality.val = DomUtils.getInstance().getNodeAttribute(ctl, "val");
                    airQuality.PM = DomUtils.getInstance().getNodeAttribute(ctl, "PM");
                    airQuality.gas = DomUtils.getInstance().getNodeAttribute(ctl, "gas");
                    if (ecoRobotListener != null)
                        ecoRobotListener.onAirQuality(airQuality);

                } else if ("CleanedMap".equals(td)) {
                    CleanInfo cleanInfo = new CleanInfo();
                    // The two timestamps and the total are parsed strictly with parseLong and
                    // parseInt. A non-numeric value throws here and no callback is made.
                    cleanInfo.startTime = Long.parseLong(DomUtils.getInstance().getNodeAttribute(ctl, "sts"));
                    cleanInfo.endTime = Long.parseLong(DomUtils.getInstance().getNodeAttribute(ctl, "ts"));
                    cleanInfo.p = DomUtils.getInstance().getNodeAttribute(ctl, "p");
                    cleanInfo.pid = DomUtils.getInstance().getNodeAttribute(ctl, "pid");
                    cleanInfo.total = Integer.parseInt(DomUtils.getInstance().getNodeAttribute(ctl, "total"));
                    if (ecoRobotListener != null)
                        ecoRobotListener.onCleanFinished(cleanInfo);
                } else if ("MapSet".equals(td)) {
                    final MapSet mapSet = new MapSet();
                    mapSet.mapSetType = MapSetType.getEnum(DomUtils.getInstance().getNodeAttribute(ctl, "tp"));
                    mapSet.msid = DomUtils.getInstance().getNodeAttribute(ctl, "msid");

                    // A missing or empty child list leaves maps null, which leads to the immediate
                    // delivery in the else branch.
                    NodeList mapList = ctl.getChildNodes();
                    if (mapList != null && mapList.getLength() > 0) {
                        ArrayList<MapDetails> list = new ArrayList<>();
                        for (int i = 0; i < mapList.getLength(); i++) {
                            Node n = mapList.item(i);
                            MapDetails s = new MapDetails();
                            s.name = DomUtils.getInstance().getNodeAttribute(n, "n");
                            s.mid = Integer.parseInt(DomUtils.getInstance().getNodeAttribute(n, "mid"));
                            s.p = Integer.valueOf(DomUtils.getInstance().getNodeAttribute(n, "p"));
                            list.add(s);
                        }
                        mapSet.maps = list;
                    }
                    if (mapSet.maps != null && mapSet.maps.size() > 0) {

                        for (MapDetails subMapInfo : mapSet.maps) {
                            // Pulls are all started at once. Their errors are ignored, so a failed
                            // pull leaves that pointSet null, checkMapSetData stays false, and
                            // onMapSet is not called for this push.
                            ecoRobotAirCleanProtocol.PullM(mapSet.mapSetType, mapSet.msid, "" + subMapInfo.mid,
                                    0, new EcoRobotResponseListener<String>() {
                                        @Override
                                        public void onErr(int err, String errmsg) {
                                        }

                                        @Override
                                        public void onResult(String result) {
                                            List<Position> pointSet = new ArrayList<>();
                                            if (!TextUtils.isEmpty(result)) {
                                                // Virtual walls come as one flat bracketed list read
                                                // in pairs: "[1,2,3,4]" gives (1,2) and (3,4). An
                                                // odd trailing value is dropped by the length / 2
                                                // bound.
                                                if (mapSet.mapSetType == MapSetType.vw) {
                                                    result = result.replace("[", "").replace("]", "");
                                                    String temp[] = result.split(",");
                                                    for (int i = 0; i < (temp.length / 2); i++) {
                                                        Position point = new Position();
                                                        point.x = Integer.parseInt(temp[i * 2]);
                                                        point.y = Integer.parseInt(temp[i * 2 + 1]);
                                                        pointSet.add(point);
                                                    }
                                                } else {
                                                    // Other set types use "x,y" pairs separated by
                                                    // semicolons. Entries without a comma are skipped,
                                                    // so "1,2;;3,4" gives (1,2) and (3,4).
                                                    String temp[] = result.split(";");
                                                    for (int i = 0; i < temp.length; i++) {
                                                        if (!TextUtils.isEmpty(temp[i]) && temp[i].contains(",")) {
                                                            String temp2[] = temp[i].split(",");
                                                            Position point = new Position();
                                                            point.x = Integer.parseInt(temp2[0]);
                                                            point.y = Integer.parseInt(temp2[1]);
                                                            pointSet.add(point);
                                                        }
                                                    }
                                                }
                                            }
                                            // An empty or blank result still sets an empty,
                                            // non-null list, which counts as done for
                                            // checkMapSetData.
                                            subMapInfo.pointSet = pointSet;
                                            if (checkMapSetData(mapSet))
                                                ecoRobotListener.onMapSet(mapSet);
                                        }
                                    });
                        }
                    } else {
                        // No sub-maps means nothing to pull, so the set is delivered at once with
                        // maps left null.
                        if (ecoRobotListener != null)
                            ecoRobotListener.onMapSet(mapSet);
                    }
                } else if ("BuildMapState".equals(td)) {
                    if (ecoRobotListener != null) {
                        BuildMapState buildMapState = new BuildMapState();
                        buildMapState.buildMapAction = BuildMapAction
                                .getEnum(DomUtils.getInstance().getNodeAttribute(ctl, "act"));
                        buildMapState.trigger = Trigger.getEnum(DomUtils.getInstance().getNodeAttribute(ctl, "tr"));
                        ecoRobotListener.onBuildMapState(buildMapState);
                    }
                } else if ("UpdateResult".equals(td)) {
                    String rst = DomUtils.getInstance().getNodeAttribute(ctl, "ret");
                    // On "ok", success is reported twice: first with an empty new version, then
                    // again once GetVersion returns the version now running. A failed version
                    // query leaves only the first pair.
                    if ("ok".equals(rst)) {
                        // Read before stopCheckUpdateResult, which resets lastVersion to null.
                        final String oldVersion = lastVersion;
                        stopCheckUpdateResult();
                        if (ecoRobotListener != null) {
                            ecoRobotListener.onUpdateResult(0);
                            ecoRobotListener.onUpdateResult(0, oldVersion, "");
                        }

                        GetVersion("FW", new EcoRobotResponseListener<String>() {
                            @Override
                            public void onErr(int err, String errMsg) {

                            }

                            @Override
                            public void onResult(String result) {
                                if (ecoRobotListener != null) {
                                    ecoRobotListener.onUpdateResult(0);
                                    ecoRobotListener.onUpdateResult(0, oldVersion, result);
                                }
                            }
                        });
                    } else {
                        // On any other result, "errno" becomes the reported code with the
                        // pre-update version and an empty new version. A non-numeric errno throws
                        // before polling is stopped.
                        int errno = Integer.parseInt(DomUtils.getInstance().getNodeAttribute(ctl, "errno"));

                        String oldVersion = lastVersion;
                        stopCheckUpdateResult();
                        if (ecoRobotListener != null) {
                            ecoRobotListener.onUpdateResult(errno);
                            ecoRobotListener.onUpdateResult(errno, oldVersion, "");
                        }
                    }

                } else if ("AirCleanSpeed".equals(td)) {
                    if (ecoRobotListener != null)
                        ecoRobotListener.onCleanSpeed(
                                CleanSpeed.getEnum(DomUtils.getInstance().getNodeAttribute(ctl, "speed")));
                } else if ("IonSterilizeState".equals(td)) {
                    if (ecoRobotListener != null) {
                        WorkState state = WorkState.getEnum(DomUtils.getInstance().getNodeAttribute(ctl, "state"));
                        WorkInfo workInfo = new WorkInfo();
                        workInfo.workState = state;
                        ecoRobotListener.onIonSterilizeState(workInfo);

                    }
                }
            }

        });
        // Set after registration, so a push arriving in between is still relayed by the inner
        // listener, which holds the parameter directly.
        this.ecoRobotListener = ecoRobotListener;
    }


    /**
     * Only the wider EcoAllRobotListener is accepted. Passing the narrower type fails at once so
     * callbacks are not silently lost.
     */
    @Override
    public void setListener(EcoRobotListener ecoRobotListener) {
        throw new RuntimeException("please use EcoAllRobotListener");
    }


    private void getUsersMarkingAdmins(ArrayList<EcoRobotAC> ecolist, EcoRobotResponseListener<ArrayList<UserInfo>> ecoRobotResponseListener) {
    }


    /**
     * 开启测试模式
     */
    public void EnableDebug(boolean enable) {
        // Takes effect on the next call of each guarded method; requests already sent are
        // unaffected.
        this.isDebug = enable;
    }


    /**
     * Five core threads, up to ten in total, with extra threads kept 200 ms when idle. Destroy
     * shuts it down, after which new MapP tasks are rejected.
     */
    ThreadPoolExecutor executor = new ThreadPoolExecutor(5, 10, 200, TimeUnit.MILLISECONDS,
            new SynchronousQueue<Runnable>());
    /**
     * Separate from timer so that stopping the update check never cancels map auto-report.
     */
    private Timer mTimer;
    private TimerTask checkUpdateTask;
    /**
     * Counts poll ticks since the current check started. It is compared with checkCount and reset
     * by stopCheckUpdateResult.
     */
    private int checkTimes;
    /**
     * Firmware version from the first successful poll. A later reply with a different version
     * counts as a completed update.
     */
    private String lastVersion;
    /**
     * 0 means no check is running. The elapsed-time limit is only applied while this is non-zero.
     */
    private long startCheckTime =0;
    /**
     * Polls the FW version until it differs from the first version seen, or until 60 polls or
     * 300000 ms have passed, reporting 0 on change and 1000 on giving up. Stopping first resets
     * counters and the baseline, so a repeated call restarts cleanly.
     */
    private void startCheckUpdateResult() {
        stopCheckUpdateResult();

        startCheckTime =System.currentTimeMillis();

        // A cancelled Timer cannot be reused, and stopCheckUpdateResult nulls it, so a new one is
        // created on each start.
        if (mTimer == null) {
            mTimer = new Timer();
        }
        checkUpdateTask = new TimerTask() {
            @Override
            public void run() {
                // Incremented when the tick fires, not when its reply arrives, so late replies are
                // judged against the current count.
                checkTimes++;
                Element ctlEle = DomUtils.getInstance().getDocument().createElement("ctl");
                // A fresh request id for each poll, so each reply can be matched to its own
                // callback.
                ctlEle.setAttribute("id", RandomUtil.getReq_Resp_Id());
                ctlEle.setAttribute("td", "GetVersion");
                ctlEle.setAttribute("name", "FW");
                iotDevice.SendCtlWithCb(ctlEle, "", "", 15*1000, 0, new SendCtlListener() {
                    @Override
                    public void onErr(int err, String errMsg) {
                        // Send errors and timeouts do not end the check by themselves; only
                        // reaching 60 ticks or 300000 ms since start reports 1000. Example: ticks
                        // fire at 0.5 s, 5.5 s, …, and the 60th fires at 295.5 s.
                        if (checkTimes >= checkCount || (0 != startCheckTime && (System.currentTimeMillis() - startCheckTime) >=(checkCount * period))) {
                            String oldVersion = lastVersion;
                            stopCheckUpdateResult();
                            ecoRobotListener.onUpdateResult(1000);
                            ecoRobotListener.onUpdateResult(1000, oldVersion, "");
                        }
                    }

                    @Override
                    public void onReceiveCtl(Element ctl) {
                        String rst = DomUtils.getInstance().getNodeAttribute(ctl, "ret");
                        String lastFW = null;
                        if ("ok".equals(rst)) {
                            NodeList versionList = ctl.getChildNodes();
                            // Takes the text of the first child whose name attribute is "FW".
                            // Without such a child, lastFW stays null.
                            for (int i = 0; i < versionList.getLength(); i++) {
                                Node n = versionList.item(i);
                                if ("FW".equals(DomUtils.getInstance().getNodeAttribute(n, "name"))) {
                                    lastFW = n.getTextContent();
                                    break;
                                }
                            }

                            // The first successful reply only records the baseline, so a change
                            // can be detected no earlier than the second successful poll.
                            if (lastVersion == null) {
                                lastVersion = lastFW;
                            } else if (!lastVersion.equals(lastFW)) {
                                // The old version is copied before the stop clears it, then
                                // success is reported with both versions.
                                String oldVersion = lastVersion;
                                stopCheckUpdateResult();
                                ecoRobotListener.onUpdateResult(0);
                                ecoRobotListener.onUpdateResult(0, oldVersion, lastFW);
                            } else {
                                // The version is unchanged, so this tick only counts toward the
                                // same give-up limits as an error.
                                if (checkTimes >= checkCount || (0 != startCheckTime && (System.currentTimeMillis() - startCheckTime) >=(checkCount * period))) {
                                    String oldVersion = lastVersion;
                                    stopCheckUpdateResult();
                                    ecoRobotListener.onUpdateResult(1000);
                                    ecoRobotListener.onUpdateResult(1000, oldVersion, "");
                                }
                            }
                        } else {

                            // A non-"ok" reply is treated like a failed poll: polling continues
                            // unless a limit has been reached.
                            if (checkTimes >= checkCount || (0 != startCheckTime && (System.currentTimeMillis() - startCheckTime) >=(checkCount * period))) {
                                String oldVersion = lastVersion;
                                stopCheckUpdateResult();
                                ecoRobotListener.onUpdateResult(1000);
                                ecoRobotListener.onUpdateResult(1000, oldVersion, "");
                            }
                        }
                    }
                });
            }
        };
        // The first poll runs after 500 ms, then every 5000 ms. Timer.schedule uses fixed-delay
        // timing, so late runs push later ones back.
        mTimer.schedule(checkUpdateTask, 500, period);
    }

    /**
     * Cancels the task and its timer and resets every counter and the baseline. Calling it when
     * nothing is running only resets those fields.
     */
    private void stopCheckUpdateResult() {
        if (checkUpdateTask != null) {
            checkUpdateTask.cancel();
            checkUpdateTask = null;
        }

        if (mTimer != null) {
            // Timer.cancel also ends its thread. Nulling it makes startCheckUpdateResult build a
            // new one.
            mTimer.cancel();
            mTimer = null;
        }

        // Clearing the baseline means the next check takes its first reply as the new reference
        // version.
        lastVersion = null;
        checkTimes = 0;
        startCheckTime = 0;
    }

    /**
     * Each run sends SetMapAutoReport with value 1 and no callback.
     */
    class MyTimerTask extends TimerTask {
        @Override
        public void run() {
            SetMapAutoReport(1);
        }
    }

    private MyTimerTask timerTask;

    /**
     * 定时开启地图自动上报
     */

    private void startTimer() {
        // Destroy nulls the timer, so it is rebuilt here if needed.
        if (timer == null) {
            timer = new Timer();
        }

        // Only one auto-report task runs at a time: the previous one is cancelled before a new one
        // is scheduled.
        if (timerTask != null) {
            timerTask.cancel();
        }

        timerTask = new MyTimerTask();

        // First report after 100 ms, then every 10000 ms until cancelled.
        timer.schedule(timerTask, 100, 10000);
    }


    /**
     * Listeners are cleared first so callbacks still in flight stop notifying. The update check,
     * device, executor and auto-report timer are then shut down in turn. The cached map and trace
     * objects stay in memory.
     */
    @Override
    public void Destroy() {
        this.mapChangeListener = null;
        this.traceChangeListener = null;
        StopMonitorMapChange();
        stopCheckUpdateResult();
        iotDevice.Destroy();
        // shutdown rejects new map tasks but lets tasks already running finish.
        executor.shutdown();
        if (timer != null) {
            timer.cancel();
            timer = null;
        }

    }

    @Override
    public void GetSched(EcoRobotResponseListener<ArrayList<Schedule>> ecoRobotResponseListener) {
        ecoRobotAirCleanProtocol.GetSched_Protocol(ecoRobotResponseListener);
    }


    /**
     * Sets the robot time zone before every add, so schedule times are read in the phone's zone,
     * or the fixed zone for the China host. If SetTZ fails the schedule is never sent.
     */
    @Override
    public void AddSched(final Schedule sched, final EcoRobotResponseListener<Object> ecoRobotResponseListener) {
        if (isDebug) {
            if (ecoRobotResponseListener != null)
                ecoRobotResponseListener.onResult("");
            return;
        }

        // Offset in minutes. For the China host it is fixed at 480. Elsewhere raw offset plus DST
        // offset in ms is divided by 60000; UTC+5:30 without DST gives 19800000 / 60000 = 330.
        int tzOffset = 0;
        if (IOTLB.LB_China.getValue().LB.equals(ParamKey.getParam(context, ParamKey.enterHostKey))) {// 中国
            tzOffset = 8 * 60;// 东8区
        } else {
            Calendar cal = Calendar.getInstance();
            tzOffset = cal.getTimeZone().getRawOffset();// GMT 时间和本地时间的毫秒差
            tzOffset += cal.get(Calendar.DST_OFFSET);// 夏时制差值
            tzOffset /= (60 * 1000);// 输出单位为分钟
        }
        ecoCommonRobot.SetTZ("", tzOffset, null, new EcoRobotResponseListener<Object>() {
            @Override
            public void onErr(int err, String errMsg) {
                ecoRobotResponseListener.onErr(err, errMsg);
            }

            @Override
            public void onResult(Object result) {
                // The schedule is tagged for air cleaning only after the time zone is accepted.
                // The caller's Schedule object is changed in place.
                sched.td = "AirClean";
                ecoRobotAirCleanProtocol.AddSched_Protocol(sched, ecoRobotResponseListener);
            }
        });
    }

    /**
     * Same time-zone-first order as AddSched. There is no isDebug check here, so a debug session
     * still reaches the device.
     */
    @Override
    public void ModSched(String schedId, final Schedule modSched, final EcoRobotResponseListener<Object> ecoRobotResponseListener) {

        int tzOffset = 0;
        if (IOTLB.LB_China.getValue().LB.equals(ParamKey.getParam(context, ParamKey.enterHostKey))) {// 中国
            tzOffset = 8 * 60;// 东8区
        } else {
            Calendar cal = Calendar.getInstance();
            tzOffset = cal.getTimeZone().getRawOffset();// GMT 时间和本地时间的毫秒差
            tzOffset += cal.get(Calendar.DST_OFFSET);// 夏时制差值
            tzOffset /= (60 * 1000);// 输出单位为分钟
        }
        ecoCommonRobot.SetTZ("", tzOffset, null, new EcoRobotResponseListener<Object>() {
            @Override
            public void onErr(int err, String errMsg) {
                ecoRobotResponseListener.onErr(err, errMsg);
            }

            @Override
            public void onResult(Object result) {
                modSched.td = "AirClean";
                ecoRobotAirCleanProtocol.ModSched_Protocol(schedId, modSched, ecoRobotResponseListener);
            }
        });

    }


    /**
     * Deletes by schedule id with no time zone step, since no times are sent.
     */
    @Override
    public void DelSched(String id, EcoRobotResponseListener<Object> ecoRobotResponseListener) {
        if (isDebug) {
            if (ecoRobotResponseListener != null)
                ecoRobotResponseListener.onResult("");
            return;
        }

        ecoRobotAirCleanProtocol.DelSched_Protocol(id, ecoRobotResponseListener);
    }


    /**
     * A new PurifyDataUtil is built on every call; nothing is kept between calls.
     */
    @Override
    public void GetPM25(String username, String id, EcoRobotResponseListener<AirQuality> ecoRobotResponseListener) {
        new PurifyDataUtil(context).GetPM25(username, id, ecoRobotResponseListener);
    }

    @SuppressLint("DefaultLocale")
    @Override
    public void GetPurifyStartLogs(String userName, IOTDeviceType iotDeviceType, long start, long end, boolean reverse, int limit, PurifyLogsListener ecoRobotGetPurifyStartLogListener) {
        new PurifyDataUtil(context).GetPurifyStartLogs(userName, iotDeviceType, start, end, reverse, limit, ecoRobotGetPurifyStartLogListener);

    }

    @SuppressLint("DefaultLocale")
    @Override
    public void GetPurifyFinishedLogs(String userName, IOTDeviceType iotDeviceType, long start, long end, boolean reverse, int limit, PurifyLogsListener ecoRobotGetPurifyFInishedLogListener) {
        new PurifyDataUtil(context).GetPurifyFinishedLogs(userName, iotDeviceType, start, end, reverse, limit, ecoRobotGetPurifyFInishedLogListener);

    }

    /**
     * Returns without any request when there is no listener to receive the logs.
     */
    @SuppressLint("DefaultLocale")
    @Override
    public void GetCleanedLogs(String userName, IOTDeviceType deviceType, long start, long end, boolean reverse, int limit, CleanedLogsListener ecoRobotGetCleanInfoListener) {
        if (ecoRobotGetCleanInfoListener == null)
            return;
        new CleanDataUtil(context).GetCleanedLogs(userName, deviceType, start, end, reverse, limit, ecoRobotGetCleanInfoListener);

    }

    @Override
    public void GetCleanedMap(long pid, CleanedMapListener getCleanedMapListener) {
        // The device id has "/atom" removed and is lowercased, so "Ab12/atom" becomes "ab12".
        new CleanDataUtil(context).GetCleanedMap(pid, iotDevice.getDeviceId().replace("/atom", "").toLowerCase().toString(), getCleanedMapListener);
    }


    /**
     * Carpet areas use the shared map-set path: fetch the set, then pull each sub-map's points.
     */
    @Override
    public void RefreshCarpet(EcoRobotResponseListener<MapSet> ecoRobotResponseListener) {
        GetMapSet(MapSetType.cp, ecoRobotResponseListener);

    }


    /**
     * This method and the point methods below forward straight to the protocol object, with no
     * debug check or caching here.
     */
    @Override
    public void AddAirCleanPoint(ArrayList<AirCleanPoint> airCleanPointList, final EcoRobotResponseListener<ArrayList<AirCleanPoint>> ecoRobotResponseListener) {
        ecoRobotAirCleanProtocol.AddAirCleanPoint(airCleanPointList, ecoRobotResponseListener);
    }

    @Override
    public void SetAirCleanPoint(ArrayList<AirCleanPoint> airCleanPointList, EcoRobotResponseListener<ArrayList<AirCleanPoint>> ecoRobotResponseListener) {
        ecoRobotAirCleanProtocol.SetAirCleanPoint(airCleanPointList, ecoRobotResponseListener);
    }

    @Override
    public void UpdateAirCleanPoint(ArrayList<AirCleanPoint> airCleanPointList, EcoRobotResponseListener<Object> ecoRobotResponseListener) {
        ecoRobotAirCleanProtocol.UpdateAirCleanPoint(airCleanPointList, ecoRobotResponseListener);
    }

    @Override
    public void DelAirCleanPoint(String[] pidList, EcoRobotResponseListener<Object> ecoRobotResponseListener) {
        ecoRobotAirCleanProtocol.DelAirCleanPoint(pidList, ecoRobotResponseListener);
    }

    @Override
    public void GetAirCleanPoint(EcoRobotResponseListener<ArrayList<AirCleanPoint>> ecoRobotResponseListener) {
        ecoRobotAirCleanProtocol.GetAirCleanPoint(ecoRobotResponseListener);
    }

    @Override
    @Deprecated
    public void GetAirCleanPointState(String[] pidList, EcoRobotResponseListener<ArrayList<AirCleanPoint>> ecoRobotResponseListener) {
        ecoRobotAirCleanProtocol.GetAirCleanPointState(pidList, ecoRobotResponseListener);
    }


    /**
     * Collects the shared users, indexes them by uid, then fills in profile details from the cloud
     * in pages of ten. An empty or null list reports comErr instead of an empty result.
     */
    @Override
    public void GetShareUsers(final EcoRobotResponseListener<ArrayList<UserInfo>> callBack) {
        GetUsersInfo(new EcoRobotResponseListener<ArrayList<UserInfo>>() {
            @Override
            public void onErr(int err, String errMsg) {
                callBack.onErr(err, errMsg);
            }


            @Override
            public void onResult(ArrayList<UserInfo> list) {
                if (list != null && list.size() > 0) {
                    // Keyed by uid, so a uid listed twice keeps one entry in the final result,
                    // though it is still sent twice in the requests.
                    final Map<String, UserInfo> map = new HashMap<>();
                    ArrayList<String> users = new ArrayList<>();
                    for (UserInfo info : list) {
                        map.put(info.uid, info);
                        users.add(info.uid);
                    }

                    getUserInfoFromCloud(1, users, map, callBack);
                } else {
                    callBack.onErr(ErrCode.comErr, "users is null");
                }
            }

        });
    }


    /**
     * 获取一个机器人多用户信息 一般用于获取 分享的用户信息集合，从云端请求,每次最多请求10 个
     *
     * @param page 从1 开始
     */
    private void getUserInfoFromCloud(final int page, final ArrayList<String> users,
                                      final Map<String, UserInfo> map,
                                      final EcoRobotResponseListener<ArrayList<UserInfo>> callBack) {
        // Page p sends users from index (p - 1) * 10 up to min(p * 10, size) - 1. With 23 users:
        // page 1 sends 0–9, page 2 sends 10–19, page 3 sends 20–22, then the result is delivered.
        JSONObject body = new JSONObject();
        try {
            body.put("todo", "GetUsersInfo");
            JSONArray userArray = new JSONArray();
            int endIndex = page * 10;
            if (users.size() <= page * 10) {
                endIndex = users.size();
            }
            for (int i = (page - 1) * 10; i < endIndex; i++) {
                userArray.put(users.get(i));
            }
            body.put("users", userArray);
            JSONObject auth = new JSONObject();
            auth.put("with", "password");
            auth.put("userid", "IOTSDK");
            auth.put("password", "YOUR_IOTSDK_PASSWORD");
            body.put("auth", auth);
            // Pages are chained from the success callback, so only one page request is in flight
            // at a time.
            NetRequestUtil.getInstance(context).addJSONRequest(Request.Method.POST,
                    DataParseUtil.getUsersUrl(context), body, new IOTCommonListener<String>() {
                        @Override
                        public void onSuccess(String data) {
                            try {
                                JSONObject jsonObject = new JSONObject(data);
                                JSONArray userInfos = jsonObject.getJSONArray("userInfos");
                                if (userInfos != null) {
                                    for (int i = 0; i < userInfos.length(); i++) {
                                        JSONObject object = userInfos.getJSONObject(i);
                                        // Each returned profile is matched back to its entry by
                                        // userid. A missing nick, mail, mobile or avatar makes
                                        // getString throw, which ends the whole run with comErr.
                                        UserInfo userInfo = map.get(object.getString("userid"));
                                        userInfo.nick = object.getString("nick");
                                        userInfo.mail = object.getString("mail");
                                        userInfo.mobile = object.getString("mobile");
                                        userInfo.avatar = object.getString("avatar");

                                        map.put(userInfo.uid, userInfo);
                                    }
                                }

                                // More users remain past this page, so the next page is requested.
                                // Otherwise the map values are returned in HashMap order, not the
                                // original list order.
                                if (users.size() > page * 10) {
                                    getUserInfoFromCloud(page + 1, users, map, callBack);
                                } else {
                                    ArrayList<UserInfo> userInfoArrayList = new ArrayList<>();
                                    Iterator it = map.keySet().iterator();
                                    while (it.hasNext()) {
                                        String key = (String) it.next();
                                        UserInfo userInfo = map.get(key);
                                        userInfoArrayList.add(userInfo);
                                    }

                                    callBack.onResult(userInfoArrayList);
                                }


                            } catch (JSONException e) {
                                // A malformed page response ends the run with comErr, and details
                                // gathered from earlier pages are discarded.
                                e.printStackTrace();
                                callBack.onErr(ErrCode.comErr, e.getMessage());
                            }
                        }

                        @Override
                        public void onFail(int err, String errMsg) {

                            // A network failure on any page is passed on with its own code and
                            // ends the run.
                            callBack.onErr(err, errMsg);
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
            callBack.onErr(ErrCode.comErr, e.getMessage());
        }
    }


    /**
     * Spot areas use the shared map-set path with type sa.
     */
    @Override
    public void RefreshSpotArea(EcoRobotResponseListener<MapSet> ecoRobotResponseListener) {
        GetMapSet(MapSetType.sa, ecoRobotResponseListener);
    }


    /**
     * Renames spot areas by sub-map id on the given map, forwarded as a single protocol call.
     */
    @Override
    public void RenameSpotAreas(String mapId, Map<Integer, String> autoCleanings, EcoRobotResponseListener<Object> cb) {
        ecoRobotAirCleanProtocol.RenameM(MapSetType.sa, mapId, autoCleanings, cb);
    }


    /**
     * Encodes points as a flat bracketed list, truncating each coordinate to int: (1.7, 2.2), (3,
     * 4) gives "[1,2,3,4]". An empty list sends "[]". GetMapSet parses this same format back for
     * vw sets.
     */
    @Override
    public void AddVWall(String mapId, String name, List<Position> vwallPoste, EcoRobotResponseListener<String> cb) {
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("[");
        for (int i = 0; i < vwallPoste.size(); i++) {
            Position position = vwallPoste.get(i);
            if (i != 0)
                stringBuffer.append(",");
            stringBuffer.append((int) position.x);
            stringBuffer.append(",");
            stringBuffer.append((int) position.y);
        }
        stringBuffer.append("]");
        ecoRobotAirCleanProtocol.AddM(MapSetType.vw, mapId, name, stringBuffer.toString(), cb);
    }

    /**
     * Only virtual-wall sets are accepted; any other type throws before anything is sent.
     */
    @Override
    public void AddVWalls(MapSet mapSet, EcoRobotResponseListener<int[]> cb) {
        if (mapSet.mapSetType != MapSetType.vw) {
            throw new RuntimeException("mapSet's mapSetType is not vwall");
        }
        ecoRobotAirCleanProtocol.SetM(mapSet, cb);
    }

    @Override
    public void RefreshVWall(EcoRobotResponseListener<MapSet> ecoRobotResponseListener) {
        GetMapSet(MapSetType.vw, ecoRobotResponseListener);
    }

    /**
     * Names to delete are passed as one string, forwarded unchanged.
     */
    @Override
    public void DelVWall(String mapId, String nameList, EcoRobotResponseListener<Object> callback) {
        ecoRobotAirCleanProtocol.DelM(MapSetType.vw, mapId, nameList, callback);
    }

    /**
     * No-op here. Map updates arrive as MapP pushes whenever a map listener is set.
     */
    @Override
    public void StartMonitorMapChange() {
    }


    /**
     * No-op, though Destroy still calls it.
     */
    @Override
    public void StopMonitorMapChange() {
    }


    /**
     * A null map type selects the cached main map, the only one kept in mapInfo and saved to the
     * file.
     */
    @Override
    public void RefreshMap(EcoRobotResponseListener<MapInfo> ecoRobotResponseListener) {
        RefreshMap(null, ecoRobotResponseListener);
    }


    /**
     * Fetches map metadata, then pulls every piece whose CRC differs from the cached one. The main
     * map (null type) reuses mapInfo and may preload the file. Other types build a fresh, uncached
     * MapInfo each time. The callback fires only after the last piece has been handled.
     */
    @Override
    public void RefreshMap(final MapType mapType, EcoRobotResponseListener<MapInfo> ecoRobotResponseListener) {
        ecoRobotAirCleanProtocol.GetMapM_Protocol(mapType, new EcoRobotResponseListener<MapM>() {

            @Override
            public void onErr(int err, String errMsg) {
                if (ecoRobotResponseListener != null)
                    ecoRobotResponseListener.onErr(err, errMsg);
            }


            @Override
            public void onResult(final MapM result) {
                final MapInfo newMapInfo;
                // The main map is refreshed in place, so MapP pushes and this refresh update the
                // same object.
                if (mapType == null) {
                    newMapInfo = mapInfo;
                    mapInfo.mapType = null;
                } else {
                    newMapInfo = new MapInfo();
                    newMapInfo.mapType = mapType;
                }
                // Dimensions are taken from each reply before any buffer work, so a layout change
                // is picked up on every refresh.
                newMapInfo.mapId = result.mapId;
                newMapInfo.init(result.row_grid, result.column_grid, result.row_piece, result.column_piece);
                newMapInfo.pixelWidth = result.pixelWidth;
                newMapInfo.boxTopLeft = result.boxTopLeft;
                newMapInfo.boxButtomRight = result.boxButtomRight;

                if (mapType == null) {
                    // The CRC of a zero-filled piece of row_grid * column_grid bytes. A piece
                    // reporting this CRC holds no map data.
                    CRC32 crc32 = new CRC32();
                    crc32.update(new byte[result.row_grid * result.column_grid]);
                    long emptyMapCrc = crc32.getValue();

                    // One piece with data is enough to load the whole saved buffer. Its size is
                    // grid cells times pieces: 100 x 100 cells and 8 x 8 pieces give 640000 bytes.
                    for (int i = 0; i < result.crc.length; i++) {
                        // 如果有一个pid的crc不为空地图的crc，则认为不是空地图
                        if (result.crc[i] != emptyMapCrc) {
                            mapInfo.UpdateMapBuffer(FileUtil.readMapFile(iotDevice.getDeviceInfo().sn + mapFileName,
                                    result.row_grid * result.column_grid * result.row_piece * result.column_piece, context));
                            break;
                        }

                        // Reached only when every reported piece is empty, so the stale file is
                        // deleted instead of loaded.
                        if (i == result.crc.length - 1) {
                            // 地图为空,清除缓存文件
                            context.deleteFile(iotDevice.getDeviceInfo().sn + mapFileName);
                        }
                    }
                }

                // The app sees the map once with file data before any piece is pulled, then once
                // more per piece that changes.
                if (mapChangeListener != null)
                    mapChangeListener.onMapChange(newMapInfo);
                // Piece pulls start at index 0 and run one at a time through updataPieceOfBuffer.
                if (result.crc != null)
                    updataPieceOfBuffer(newMapInfo, mapType, 0, result.crc, ecoRobotResponseListener);

            }

        });

    }

    /**
     * Starts or stops returning to the charger, depending on isCharge.
     */
    @Override
    public void Charge(boolean isCharge, EcoRobotResponseListener<Object> ecoRobotResponseListener) {
        if (isDebug) {
            if (ecoRobotResponseListener != null)
                ecoRobotResponseListener.onResult("");
            return;
        }

        ecoRobotAirCleanProtocol.Charge_Protocol(isCharge, ecoRobotResponseListener);

    }


    /**
     * Forwards the clean type, speed, action, room list and virtual walls in one command.
     */
    @Override
    public void AirClean(CleanType airCleanType, CleanSpeed airCleanSpeed,
                         CleanAction airCleanAction, String[] roomAreaList, ArrayList<Position> vwallPosteList,
                         EcoRobotResponseListener<Object> ecoRobotResponseListener) {
        if (isDebug) {
            if (ecoRobotResponseListener != null)
                ecoRobotResponseListener.onResult("");
            return;
        }

        ecoRobotAirCleanProtocol.AirClean_Protocol(airCleanType, airCleanSpeed, airCleanAction, roomAreaList,
                vwallPosteList, ecoRobotResponseListener);
    }

    /**
     * Fire-and-forget with no callback and no debug check.
     */
    @Override
    public void Move(MoveAction moveAction) {
        ecoRobotAirCleanProtocol.Move_Protocol(moveAction);
    }


    /**
     * A null listener also turns off MapP handling in onRecevieCtl, since that branch requires a
     * listener.
     */
    @Override
    public void SetMapChangeCb(MapChangeListener mapListener) {
        mapChangeListener = mapListener;
    }


    @Override
    public void SetTraceChangeCb(TraceChangeListener trcaceListener) {
        traceChangeListener = trcaceListener;
    }


    /**
     * Replaces the cache before the request, so trace pushes arriving meanwhile patch the new
     * object. The callback receives the trace with only id and count set. Points then follow in
     * batches of up to 200, reported through traceChangeListener.
     */
    @Override
    public void RefreshTrace(EcoRobotResponseListener<TraceInfo> ecoRobotResponseListener) {
        traceInfo = new TraceInfo();

        ecoRobotAirCleanProtocol.GetTrM_Protocol(new EcoRobotResponseListener<TraceInfo>() {
            @Override
            public void onErr(int err, String errMsg) {
                if (ecoRobotResponseListener != null)
                    ecoRobotResponseListener.onErr(err, errMsg);
            }


            @Override
            public void onResult(TraceInfo result) {
                // Only id and count are copied from the reply. Points come from
                // updatePointsOfTrace.
                traceInfo.traceID = result.traceID;
                traceInfo.count = result.count;
                if (ecoRobotResponseListener != null)
                    ecoRobotResponseListener.onResult(traceInfo);

                // A count of 0 has nothing to pull, so the empty trace is announced directly.
                // Otherwise the batch pulls announce it.
                if (traceInfo.count > 0) {
                    updatePointsOfTrace(0, traceInfo.count - 1);
                } else {
                    if (traceChangeListener != null)
                        traceChangeListener.onTraceChange(traceInfo);
                }
            }
        });

    }


    /**
     * Same two-step flow as the pushed MapSet branch, but errors reach the caller. Each failing
     * sub-map pull calls onErr, so one request can produce several error callbacks.
     */
    private void GetMapSet(final MapSetType mapSetType, final EcoRobotResponseListener<MapSet> ecoRobotResponseListener) {
        ecoRobotAirCleanProtocol.GetMapSet(mapSetType, new EcoRobotResponseListener<MapSet>() {

            @Override
            public void onErr(int err, String errMsg) {
                ecoRobotResponseListener.onErr(err, errMsg);
            }


            @Override
            public void onResult(final MapSet mapSet) {
                // With no sub-maps the set is returned at once, with no pulls.
                if (mapSet.maps == null || mapSet.maps.size() <= 0) {
                    ecoRobotResponseListener.onResult(mapSet);
                    return;
                }
                for (MapDetails subMapInfo : mapSet.maps) {
                    ecoRobotAirCleanProtocol.PullM(mapSet.mapSetType, mapSet.msid, "" + subMapInfo.mid, 0,
                            new EcoRobotResponseListener<String>() {
                                @Override
                                public void onErr(int err, String errMsg) {
                                    ecoRobotResponseListener.onErr(err, errMsg);
                                }


                                @Override
                                public void onResult(String result) {
                                    List<Position> pointSet = new ArrayList<>();
                                    if (!TextUtils.isEmpty(result)) {
                                        // Virtual walls use the flat bracketed pair list written
                                        // by AddVWall; other types use semicolon-separated "x,y"
                                        // pairs.
                                        if (mapSet.mapSetType == MapSetType.vw) {
                                            result = result.replace("[", "").replace("]", "");
                                            String temp[] = result.split(",");
                                            for (int i = 0; i < (temp.length / 2); i++) {
                                                Position point = new Position();
                                                point.x = Integer.parseInt(temp[i * 2]);
                                                point.y = Integer.parseInt(temp[i * 2 + 1]);
                                                pointSet.add(point);
                                            }
                                        } else {
                                            String temp[] = result.split(";");
                                            for (int i = 0; i < temp.length; i++) {
                                                if (!TextUtils.isEmpty(temp[i]) && temp[i].contains(",")) {
                                                    String temp2[] = temp[i].split(",");
                                                    Position point = new Position();
                                                    point.x = Integer.parseInt(temp2[0]);
                                                    point.y = Integer.parseInt(temp2[1]);
                                                    pointSet.add(point);
                                                }
                                            }
                                        }
                                    }
                                    // Even an empty reply sets a non-null list, which marks this
                                    // sub-map as done.
                                    subMapInfo.pointSet = pointSet;

                                    // Only the pull that finds every sub-map filled delivers the
                                    // set, so the caller normally gets one result after all pulls
                                    // finish.
                                    if (checkMapSetData(mapSet)) {
                                        ecoRobotResponseListener.onResult(mapSet);
                                    }
                                }
                            });
                }
            }

        });
    }


    /**
     * Sends a SetMapAutoReport control element with the given value as "on", without waiting for a
     * reply.
     */
    private void SetMapAutoReport(int time) {
        Element ctlEle = DomUtils.getInstance().getDocument().createElement("ctl");
        ctlEle.setAttribute("id", RandomUtil.getReq_Resp_Id());
        ctlEle.setAttribute("td", "SetMapAutoReport");
        ctlEle.setAttribute("on", "" + time);
        iotDevice.SendCtl(ctlEle);
    }

    /**
     * True when there are no sub-maps or every sub-map already has a point list. One null pointSet
     * means the set is still incomplete.
     */
    private boolean checkMapSetData(MapSet mapSet) {
        if (mapSet.maps == null || mapSet.maps.size() <= 0) {
            return true;
        }

        for (MapDetails subMapInfo : mapSet.maps) {
            if (subMapInfo.pointSet == null) {
                return false;
            }
        }
        return true;
    }

    public void CheckConnection(final int repeat, int timetoout, final EcoRobotResponseListener<Object> checkListener) {
        iotDevice.CheckConnection(repeat, timetoout, checkListener);
    }

    /**
     * Network info comes from the JSON protocol, not the air-clean one.
     */
    @Override
    public void GetNetInfo(EcoRobotResponseListener<EcoRobotNetInfo> ecoRobotGetNetInfoListener) {
        ecoCommonRobot.GetNetInfo(ecoRobotGetNetInfoListener);
    }


    /**
     * Walks piece indices from crcIndex upward, one request at a time. A matching piece is
     * skipped. A differing piece is pulled and merged, and saved to the file only for the main
     * map. A failed pull is skipped and leaves that piece stale. With 4 pieces where 1 and 3
     * differ: two pulls, two map-change calls, then onResult.
     */
    private void updataPieceOfBuffer(final MapInfo mapInfo, final MapType mapType, final int crcIndex, final long crcSet[],
                                     final EcoRobotResponseListener<MapInfo> ecoRobotResponseListener) {
        // Past the last index: the walk is done and the caller gets the map object that was
        // filled.
        if (crcIndex >= crcSet.length) {
            if (ecoRobotResponseListener != null)
                ecoRobotResponseListener.onResult(mapInfo);
            return;
        }
        // A matching piece recurses without any request. A long run of matches therefore nests
        // calls as deep as the number of pieces.
        if (crcSet[crcIndex] == mapInfo.getPieceCrc32(crcIndex)) {// crc校验成功，不需要更新缓存
            updataPieceOfBuffer(mapInfo, mapType, crcIndex + 1, crcSet, ecoRobotResponseListener);
            return;
        }

        ecoRobotAirCleanProtocol.PullMP_Protocol(mapType, crcIndex, new EcoRobotResponseListener<String>() {
            @Override
            public void onErr(int err, String errMsg) {
                // A failed pull moves on to the next index rather than aborting the refresh.
                updataPieceOfBuffer(mapInfo, mapType, crcIndex + 1, crcSet, ecoRobotResponseListener);
            }


            @Override
            public void onResult(String result) {

                // An empty reply leaves the piece as it was, but the listener is still notified
                // and the walk continues.
                if (!TextUtils.isEmpty(result)) {
                    mapInfo.UpdateMapBuffer(crcIndex, DataParseUtil.decode7zData(result));
                    // Only the main map is saved. Maps of other types exist only in the object
                    // passed to the callback.
                    if (mapType == null)
                        FileUtil.writeFile(iotDevice.getDeviceInfo().sn + mapFileName, mapInfo.GetBuffer(), context);
                }
                if (mapChangeListener != null) {
                    mapChangeListener.onMapChange(mapInfo);
                }

                updataPieceOfBuffer(mapInfo, mapType, crcIndex + 1, crcSet, ecoRobotResponseListener);

            }
        });
    }


    /**
     * Pulls one window of at most 200 points and chains the next window from the reply. With 450
     * points (indices 0–449) the windows are 0–199, 200–399 and 400–449.
     */
    private void updatePointsOfTrace(final int nLimitMinPointIndex, final int nLimitMaxPointIndex) {
        int maxPid = nLimitMinPointIndex + 199;
        // The end index is min + 199 when more than 200 points remain (max - min > 199); otherwise
        // it is the last index.
        ecoRobotAirCleanProtocol.GetTr_Protocol(traceInfo.traceID, nLimitMinPointIndex,
                nLimitMaxPointIndex - nLimitMinPointIndex > 199 ? maxPid : nLimitMaxPointIndex,
                new EcoRobotResponseListener<ArrayList<TracePoint>>() {
                    @Override
                    public void onErr(int err, String errMsg) {
                        // A failed window is filled with the same number of null entries, so later
                        // indices stay aligned. Window 400–449 gives 50 nulls.
                        int pidCount = nLimitMaxPointIndex - nLimitMinPointIndex > 199 ? 200 : nLimitMaxPointIndex
                                - nLimitMinPointIndex + 1;
                        ArrayList<TracePoint> tempList = new ArrayList<>();
                        for (int i = 0; i < pidCount; i++) {
                            tempList.add(null);
                        }

                        // The nulls go into the same index range a successful reply would have
                        // filled. The listener is not told about a failed window.
                        traceInfo.updateTrace(traceInfo.traceID, nLimitMinPointIndex,
                                nLimitMaxPointIndex - nLimitMinPointIndex > 199 ? nLimitMinPointIndex + 199
                                        : nLimitMaxPointIndex,
                                tempList);

                        // The next window starts at min + 200 whether this one failed or
                        // succeeded, so a failure does not stop the remaining pulls.
                        if (nLimitMaxPointIndex - nLimitMinPointIndex > 199) {
                            updatePointsOfTrace(nLimitMinPointIndex + 199 + 1, nLimitMaxPointIndex);
                        }
                    }


                    @Override
                    public void onResult(ArrayList<TracePoint> result) {
                        traceInfo.updateTrace(traceInfo.traceID, nLimitMinPointIndex,
                                nLimitMaxPointIndex - nLimitMinPointIndex > 199 ? nLimitMinPointIndex + 199
                                        : nLimitMaxPointIndex,
                                result);
                        // Each successful window is announced on its own, so the app sees the
                        // trace grow in steps of up to 200 points.
                        if (traceChangeListener != null)
                            traceChangeListener.onTraceChange(traceInfo);

                        if (nLimitMaxPointIndex - nLimitMinPointIndex > 199) {
                            updatePointsOfTrace(nLimitMinPointIndex + 199 + 1, nLimitMaxPointIndex);
                        }
                    }
                });
    }


    /**
     * In debug mode every switch reads as off.
     */
    @Override
    public void GetOnOff(SwitchType switchtype, EcoRobotResponseListener<Boolean> callListener) {
        if (isDebug) {
            if (callListener != null)
                callListener.onResult(false);
            return;
        }

        ecoRobotAirCleanProtocol.GetOnOff(switchtype, callListener);

    }


    @Override
    public void SetOnOff(SwitchType switchtype, boolean isOn, EcoRobotResponseListener<Object> callListener) {
        if (isDebug) {
            if (callListener != null)
                callListener.onResult("");
            return;
        }
        ecoRobotAirCleanProtocol.SetOnOff(switchtype, isOn, callListener);
    }


    /**
     * Timed power-off state is read from the device with no caching.
     */
    @Override
    public void GetTimeOffState(EcoRobotResponseListener<TimeOffState> callBack) {
        ecoRobotAirCleanProtocol.GetTimeOffState(callBack);
    }


    @Override
    public void SetTimeOffState(TimeOffState timeOffState, EcoRobotResponseListener<Object> callListener) {
        ecoRobotAirCleanProtocol.SetTimeOffState(timeOffState, callListener);
    }


    @Override
    public void GetBlockTime(EcoRobotResponseListener<BlockTime> callListener) {
        ecoRobotAirCleanProtocol.GetBlockTime_Protocol(callListener);
    }


    /**
     * Debug mode answers success without sending the block time.
     */
    @Override
    public void SetBlockTime(BlockTime timeOffState, EcoRobotResponseListener<Object> callListener) {
        if (isDebug) {

            if (callListener != null)
                callListener.onResult("");
            return;
        }
        ecoRobotAirCleanProtocol.SetBlockTime_Protocol(timeOffState, callListener);
    }


    @Override
    public void GetAirCleanSum(EcoRobotResponseListener<CleanSum> ecoRobotResponseListener) {
        ecoRobotAirCleanProtocol.GetAirCleanSum(ecoRobotResponseListener);
    }

    /**
     * nLogCount is passed through unchanged; any limit on it is applied by the protocol layer.
     */
    @Override
    public void GetAirCleanLogs(int nLogCount,
                                final EcoRobotResponseListener<ArrayList<CleanStatistics>> ecoRobotResponseListener) {
        ecoRobotAirCleanProtocol.GetAirCleanLogs_Protocol(nLogCount, ecoRobotResponseListener);
    }

    @Override
    public void GetAirQualityLogs(int logCount, EcoRobotResponseListener<ArrayList<AirQuality>> ecoRobotResponseListener) {
        ecoRobotAirCleanProtocol.GetAirQualityLogs_Protocol(logCount, ecoRobotResponseListener);
    }

    /**
     * Debug mode skips the reset and reports success.
     */
    @Override
    public void FactoryReset(EcoRobotResponseListener<Object> callListener) {
        if (isDebug) {
            if (callListener != null)
                callListener.onResult("");
            return;
        }
        ecoRobotAirCleanProtocol.FactoryReset_Protocol(callListener);
    }


    @Override
    public void ResetLifeSpan(ComponentType componentType, EcoRobotResponseListener<Object> callListener) {
        if (isDebug) {
            if (callListener != null)
                callListener.onResult("");
            return;
        }
        ecoRobotAirCleanProtocol.ResetLifeSpan_Protocol(componentType, callListener);
    }


    /**
     * Sends PlaySound with argument "0". Debug mode only reports success.
     */
    @Override
    public void LocateMe(EcoRobotResponseListener<Object> callback) {
        if (isDebug) {
            if (callback != null)
                callback.onResult("");
            return;
        }
        ecoRobotAirCleanProtocol.PlaySound_Protocol("0", callback);
    }


    /**
     * ClearMap, RecoverMap and IfHaveMap each forward one command, with the same debug
     * short-circuit.
     */
    @Override
    public void ClearMap(EcoRobotResponseListener<Object> callListener) {
        if (isDebug) {
            if (callListener != null)
                callListener.onResult("");
            return;
        }

        ecoRobotAirCleanProtocol.ClearMap_Protocol(callListener);
    }


    @Override
    public void RecoverMap(EcoRobotResponseListener<Object> callListener) {
        if (isDebug) {
            if (callListener != null)
                callListener.onResult("");
            return;
        }

        ecoRobotAirCleanProtocol.RecoverMap_Protocol(callListener);
    }


    @Override
    public void IfHaveMap(EcoRobotResponseListener<Object> callListener) {
        if (isDebug) {
            if (callListener != null)
                callListener.onResult("");
            return;
        }
        ecoRobotAirCleanProtocol.IfHaveMap_Protocol(callListener);
    }


    /**
     * Answers from the cache when the mode is known. While the mode is still UNKNOW it queries
     * charge state and errors. A null listener means nothing is sent at all.
     */
    @Override
    public void GetAppWorkMode(EcoRobotResponseListener<AppWorkMode> ecoRobotResponseListener) {
        if (ecoRobotResponseListener == null) {
            return;
        }

        // Debug mode always reports CLEANING regardless of cached state.
        if (isDebug) {
            ecoRobotResponseListener.onResult(AppWorkMode.CLEANING);
            return;
        }

        if (_appWorkMode == AppWorkMode.UNKNOW) {
            getAppWorkMode(ecoRobotResponseListener);
        } else {
            ecoRobotResponseListener.onResult(_appWorkMode);
        }

    }


    /**
     * Queries charge state, then errors, and derives the mode. Clean state is not queried; the
     * cached _cleanState from the last clean report is used, so the result can remain UNKNOW.
     * Either query failing passes its error on, and nothing is cached from the error step.
     */
    protected void getAppWorkMode(final EcoRobotResponseListener<AppWorkMode> ecoRobotResponseListener) {
        GetChargeState(new EcoRobotResponseListener<ChargeState>() {
            @Override
            public void onErr(int err, String errMsg) {
                ecoRobotResponseListener.onErr(err, errMsg);
            }

            @Override
            public void onResult(ChargeState result) {
                // The charge state is cached even if the error query that follows fails.
                _chargeState = result;
                GetError(new EcoRobotResponseListener<ArrayList<DeviceErr>>() {
                    @Override
                    public void onErr(int err, String errMsg) {
                        ecoRobotResponseListener.onErr(err, errMsg);
                    }

                    @Override
                    public void onResult(ArrayList<DeviceErr> result) {
                        // The first matching error is kept in this order: NO_POWER_WHEEL, then
                        // NO_RECEIVE, then no error (null) for an empty list or one holding only
                        // NO_ERROR, then HOST_HANG for anything else.
                        if (result.contains(DeviceErr.NO_POWER_WHEEL)) {
                            _deviceErr = DeviceErr.NO_POWER_WHEEL;
                        } else if (result.contains(DeviceErr.NO_RECEIVE)) {
                            _deviceErr = DeviceErr.NO_RECEIVE;
                        } else if (noErrorIn(result)) {
                            _deviceErr = null;
                        } else
                            _deviceErr = DeviceErr.HOST_HANG;


                        // Unlike the pushed error path, NO_POWER_WHEEL and NO_RECEIVE are kept as
                        // themselves here. Both still lead to ERROR, since any non-null error
                        // does.
                        AppWorkMode appWorkMode = parseAppWorkMode(_chargeState, _cleanState, _deviceErr);
                        if (_appWorkMode != appWorkMode) {
                            _appWorkMode = appWorkMode;
                            if (ecoRobotListener != null) {
                                ecoRobotListener.onAppWorkMode(_appWorkMode);
                            }
                        }

                        // The caller always gets the current mode, while the app listener hears it
                        // only when it changed.
                        ecoRobotResponseListener.onResult(_appWorkMode);


                    }
                });

            }
        });
    }


    /**
     * The parameters shadow the cached fields of the same names. Checks run in priority order: any
     * unknown input, error, non-IR cleaning, non-IR paused, slot or wire charging, going to
     * charge, IR cleaning or paused, otherwise standby. Example: no error, IR type, status
     * CLEANNING and SLOT_CHARGING give CHARGING, because charging is checked before IR.
     */
    protected AppWorkMode parseAppWorkMode(ChargeState chargeState, CleanState _cleanState, DeviceErr _deviceErr) {

        // One input not yet known is enough to make the whole mode UNKNOW.
        if (_deviceErr == DeviceErr.UNKNOW || chargeState == ChargeState.UNKNOWN || _cleanState.status == CleanStatus.UNKNOW || _cleanState.type == CleanType.UNKNOWN)
            return AppWorkMode.UNKNOW;

        AppWorkMode appWorkMode = AppWorkMode.STANDBY;
        // Any non-null error wins over cleaning and charging.
        if (_deviceErr != null) {
            appWorkMode = AppWorkMode.ERROR;
        } else if (_cleanState != null && _cleanState.type != CleanType.IR
                && _cleanState.status == CleanStatus.CLEANNING) {
            appWorkMode = AppWorkMode.CLEANING;
        } else if (_cleanState != null && _cleanState.type != CleanType.IR
                && _cleanState.status == CleanStatus.PAUSED) {
            appWorkMode = AppWorkMode.CLEAN_PAUSE;
        } else if (chargeState != null && (chargeState == ChargeState.SLOT_CHARGING
                || chargeState == ChargeState.WIRE_CHARGING)) {
            // Reached only when not cleaning or paused outside IR mode, so an ongoing non-IR clean
            // outranks charging.
            appWorkMode = AppWorkMode.CHARGING;
        } else if (chargeState != null && chargeState == ChargeState.GOING) {
            appWorkMode = AppWorkMode.GOING_CHARGE;
        } else if (_cleanState != null
                && (_cleanState.status == CleanStatus.CLEANNING || _cleanState.status == CleanStatus.PAUSED)
                && null != _cleanState.type && CleanType.IR == _cleanState.type) {
            // IR counts as a mode only after every charging and non-IR cleaning case has been
            // ruled out.
            appWorkMode = AppWorkMode.IR;
        } else {
            appWorkMode = AppWorkMode.STANDBY;
        }
        return appWorkMode;
    }

    /**
     * Reads the running FW version first, then asks the download server for the newest. A failed
     * version read reports comErr.
     */
    @Override
    public void GetNewestFwVersion(IOTLanguage language,
                                   final EcoRobotResponseListener<NewVersionInfo> listener) {
        GetVersion("FW", new EcoRobotResponseListener<String>() {
            @Override
            public void onErr(int err, String errMsg) {
                listener.onErr(ErrCode.comErr, errMsg);
            }


            @Override
            public void onResult(String result) {
                GetNewestFwVersion(language, result, listener);
            }
        });


    }


    /**
     * Builds the latest-firmware query from the download host and the device class, or its mid
     * when the type is null, plus device details and the given version. Module is fixed to "fw0"
     * and the current time is appended, so each URL differs. "version" is required; changeLog is
     * Base64-decoded from the "fw0" object when present; force defaults to false.
     */
    @Override
    public void GetNewestFwVersion(IOTLanguage language, final String fwModelVersion,
                                   final EcoRobotResponseListener<NewVersionInfo> listener) {
        String url = String.format("https://%s/products/wukong/class/%s/firmware/latest.json?did=%s&sn=%s&ver=%s&module=%s&ts=%s",
                DataParseUtil.getDlUrl(context),
                iotDevice.getDeviceInfo().iotDeviceType == null ? iotDevice.getDeviceInfo().mid : iotDevice
                        .getDeviceInfo().iotDeviceType.getCls(),
                iotDevice.getDeviceInfo().sn, iotDevice.getDeviceInfo().name, fwModelVersion, "fw0",
                System.currentTimeMillis() + "");

        // The language parameter is added only when given, so a null language leaves the server
        // default.
        if (language != null) {
            url += "&lang=" + language.getValue();
        }

        SLog.i("OTA", url);
        NetRequestUtil.getInstance(context).addStringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                SLog.i("NewVersion", response);
                try {

                    NewVersionInfo newVersionInfo = new NewVersionInfo();
                    JSONObject jsonObject = new JSONObject(response);
                    // A missing "version" throws JSONException and is reported as jsonDataErr
                    // rather than a partial result.
                    newVersionInfo.version = jsonObject.getString("version");

                    if (jsonObject.has("fw0")) {
                        JSONObject jsonObject1 = jsonObject.getJSONObject("fw0");
                        if (jsonObject1.has("changeLog")) {
                            // The decoded bytes are turned into text with the platform default
                            // charset, which is UTF-8 on Android.
                            newVersionInfo.changeLog = new String(
                                    DataParseUtil.getFromBase64(jsonObject1.getString("changeLog")));
                        }
                    }
                    newVersionInfo.force = jsonObject.optBoolean("force", false);

                    listener.onResult(newVersionInfo);
                } catch (JSONException e) {
                    e.printStackTrace();
                    listener.onErr(ErrCode.jsonDataErr, e.getMessage());
                }
            }
        }, new Response.ErrorListener() {
            // Any Volley failure, including timeouts and HTTP errors, is reported as comErr with
            // the error's message.
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                listener.onErr(ErrCode.comErr, error.getMessage());
            }
        });
    }


    /**
     * The caller is told the command was accepted before the check starts. The final outcome
     * arrives later through onUpdateResult on the listener set with setListener.
     */
    @Override
    public void StartFirmwareUpdate(final EcoRobotResponseListener<Object> ecoRobotResponseListener) {
        ecoRobotAirCleanProtocol.UpdateFirmware(new EcoRobotResponseListener<Object>() {
            @Override
            public void onErr(int err, String errMsg) {

                ecoRobotResponseListener.onErr(err, errMsg);
            }

            @Override
            public void onResult(Object result) {
                ecoRobotResponseListener.onResult(result);
                startCheckUpdateResult();
            }
        });
    }

    /**
     * When the reported status is downloading or upgrading, polling (re)starts, so a caller that
     * only asks for status still gets the final update result. Each such call resets the poll
     * count and time limit.
     */
    @Override
    public void GetUpdateStatus(final EcoRobotResponseListener<UpdateStatus> ecoRobotResponseListener) {
        ecoRobotAirCleanProtocol.GetUpdateStatus(new EcoRobotResponseListener<UpdateStatus>() {
            @Override
            public void onErr(int err, String errMsg) {
                ecoRobotResponseListener.onErr(err, errMsg);
            }


            @Override
            public void onResult(UpdateStatus result) {
                ecoRobotResponseListener.onResult(result);

                if (result.upgradeStatus == UpgradeStatus.DOWNLOADING
                        || result.upgradeStatus == UpgradeStatus.UPGRADING) {
                    startCheckUpdateResult();
                }
            }
        });
    }


    /**
     * Debug mode returns a fixed version string without asking the device.
     */
    @Override
    public void GetVersion(String module, EcoRobotResponseListener<String> ecoRobotResponseListener) {
        if (isDebug) {
            if (ecoRobotResponseListener != null)
                ecoRobotResponseListener.onResult("0.16.22");
            return;
        }
        ecoRobotAirCleanProtocol.GetVersion_Protocol(module, ecoRobotResponseListener);
    }


    /**
     * Debug mode returns "88" as the battery value.
     */
    @Override
    public void GetBatteryInfo(EcoRobotResponseListener<String> ecoRobotResponseListener) {
        if (isDebug) {
            if (ecoRobotResponseListener != null)
                ecoRobotResponseListener.onResult("88");
            return;
        }
        ecoRobotAirCleanProtocol.GetBatteryInfo_Protocol(ecoRobotResponseListener);
    }


    /**
     * Always 20, answered locally with no device request.
     */
    @Override
    public void GetLowBatteryValue(EcoRobotResponseListener<Integer> ecoRobotResponseListener) {
        if (ecoRobotResponseListener != null)
            ecoRobotResponseListener.onResult(20);
    }


    /**
     * Debug mode reports GOING, so a debug getAppWorkMode sees the robot returning to charge.
     */
    @Override
    public void GetChargeState(EcoRobotResponseListener<ChargeState> ecoRobotResponseListener) {
        if (isDebug) {
            if (ecoRobotResponseListener != null)
                ecoRobotResponseListener.onResult(ChargeState.GOING);
            return;
        }
        ecoRobotAirCleanProtocol.GetChargeState_Protocol(ecoRobotResponseListener);
    }

    @Override
    public void GetCleanStatistics(EcoRobotResponseListener<CleanStatistics> ecoRobotResponseListener) {
        ecoRobotAirCleanProtocol.GetCleanStatistics_Protocol(ecoRobotResponseListener);
    }


    @Override
    public void GetError(EcoRobotResponseListener<ArrayList<DeviceErr>> ecoRobotResponseListener) {
        ecoRobotAirCleanProtocol.GetError_Protocol(ecoRobotResponseListener);
    }


    @Override
    public void EmptyLog(EcoRobotResponseListener<Object> ecoRobotResponseListener) {
        if (isDebug) {
            if (ecoRobotResponseListener != null)
                ecoRobotResponseListener.onResult("");
            return;
        }

        ecoRobotAirCleanProtocol.EmptyLog_Protocol(ecoRobotResponseListener);
    }


    @Override
    public void GetLifeSpan(ComponentType components, EcoRobotResponseListener<ComponentLifespan> ecoRobotResponseListener) {
        ecoRobotAirCleanProtocol.GetLifeSpan_Protocol(components, ecoRobotResponseListener);
    }


    @Override
    public void GetDevicePosition(EcoRobotResponseListener<DevicePosition> ecoRobotResponseListener) {
        ecoRobotAirCleanProtocol.GetDevicePosition_Protocol(ecoRobotResponseListener);
    }


    @Override
    public void GetChargerPos(EcoRobotResponseListener<Position> ecoRobotResponseListener) {
        ecoRobotAirCleanProtocol.GetChargerPos_Protocol(ecoRobotResponseListener);
    }

    public void AddUser(String userId, EcoRobotResponseListener<Element> ecoRobotResponseListener) {

    }

    public void DelUser(String userId, EcoRobotResponseListener<Object> ecoRobotResponseListener) {

    }

    public void GetUsersInfo(EcoRobotResponseListener<ArrayList<UserInfo>> ecoRobotResponseListener) {

    }

    @Override
    public void GetUserInfo(String userId, EcoRobotResponseListener<UserInfo> ecoRobotResponseListener) {

    }

    @Override
    public void RemoveShare(String userId, EcoRobotResponseListener<Object> ecoRobotResponseListener) {

    }

    @Override
    public void ShareDevice(String userId, EcoRobotResponseListener<Object> ecoRobotResponseListener) {

    }

    /**
     * WK version comes from the JSON protocol object.
     */
    @Override
    public void GetWKVer(final EcoRobotResponseListener<EcoRobotWKVer> ecoRobotResponseListener) {
        ecoCommonRobot.GetWKVer(ecoRobotResponseListener);
    }


    @Override
    public void GetBuildMapState(EcoRobotResponseListener<BuildMapState> ecoRobotResponseListener) {
        ecoRobotAirCleanProtocol.GetBuildMapState(ecoRobotResponseListener);
    }

    /**
     * Starts or controls map building as given by the action. Progress arrives later through
     * BuildMapState and onMapSt pushes.
     */
    @Override
    public void BuildMap(BuildMapAction buildMapAction, EcoRobotResponseListener<Object> ecoRobotResponseListener) {
        ecoRobotAirCleanProtocol.BuildMap(buildMapAction, ecoRobotResponseListener);
    }

    @Override
    public void GetMapSt(EcoRobotResponseListener<MapBuildState> ecoRobotResponseListener) {
        ecoRobotAirCleanProtocol.GetMapSt_Protocol(ecoRobotResponseListener);
    }


    /**
     * Answers success at once without sending anything to the device; timestamp and offset are not
     * used.
     */
    @Override
    public void SetTime(long timestamp, int timeZoneOffset, EcoRobotResponseListener<Object> ecoRobotResponseListener) {
        if (ecoRobotResponseListener != null)
            ecoRobotResponseListener.onResult("");
    }

    /**
     * Queries the current clean state but does not update _cleanState; only onCleanReport does
     * that.
     */
    @Override
    public void GetAirCleanState(EcoRobotResponseListener<CleanState> ecoRobotResponseListener) {
        ecoRobotAirCleanProtocol.GetAirCleanState_Protocol(ecoRobotResponseListener);
    }

    @Override
    public void GetAirQuality(EcoRobotResponseListener<AirQuality> ecoRobotResponseListener) {
        ecoRobotAirCleanProtocol.GetAirQuality_Protocol(ecoRobotResponseListener);
    }

    @Override
    public void GetAirCleanSpeed(EcoRobotResponseListener<CleanSpeed> ecoRobotResponseListener) {
        ecoRobotAirCleanProtocol.GetAirCleanSpeed(ecoRobotResponseListener);
    }

    /**
     * Sets the speed on the device. The resulting change also arrives as an AirCleanSpeed push.
     */
    @Override
    public void SetAirCleanSpeed(CleanSpeed _cleanSpeed, EcoRobotResponseListener<Object> ecoRobotResponseListener) {
        ecoRobotAirCleanProtocol.SetAirCleanSpeed(_cleanSpeed, ecoRobotResponseListener);
    }

    @Override
    public void GetLogs(int count, EcoRobotResponseListener<ArrayList<DeviceLog>> ecoRobotResponseListener) {
        ecoRobotAirCleanProtocol.GetLogs_Protocol(count, ecoRobotResponseListener);
    }

    @Override
    public void GetLanguages(EcoRobotResponseListener<ArrayList<DeviceLanguageConfig>> ecoRobotResponseListener) {
        ecoRobotAirCleanProtocol.GetLanguages_Protocol(ecoRobotResponseListener);
    }


    /**
     * Debug mode reports ENGLISH without asking the device.
     */
    @Override
    public void GetActiveLanguage(EcoRobotResponseListener<Language> ecoRobotResponseListener) {
        if (isDebug) {
            if (ecoRobotResponseListener != null)
                ecoRobotResponseListener.onResult(Language.ENGLISH);
            return;
        }

        ecoRobotAirCleanProtocol.GetActiveLanguage_Protocol(ecoRobotResponseListener);
    }


    @Override
    public void SetActiveLanguage(Language language, EcoRobotResponseListener<Object> ecoRobotResponseListener) {
        if (isDebug) {
            if (ecoRobotResponseListener != null)
                ecoRobotResponseListener.onResult("");
            return;
        }

        ecoRobotAirCleanProtocol.SetActiveLanguage_Protocol(language, ecoRobotResponseListener);
    }

    /**
     * The remaining getters and setters forward straight to the protocol object, with no debug
     * check or caching here.
     */
    @Override
    public void GetWaterBoxInfo(EcoRobotResponseListener<Boolean> ecoRobotResponseListener) {
        ecoRobotAirCleanProtocol.GetWaterBoxInfo(ecoRobotResponseListener);
    }

    @Override
    public void GetWaterPermeability(EcoRobotResponseListener<Integer> ecoRobotResponseListener) {
        ecoRobotAirCleanProtocol.GetWaterPermeability(ecoRobotResponseListener);
    }

    @Override
    public void SetWaterPermeability(int level, EcoRobotResponseListener<Object> ecoRobotResponseListener) {
        ecoRobotAirCleanProtocol.SetWaterPermeability(level, ecoRobotResponseListener);
    }

    @Override
    public void GetMute(EcoRobotResponseListener<Boolean> ecoRobotResponseListener) {
        ecoRobotAirCleanProtocol.GetMute(ecoRobotResponseListener);
    }

    @Override
    public void SetMute(boolean mute, EcoRobotResponseListener<Object> ecoRobotResponseListener) {
        ecoRobotAirCleanProtocol.SetMute(mute, ecoRobotResponseListener);
    }

    @Override
    public void GetIonSterilizeState(EcoRobotResponseListener<WorkInfo> ecoRobotResponseListener) {
        ecoRobotAirCleanProtocol.GetIonSterilizeState(ecoRobotResponseListener);
    }

    @Override
    public void GetVolume(EcoRobotResponseListener<Integer> ecoRobotResponseListener) {
        ecoRobotAirCleanProtocol.GetVolume(ecoRobotResponseListener);
    }

    @Override
    public void SetVolume(int volume, EcoRobotResponseListener<Object> ecoRobotResponseListener) {
        ecoRobotAirCleanProtocol.SetVolume(volume, ecoRobotResponseListener);
    }


}
