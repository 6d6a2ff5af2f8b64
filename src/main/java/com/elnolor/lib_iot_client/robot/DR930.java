/*
 * Controls one robot model through a device link and a protocol helper. Every report the robot
 * pushes reaches a caller-supplied listener, and the charge, clean and error reports are cached
 * here to derive a single app work mode. The main map is kept as a grid of pieces: each piece's
 * CRC32 is compared so only changed pieces are pulled, and the buffer is cached in a file named
 * after the device serial. Traces are pulled in chunks of 200 points. Firmware updates are
 * followed by a timer that polls the firmware version, and map monitoring uses a second timer that
 * re-enables map auto-report every ten seconds.
 */
package com.elnolor.lib_iot_client.robot;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.Response;
import com.elnolor.lib_iot_client.CleanedLogsListener;
import com.elnolor.lib_iot_client.CleanedMapListener;
import com.elnolor.lib_iot_client.IIOTDevice;
import com.elnolor.lib_iot_client.IOTClient;
import com.elnolor.lib_iot_client.IOTDeviceInfo;
import com.elnolor.lib_iot_client.IOTDeviceType;
import com.elnolor.lib_iot_client.IOTLanguage;
import com.elnolor.lib_iot_client.IOTXmppDevice;
import com.elnolor.lib_iot_client.SendCtlListener;
import com.elnolor.lib_iot_client.interfaces_private.IOTCommonListener;
import com.elnolor.lib_iot_client.robot.protocol.EcoRobotProtocol;
import com.elnolor.lib_iot_client.robot.protocol.EcoRobotWuKongProtocol;
import com.elnolor.lib_iot_client.util.DataParseUtil;
import com.elnolor.lib_iot_client.util.DomUtils;
import com.elnolor.lib_iot_client.util.ErrCode;
import com.elnolor.lib_iot_client.util.FileUtil;
import com.elnolor.lib_iot_client.util.NetRequestUtil;
import com.elnolor.lib_iot_client.util.RandomUtil;
import com.elnolor.lib_iot_client.util.SLog;
import com.obrinex.robot.atmobot.iot.AppWorkMode;
import com.obrinex.robot.atmobot.iot.ChargeGoingReason;
import com.obrinex.robot.atmobot.iot.ChargeState;
import com.obrinex.robot.atmobot.iot.CleanAction;
import com.obrinex.robot.atmobot.iot.CleanSpeed;
import com.obrinex.robot.atmobot.iot.CleanStatus;
import com.obrinex.robot.atmobot.iot.CleanType;
import com.obrinex.robot.atmobot.iot.ComponentType;
import com.obrinex.robot.atmobot.iot.DeviceErr;
import com.obrinex.robot.atmobot.iot.DownAct;
import com.obrinex.robot.atmobot.iot.EventType;
import com.obrinex.robot.atmobot.iot.MapBuildStatus;
import com.obrinex.robot.atmobot.iot.MapSetType;
import com.obrinex.robot.atmobot.iot.MapType;
import com.obrinex.robot.atmobot.iot.MoveAction;
import com.obrinex.robot.atmobot.iot.NewVersionInfo;
import com.obrinex.robot.atmobot.iot.PowerOffReason;
import com.obrinex.robot.atmobot.iot.Progress;
import com.obrinex.robot.atmobot.iot.Schedule;
import com.obrinex.robot.atmobot.iot.SwitchType;
import com.obrinex.robot.atmobot.iot.TraceInfo;
import com.obrinex.robot.atmobot.iot.TracePoint;
import com.obrinex.robot.atmobot.iot.UpdateStatus;
import com.obrinex.robot.atmobot.iot.UpgradeStatus;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Executors;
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

/**
 * Robot implementation that hands most commands to ecoRobotProtocol and user, account and network
 * queries to ecoCommonRobot. Pushed reports only reach the caller after
 * setListener(EcoAllRobotListener) has been called.
 */
public class DR930 extends EcoAllRobot {

    /**
     * When true, many getters answer with fixed values or the protocol's Sim data, setters report
     * success without sending anything, RefreshTrace reads a bundled asset, and handler message 2
     * replays sample ctl elements.
     */
    protected boolean isDebug = false;

    /**
     * The firmware polling task and its timer are created together in startCheckUpdateResult.
     * stopCheckUpdateResult cancels both and sets both to null, because a cancelled
     * java.util.Timer cannot schedule again.
     */
    private TimerTask checkUpdateTask;
    private Timer mTimer;

    /**
     * Suffix added to the device serial to name the cache file of the main map buffer; serial
     * "ABC" gives "ABC_map.bin".
     */
    private static String mapFileName = "_map.bin";

    /**
     * Set by SetMapChangeCb and cleared by Destroy, so it can be null at any time and every use
     * checks it first.
     */
    private MapChangeListener mapChangeListener;
    /**
     * Set by SetTraceChangeCb and cleared by Destroy; it is also checked before each use.
     */
    private TraceChangeListener traceChangeListener;

    /**
     * Assigned at the end of setListener. The anonymous adapter inside setListener reads its
     * parameter rather than this field, but this field is what the CleanedMap, MapSet, Progress
     * and firmware-polling paths call, without a null check in several of them.
     */
    private EcoAllRobotListener ecoRobotListener;

    /**
     * Shared main-map buffer. MapP pushes and RefreshMap(null) both update this same object in
     * place, and a BUILDING map status replaces it with an empty one.
     */
    private MapInfo mapInfo = new MapInfo();
    /**
     * Replaced with a new instance on each non-debug RefreshTrace. Trace pushes and chunk pulls
     * write into whichever instance the field holds at that moment.
     */
    private TraceInfo traceInfo = new TraceInfo();

    /**
     * The cached charge state, error and work mode start as unknown values. parseAppWorkMode keeps
     * returning UNKNOW until charge and error have been reported, and clean state as well.
     */
    protected AppWorkMode _appWorkMode = AppWorkMode.UNKNOW;
    protected ChargeState _chargeState = ChargeState.UNKNOWN;
    protected DeviceErr _deviceErr = DeviceErr.UNKNOW;
    /**
     * Replaced by each onCleanReport push; parseAppWorkMode reads its status and type directly, so
     * it must stay non-null.
     */
    protected CleanState _cleanState = new CleanState();

    /**
     * The pool has 5 core threads and at most 20. Because a SynchronousQueue holds no tasks, a
     * MapP task that arrives while all 20 threads are busy is dropped by DiscardPolicy without any
     * error. Idle threads, core ones included, end after 200 ms because of allowCoreThreadTimeOut.
     */
    ThreadPoolExecutor executor = new ThreadPoolExecutor(5, 20, 200, TimeUnit.MILLISECONDS,
        new SynchronousQueue<Runnable>(), Executors.defaultThreadFactory(), new ThreadPoolExecutor.DiscardPolicy());

    /**
     * Main protocol object: it builds and sends ctl messages, parses replies and pushes, and it is
     * the object whose listener setListener installs.
     */
    EcoRobotProtocol ecoRobotProtocol;
    EcoRobotWuKongProtocol ecoCommonRobot;
    /**
     * The single device link shared by both protocol objects. It is also used directly for the
     * GetVersion polling and the SetMapAutoReport messages.
     */
    IIOTDevice iotDevice;

    /**
     * Keeps the application context, which lives as long as the process, for the timers, the
     * executor and file access. The cast on the next lines holds because iotDevice was just
     * created as an IOTXmppDevice.
     */
    DR930(IOTClient iotClient, IOTDeviceInfo iotDeviceInfo, Context context) {
        super(iotClient, iotDeviceInfo, context);
        this.context = context.getApplicationContext();
        this.iotDevice = new IOTXmppDevice(iotClient, iotDeviceInfo, context);
        ecoRobotProtocol = new EcoRobotProtocol((IOTXmppDevice) iotDevice, context);
        ecoCommonRobot = new EcoRobotWuKongProtocol(iotDevice, context);
        executor.allowCoreThreadTimeOut(true);
    }

    /**
     * The plain EcoRobotListener is not supported by this robot: this overload always throws, and
     * callers must pass an EcoAllRobotListener.
     */
    @Override
    public void setListener(final EcoRobotListener listener) {
        throw new RuntimeException("please use EcoAllRobotListener");
    }

    /**
     * Registers an adapter with the protocol. The adapter forwards each callback to the given
     * listener; the charge, clean and error callbacks also update the cached state and fire
     * onAppWorkMode only when the derived mode changes. Inside the adapter the parameter shadows
     * the field, so later changes to the field do not redirect forwarding.
     */
    @Override
    public void setListener(final EcoAllRobotListener ecoRobotListener) {
        ecoRobotProtocol.SetListener(new EcoAllRobotListener() {
            @Override
            public void offLine() {
                if (ecoRobotListener != null) ecoRobotListener.offLine();
            }

            @Override
            public void onActionError(int code, String td, String error) {
                if (ecoRobotListener != null) ecoRobotListener.onActionError(code, td, error);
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
            public void onChargeGoingFail(boolean fail) {
                if (ecoRobotListener != null) ecoRobotListener.onChargeGoingFail(fail);
            }

            // Forwards the raw report first, then caches it and recomputes the work mode. For
            // example, SLOT_CHARGING with no error and a clean state that is neither cleaning nor
            // paused gives CHARGING; a second identical report gives the same mode and so fires no
            // extra onAppWorkMode.
            @Override
            public void onChargeState(ChargeState chargeState, ChargeGoingReason reason) {
                if (ecoRobotListener != null) ecoRobotListener.onChargeState(chargeState, reason);
                _chargeState = chargeState;
                AppWorkMode appWorkMode = parseAppWorkMode(chargeState, _cleanState, _deviceErr);
                if (_appWorkMode != appWorkMode) {
                    _appWorkMode = appWorkMode;
                    if (ecoRobotListener != null) ecoRobotListener.onAppWorkMode(appWorkMode);
                }
            }

            // Same flow as onChargeState, but the clean report is cached. A non-IR clean that is
            // CLEANNING yields CLEANING, because parseAppWorkMode checks cleaning before charging.
            @Override
            public void onCleanReport(CleanState cleanState) {
                if (ecoRobotListener != null) ecoRobotListener.onCleanReport(cleanState);
                _cleanState = cleanState;
                AppWorkMode appWorkMode = parseAppWorkMode(_chargeState, cleanState, _deviceErr);
                if (_appWorkMode != appWorkMode) {
                    _appWorkMode = appWorkMode;
                    if (ecoRobotListener != null) ecoRobotListener.onAppWorkMode(appWorkMode);
                }
            }

            @Override
            public void onCleanStatistics(CleanStatistics cleanStatistics) {
                if (ecoRobotListener != null) ecoRobotListener.onCleanStatistics(cleanStatistics);
            }

            @Override
            public void onDustCase(String dustCase) {
                if (ecoRobotListener != null) ecoRobotListener.onDustCase(dustCase);
            }

            // The list is forwarded before the removals, and the removals act on that same list
            // object. A listener that keeps the reference therefore sees it shrink afterwards.
            @Override
            public void onErr(ArrayList<DeviceErr> deviceErrs) {
                if (ecoRobotListener != null) ecoRobotListener.onErr(deviceErrs);
                // these errors do not put the robot into the error work mode
                if (deviceErrs != null) {
                    deviceErrs.remove(DeviceErr.HOST_HANG);
                    deviceErrs.remove(DeviceErr.STUCK);
                    deviceErrs.remove(DeviceErr.SIDE_BRUSH_EXHAUSTED);
                    deviceErrs.remove(DeviceErr.DUST_CASE_EXHAUSTED);
                    deviceErrs.remove(DeviceErr.NO_DUST_BOX);
                }
                if (!noErrorIn(deviceErrs)) {
                    _deviceErr = DeviceErr.HOST_HANG;
                } else {
                    _deviceErr = null;
                }
                AppWorkMode appWorkMode = parseAppWorkMode(_chargeState, _cleanState, _deviceErr);
                if (_appWorkMode != appWorkMode) {
                    _appWorkMode = appWorkMode;
                    if (ecoRobotListener != null) ecoRobotListener.onAppWorkMode(appWorkMode);
                }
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

            // When a map build starts, the main map buffer is replaced and both map and trace are
            // fetched again without a callback, so stale pieces are not drawn over the new map.
            @Override
            public void onMapSt(MapBuildState mapBuildState) {
                if (ecoRobotListener != null) ecoRobotListener.onMapSt(mapBuildState);
                if (mapBuildState != null) {
                    MapBuildStatus mapStatus = mapBuildState.mapStatus;
                    if (mapStatus != null && mapStatus == MapBuildStatus.BUILDING) {
                        mapInfo = new MapInfo();
                        RefreshMap(null);
                        RefreshTrace(null);
                    }
                }
            }

            @Override
            public void onPowerOff(String power, PowerOffReason reason) {
                if (ecoRobotListener != null) ecoRobotListener.onPowerOff(power, reason);
            }

            // Routes pushed ctl elements by their td attribute. A missing or non-numeric attribute
            // makes Integer.valueOf or parseInt throw, and the outer catch prints the error and
            // drops that push. A MapP push is handled only while a map listener is set; otherwise
            // no branch matches it.
            @Override
            public void onRecevieCtl(final Element ctl) {
                String td = DomUtils.getInstance().getNodeAttribute(ctl, "td");
                try {
                    if ("MapP".equals(td) && mapChangeListener != null) {
                        try {
                            // Decoding a piece and writing the cache file run on the pool rather
                            // than on the thread that delivered the push.
                            executor.execute(new Runnable() {
                                @Override
                                public void run() {
                                    int mapId = Integer.valueOf(DomUtils.getInstance().getNodeAttribute(ctl, "i"));
                                    // a new map id means the whole map and trace have to be pulled again
                                    if (mapId != mapInfo.mapId) {
                                        mapInfo.mapId = mapId;
                                        // The map listener may have been cleared between the check
                                        // that queued this task and now, so the refresh is skipped
                                        // in that case.
                                        if (mapChangeListener == null) return;
                                        RefreshMap(null);
                                        RefreshTrace(null);
                                        return;
                                    }
                                    // A piece is applied only when the stored CRC for that piece
                                    // is nonzero and differs from the CRC of the decoded bytes.
                                    // The whole buffer is then rewritten to the cache file before
                                    // listeners are told. A piece that fails to decode, or whose
                                    // stored CRC is 0, is ignored.
                                    int pieceId = Integer.valueOf(DomUtils.getInstance().getNodeAttribute(ctl, "pid"));
                                    byte[] piece = DataParseUtil.decode7zData(DomUtils.getInstance().getNodeAttribute(ctl, "p"));
                                    if (piece != null) {
                                        CRC32 crc32 = new CRC32();
                                        crc32.update(piece);
                                        long pieceCrc32 = mapInfo.getPieceCrc32(pieceId);
                                        if (0 != pieceCrc32 && pieceCrc32 != crc32.getValue()) {
                                            mapInfo.UpdateMapBuffer(pieceId, piece);
                                            FileUtil.writeFile(iotDevice.getDeviceInfo().sn + mapFileName, mapInfo.GetBuffer(), context);
                                            if (mapChangeListener != null) mapChangeListener.onMapChange(mapInfo);
                                        }
                                    }
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if ("trace".equals(td)) {
                        String tr = DomUtils.getInstance().getNodeAttribute(ctl, "tr");
                        int trid = Integer.valueOf(DomUtils.getInstance().getNodeAttribute(ctl, "trid"));
                        int tf = Integer.valueOf(DomUtils.getInstance().getNodeAttribute(ctl, "tf"));
                        int tt = Integer.valueOf(DomUtils.getInstance().getNodeAttribute(ctl, "tt"));
                        traceInfo.updateTrace(trid, tf, tt, DataParseUtil.parseTracePoints(tr));
                        if (traceChangeListener != null) traceChangeListener.onTraceChange(traceInfo);
                    } else if ("CleanedMap".equals(td)) {
                        CleanInfo cleanInfo = new CleanInfo();
                        cleanInfo.startTime = Long.parseLong(DomUtils.getInstance().getNodeAttribute(ctl, "sts"));
                        cleanInfo.endTime = Long.parseLong(DomUtils.getInstance().getNodeAttribute(ctl, "ts"));
                        cleanInfo.p = DomUtils.getInstance().getNodeAttribute(ctl, "p");
                        cleanInfo.pid = DomUtils.getInstance().getNodeAttribute(ctl, "pid");
                        cleanInfo.total = Integer.parseInt(DomUtils.getInstance().getNodeAttribute(ctl, "total"));
                        ecoRobotListener.onCleanFinished(cleanInfo);
                    } else if ("MapSet".equals(td)) {
                        final MapSet mapSet = new MapSet();
                        mapSet.mapSetType = MapSetType.getEnum(DomUtils.getInstance().getNodeAttribute(ctl, "tp"));
                        mapSet.msid = DomUtils.getInstance().getNodeAttribute(ctl, "msid");
                        NodeList nodeList = ctl.getChildNodes();
                        if (nodeList != null && nodeList.getLength() > 0) {
                            ArrayList<MapDetails> maps = new ArrayList<>();
                            for (int i = 0; i < nodeList.getLength(); i++) {
                                Node node = nodeList.item(i);
                                MapDetails mapDetails = new MapDetails();
                                mapDetails.name = DomUtils.getInstance().getNodeAttribute(node, "n");
                                mapDetails.mid = Integer.parseInt(DomUtils.getInstance().getNodeAttribute(node, "mid"));
                                mapDetails.p = Integer.valueOf(DomUtils.getInstance().getNodeAttribute(node, "p"));
                                maps.add(mapDetails);
                            }
                            mapSet.maps = maps;
                        }
                        // One PullM is sent per map, and the replies arrive independently.
                        // onMapSet fires only when a reply finds every map filled, so a failed
                        // pull, whose onErr does nothing, leaves its pointSet null and this push
                        // is never reported.
                        if (mapSet.maps != null && mapSet.maps.size() > 0) {
                            for (final MapDetails mapDetails : mapSet.maps) {
                                ecoRobotProtocol.PullM(mapSet.mapSetType, mapSet.msid, "" + mapDetails.mid, 0, new EcoRobotResponseListener<String>() {
                                    @Override
                                    public void onErr(int code, String error) {
                                    }

                                    @Override
                                    public void onResult(String result) {
                                        List<Position> points = new ArrayList<>();
                                        if (!TextUtils.isEmpty(result)) {
                                            if (mapSet.mapSetType == MapSetType.vw) {
                                                // virtual wall: [x1,y1,x2,y2,...]
                                                String[] values = result.replace("[", "").replace("]", "").split(",");
                                                for (int i = 0; i < values.length / 2; i++) {
                                                    Position position = new Position();
                                                    position.x = Integer.parseInt(values[i * 2]);
                                                    position.y = Integer.parseInt(values[i * 2 + 1]);
                                                    points.add(position);
                                                }
                                            } else {
                                                // other sets: x1,y1;x2,y2;...
                                                for (String point : result.split(";")) {
                                                    if (!TextUtils.isEmpty(point) && point.contains(",")) {
                                                        String[] values = point.split(",");
                                                        Position position = new Position();
                                                        position.x = Integer.parseInt(values[0]);
                                                        position.y = Integer.parseInt(values[1]);
                                                        points.add(position);
                                                    }
                                                }
                                            }
                                        }
                                        mapDetails.pointSet = points;
                                        if (checkMapSetData(mapSet)) {
                                            ecoRobotListener.onMapSet(mapSet);
                                        }
                                    }
                                });
                            }
                        } else {
                            // A set with no maps has nothing to pull, so it is reported at once.
                            ecoRobotListener.onMapSet(mapSet);
                        }
                    } else if ("UpdateResult".equals(td)) {
                        if ("ok".equals(DomUtils.getInstance().getNodeAttribute(ctl, "ret"))) {
                            // lastVersion has to be read before stopCheckUpdateResult, because
                            // that call resets it to null.
                            final String oldVersion = lastVersion;
                            stopCheckUpdateResult();
                            if (ecoRobotListener != null) {
                                ecoRobotListener.onUpdateResult(0);
                                ecoRobotListener.onUpdateResult(0, oldVersion, "");
                            }
                            GetVersion("FW", new EcoRobotResponseListener<String>() {
                                @Override
                                public void onErr(int code, String error) {
                                }

                                @Override
                                public void onResult(String ver) {
                                    if (ecoRobotListener != null) {
                                        ecoRobotListener.onUpdateResult(0);
                                        ecoRobotListener.onUpdateResult(0, oldVersion, ver);
                                    }
                                }
                            });
                        } else {
                            // A failed update reports the robot's errno and stops the polling
                            // timer, so the timeout code is not reported as well.
                            int errno = Integer.parseInt(DomUtils.getInstance().getNodeAttribute(ctl, "errno"));
                            String oldVersion = lastVersion;
                            stopCheckUpdateResult();
                            if (ecoRobotListener != null) {
                                ecoRobotListener.onUpdateResult(errno);
                                ecoRobotListener.onUpdateResult(errno, oldVersion, "");
                            }
                        }
                    } else if ("SleepStatus".equals(td)) {
                        ecoRobotListener.onSleepStatus(DomUtils.getInstance().getNodeAttribute(ctl, "st"));
                    } else if ("WaterPermeability".equals(td)) {
                        ecoRobotListener.onWaterPermeability(Integer.parseInt(DomUtils.getInstance().getNodeAttribute(ctl, "v")));
                    } else if ("Progress".equals(td)) {
                        // The progress value comes from the constructor; act, status and vid are
                        // mapped onto the download action, upgrade status and voice id.
                        Progress progress = new Progress(DomUtils.getInstance().getNodeAttribute(ctl, "progress"));
                        progress.downAct = DownAct.getEnum(DomUtils.getInstance().getNodeAttribute(ctl, "act"));
                        progress.status = UpgradeStatus.getEnum(DomUtils.getInstance().getNodeAttribute(ctl, "status"));
                        progress.voiceId = DomUtils.getInstance().getNodeAttribute(ctl, "vid");
                        ecoRobotListener.onProgress(progress);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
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
            public void onWaterBoxInfo(String waterBoxInfo) {
                if (ecoRobotListener != null) ecoRobotListener.onWaterBoxInfo(waterBoxInfo);
            }

            @Override
            public void onChargeState(ChargeSt chargeSt) {
                if (ecoRobotListener != null) ecoRobotListener.onChargeState(chargeSt);
            }
        });
        this.ecoRobotListener = ecoRobotListener;
    }

    /**
     * A Handler built with no Looper argument uses the Looper of the thread that constructs this
     * object. Message 0 re-sends the current map, 1 the current trace, and 2 drives the debug
     * replay loop.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    if (mapChangeListener != null) mapChangeListener.onMapChange(mapInfo);
                    break;
                case 1:
                    if (traceChangeListener != null) traceChangeListener.onTraceChange(traceInfo);
                    break;
                case 2:
                    if (isDebug) {
                        // new Random().nextInt(7) picks an index from 0 to 6, so only the first
                        // seven sample elements can be replayed. testData then posts message 2
                        // again after 5 s, and the loop continues for as long as debug mode stays
                        // on.
                        ecoRobotProtocol.parseCtl(ctls[new Random().nextInt(7)], ecoRobotListener);
                        testData();
                    }
                    break;
            }
        }
    };
    /**
     * Sample ctl elements for the debug replay. The battery power is picked once, when the object
     * is created, as a random value from 0 to 99.
     */
    Element[] ctls = new Element[]{
        DomUtils.getInstance().xml2Element("<ctl td='BatteryInfo'><battery power='" + (new Random().nextInt(100)) + "'/></ctl>"),
        DomUtils.getInstance().xml2Element("<ctl td='ChargeState'><charge type='going'/></ctl>"),
        DomUtils.getInstance().xml2Element("<ctl td='LifeSpan' type='SideBrush' left='100' total='365'/>"),
        DomUtils.getInstance().xml2Element("<ctl td='CleanReport'><clean type='spot' speed='standard' st='s'/></ctl>"),
        DomUtils.getInstance().xml2Element("<ctl td='Sched'><s n='sched1' o='0' t='12:10' r='0000001'><ctl td='clean' type='auto'/></s></ctl>")
        , DomUtils.getInstance().xml2Element("<ctl td='error' errno='102' error='102'/>")
        , DomUtils.getInstance().xml2Element("<ctl td='Map' type='MapSt' st='built' method='liugou'/>")
        , DomUtils.getInstance().xml2Element("<ctl td='CleanSt' a='45' s='1234567895645' l='1234567898645'/>")
        , DomUtils.getInstance().xml2Element("<ctl td='CleanSt' a='45' s='1234567895645' l='1234567898645'/>")
        , DomUtils.getInstance().xml2Element("<ctl td='Pos' t='p' p='100,100' a='45'/>")
    };

    Context context;

    /**
     * Timer for map monitoring. It is created eagerly here; StopMonitorMapChange cancels it and
     * sets it to null, and startTimer creates a new one on demand.
     */
    private Timer timer = new Timer();
    /**
     * Interval of the firmware polling timer. It is also the unit of the polling time limit:
     * checkCount * period = 120 * 5000 = 600000 ms, which is ten minutes.
     */
    private static int period = 5 * 1000;

    public void EnableDebug(boolean isDebug) {
        this.isDebug = isDebug;
    }

    /**
     * Passes the retry count and interval straight to the device link, which reports the outcome
     * to the listener.
     */
    public void CheckConnection(int times, int interval, EcoRobotResponseListener<Object> responseListener) {
        iotDevice.CheckConnection(times, interval, responseListener);
    }

    private void testData() {
        handler.sendEmptyMessageDelayed(2, 5 * 1000);
    }

    /**
     * Walks the remote piece CRCs in order, one request at a time. A piece whose local CRC already
     * matches is skipped with no request. A failed pull also moves on to the next piece. After the
     * last index the listener receives the filled mapInfo once. For example, with four CRCs where
     * only pieces 1 and 3 differ, piece 1 is pulled, then piece 3, then onResult fires.
     */
    private void updataPieceOfBuffer(final MapInfo mapInfo, final MapType mapType, final int index, final long crcs[],
                                     final EcoRobotResponseListener<MapInfo> responseListener) {
        if (index >= crcs.length) {
            if (responseListener != null) responseListener.onResult(mapInfo);
            return;
        }
        if (crcs[index] == mapInfo.getPieceCrc32(index)) {
            updataPieceOfBuffer(mapInfo, mapType, index + 1, crcs, responseListener);
            return;
        }
        ecoRobotProtocol.PullMP_Protocol(mapType, index, new EcoRobotResponseListener<String>() {
            @Override
            public void onErr(int code, String error) {
                updataPieceOfBuffer(mapInfo, mapType, index + 1, crcs, responseListener);
            }

            @Override
            public void onResult(String result) {
                if (!TextUtils.isEmpty(result)) {
                    mapInfo.UpdateMapBuffer(index, DataParseUtil.decode7zData(result));
                    // Only the main map, with a null mapType, is written back to the cache file.
                    // Maps of other types exist only in memory.
                    if (mapType == null)
                        FileUtil.writeFile(iotDevice.getDeviceInfo().sn + mapFileName, mapInfo.GetBuffer(), context);
                }
                // The map listener is told after every pull reply, including an empty one, so the
                // picture updates piece by piece.
                if (mapChangeListener != null) mapChangeListener.onMapChange(mapInfo);

                updataPieceOfBuffer(mapInfo, mapType, index + 1, crcs, responseListener);
            }
        });
    }

    /**
     * With no map type given, the main map is refreshed into the shared buffer.
     */
    @Override
    public void RefreshMap(EcoRobotResponseListener<MapInfo> responseListener) {
        RefreshMap(null, responseListener);
    }

    /**
     * @param mapType            null 覆盖式更新 主地图
     * @param responseListener
     */
    @Override
    public void RefreshMap(final MapType mapType, final EcoRobotResponseListener<MapInfo> responseListener) {
        // First fetches the map header with its grid sizes, bounds and piece CRCs. It then sizes
        // the target MapInfo, optionally seeds it from the cache file, and finally pulls the
        // pieces that differ.
        ecoRobotProtocol.GetMapM_Protocol(mapType, new EcoRobotResponseListener<MapM>() {
            @Override
            public void onErr(int code, String error) {
                if (responseListener != null) responseListener.onErr(code, error);
            }

            @Override
            public void onResult(final MapM map) {
                // The main map reuses the shared buffer, so pushes and this refresh stay
                // consistent. Any other type gets a separate MapInfo that is never stored in a
                // field.
                MapInfo mapInfo_;
                if (null == mapType) {
                    mapInfo_ = mapInfo;
                    mapInfo_.mapType = null;
                } else {
                    mapInfo_ = new MapInfo();
                    mapInfo_.mapType = mapType;
                }

                mapInfo_.mapId = map.mapId;
                mapInfo_.init(map.row_grid, map.column_grid, map.row_piece, map.column_piece);
                mapInfo_.pixelWidth = map.pixelWidth;
                mapInfo_.boxTopLeft = map.boxTopLeft;
                mapInfo_.boxButtomRight = map.boxButtomRight;

                // Each remote CRC is compared with the CRC of a zero-filled piece of row_grid *
                // column_grid bytes. If any piece differs, the cached file is loaded so that
                // pieces with matching CRCs need no request. If all pieces match, the stale cache
                // file is deleted. For example, a 100x100 grid per piece with 8x8 pieces gives a
                // 10000-byte piece and a 640000-byte file read.
                CRC32 crc32 = new CRC32();
                if (null == mapType && map.crc != null) {
                    crc32.update(new byte[map.row_grid * map.column_grid]);
                    long crc32Value = crc32.getValue();
                    for (int i = 0; i < map.crc.length; i++) {
                        if (map.crc[i] != crc32Value) {
                            mapInfo_.UpdateMapBuffer(FileUtil.readMapFile(iotDevice.getDeviceInfo().sn + mapFileName,
                                map.row_grid * map.column_grid * map.row_piece * map.column_piece, context));
                            break;
                        } else if (i == map.crc.length - 1) {
                            context.deleteFile(iotDevice.getDeviceInfo().sn + mapFileName);
                        }
                    }
                }

                // The listener gets the map once right away, with the cached content or empty,
                // before any piece arrives.
                if (mapChangeListener != null) mapChangeListener.onMapChange(mapInfo_);

                if (map.crc != null)
                    updataPieceOfBuffer(mapInfo_, mapType, 0, map.crc, responseListener);
            }
        });
    }

    /**
     * Each trace request covers at most this many points plus one, because the range tf..tf+199 is
     * inclusive, giving 200 points.
     */
    int oneTimeTracePointCount = 199;

    /**
     * Pulls trace points from index tf to tt in chunks of 200, chaining the next request from each
     * reply. For example, with tf=0 and tt=450 the requests are 0-199, 200-399 and 400-450. A
     * failed chunk is filled with nulls so that later indices stay aligned, and the chain
     * continues. Only successful chunks notify the trace listener.
     */
    private void updatePointsOfTrace(final int tf, final int tt) {
        ecoRobotProtocol.GetTr_Protocol(traceInfo.traceID,
            tf, tt - tf > oneTimeTracePointCount ? tf + oneTimeTracePointCount : tt, new EcoRobotResponseListener<ArrayList<TracePoint>>() {
                @Override
                public void onErr(int code, String error) {
                    // The placeholder count matches the chunk size. For the range 0..450 it is
                    // 200, because 450 > 199. For the final range 400..450 it is 450 - 400 + 1 =
                    // 51.
                    int count = tt - tf > oneTimeTracePointCount ? oneTimeTracePointCount + 1 : tt - tf + 1;
                    ArrayList<TracePoint> list = new ArrayList<TracePoint>();
                    for (int i = 0; i < count; i++)
                        list.add(null);
                    traceInfo.updateTrace(traceInfo.traceID, tf, tt - tf > oneTimeTracePointCount ? tf + oneTimeTracePointCount : tt, list);

                    if (tt - tf > oneTimeTracePointCount) {
                        updatePointsOfTrace(tf + oneTimeTracePointCount + 1, tt);
                    }
                }

                @Override
                public void onResult(ArrayList<TracePoint> tracePoints) {
                    traceInfo.updateTrace(traceInfo.traceID, tf, tt - tf > oneTimeTracePointCount ? tf + oneTimeTracePointCount : tt, tracePoints);

                    if (traceChangeListener != null) traceChangeListener.onTraceChange(traceInfo);

                    if (tt - tf > oneTimeTracePointCount) {
                        updatePointsOfTrace(tf + oneTimeTracePointCount + 1, tt);
                    }
                }
            });
    }

    /**
     * In debug mode, points come from the asset trace.txt, one "x y" pair per line, and are
     * appended to the current traceInfo. Lines that cannot be parsed are skipped, and the listener
     * is notified 4 s later through the handler. Otherwise a fresh trace is fetched.
     */
    @Override
    public void RefreshTrace(final EcoRobotResponseListener<TraceInfo> responseListener) {
        if (isDebug) {
            BufferedReader br = null;
            try {
                InputStreamReader isr = new InputStreamReader(context.getResources().getAssets().open("trace.txt"));
                br = new BufferedReader(isr);
                traceInfo.traceID = 123456;
                String text = "";
                while ((text = br.readLine()) != null) {
                    try {
                        TracePoint tp = new TracePoint();
                        tp.x = Integer.valueOf(text.split(" ")[0]);
                        tp.y = Integer.valueOf(text.split(" ")[1]);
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
            handler.sendEmptyMessageDelayed(1, 4000);
        } else {
            // The field is replaced before the request, so chunk replies and trace pushes write
            // into the new object.
            traceInfo = new TraceInfo();
            ecoRobotProtocol.GetTrM_Protocol(new EcoRobotResponseListener<TraceInfo>() {
                @Override
                public void onErr(int code, String error) {
                    if (null != responseListener) responseListener.onErr(code, error);
                }

                @Override
                public void onResult(TraceInfo trace) {
                    // Only the id and the point count come from this reply. The points themselves
                    // are filled by the chunk requests. A count of 0 means there is nothing to
                    // pull, so the listener is notified once directly.
                    traceInfo.traceID = trace.traceID;
                    traceInfo.count = trace.count;
                    if (null != responseListener) responseListener.onResult(traceInfo);
                    if (traceInfo.count > 0) {
                        updatePointsOfTrace(0, traceInfo.count - 1);
                    } else if (traceChangeListener != null) {
                        traceChangeListener.onTraceChange(traceInfo);
                    }
                }
            });
        }
    }

    /**
     * Debug mode reports success with an empty string and sends nothing. The other setters below
     * use the same pattern.
     */
    @Override
    public void ClearMap(EcoRobotResponseListener<Object> responseListener) {
        if (isDebug) {
            if (null != responseListener) responseListener.onResult("");
            return;
        }
        ecoRobotProtocol.ClearMap_Protocol(responseListener);
    }

    @Override
    public void IfHaveMap(EcoRobotResponseListener<Object> responseListener) {
        if (isDebug) {
            if (null != responseListener) responseListener.onResult("");
            return;
        }
        ecoRobotProtocol.IfHaveMap_Protocol(responseListener);
    }

    /**
     * Debug mode answers with the protocol's simulated position instead of querying the robot;
     * several getters below do the same with their own Sim methods.
     */
    @Override
    public void GetDevicePosition(EcoRobotResponseListener<DevicePosition> responseListener) {
        if (isDebug) {
            this.ecoRobotProtocol.GetDevicePositionSim(responseListener);
        } else {
            this.ecoRobotProtocol.GetDevicePosition_Protocol(responseListener);
        }
    }

    @Override
    public void GetActiveLanguage(EcoRobotResponseListener<Language> response) {
        if (isDebug) {
            if (response != null) response.onResult(Language.ENGLISH);
        } else {
            ecoRobotProtocol.GetActiveLanguage_Protocol(response);
        }
    }

    @Override
    public void GetLanguages(EcoRobotResponseListener<ArrayList<DeviceLanguageConfig>> response) {
        if (isDebug) {
            this.ecoRobotProtocol.GetLanguagesSim(response);
        } else {
            ecoRobotProtocol.GetLanguages_Protocol(response);
        }
    }

    @Override
    public void SetActiveLanguage(Language language, EcoRobotResponseListener<Object> response) {
        if (isDebug) {
            if (response != null) response.onResult("");
        } else {
            ecoRobotProtocol.SetActiveLanguage_Protocol(language, response);
        }
    }

    @Override
    public void PlaySound(String lang, EcoRobotResponseListener<Object> responseListener) {
        ecoRobotProtocol.PlaySound_Protocol(lang, responseListener);
    }

    /**
     * Locating the robot is done with a PlaySound request that has a fixed argument, not with a
     * separate command.
     */
    @Override
    public void LocateMe(EcoRobotResponseListener<Object> responseListener) {
        if (isDebug) {
            if (responseListener != null) responseListener.onResult("");
        } else {
            ecoRobotProtocol.PlaySound_Protocol("30", responseListener);
        }
    }

    @Override
    public void GetVolume(EcoRobotResponseListener<Integer> responseListener) {
        ecoRobotProtocol.GetVolume(responseListener);
    }

    @Override
    public void SetVolume(int volume, EcoRobotResponseListener<Object> responseListener) {
        ecoRobotProtocol.SetVolume(volume, responseListener);
    }

    @Override
    public void GetChargeSt(EcoRobotResponseListener<ChargeSt> responseListener) {
        ecoRobotProtocol.GetChargeSt(responseListener);
    }

    /**
     * Debug mode always answers GOING.
     */
    @Override
    public void GetChargeState(EcoRobotResponseListener<ChargeState> response) {
        if (isDebug) {
            if (response != null) response.onResult(ChargeState.GOING);
        } else {
            ecoRobotProtocol.GetChargeState_Protocol(response);
        }
    }

    @Override
    public void Charge(boolean go, EcoRobotResponseListener<Object> responseListener) {
        if (isDebug) {
            if (responseListener != null) responseListener.onResult("");
        } else {
            ecoRobotProtocol.Charge_Protocol(go, responseListener);
        }
    }

    /**
     * Listeners are cleared first so that no callbacks arrive during teardown.
     * StopMonitorMapChange still sends its off message through iotDevice, so the device is
     * destroyed last.
     */
    @Override
    public void Destroy() {
        this.mapChangeListener = null;
        this.traceChangeListener = null;
        StopMonitorMapChange();
        stopCheckUpdateResult();
        this.iotDevice.Destroy();
    }

    @Override
    public void GetWKVer(EcoRobotResponseListener<EcoRobotWKVer> responseListener) {
        ecoCommonRobot.GetWKVer(responseListener);
    }

    @Override
    public void GetNetInfo(EcoRobotResponseListener<EcoRobotNetInfo> responseListener) {
        ecoCommonRobot.GetNetInfoFromFw(responseListener);
    }

    @Override
    public void SetMapChangeCb(MapChangeListener mapChangeListener) {
        this.mapChangeListener = mapChangeListener;
    }

    @Override
    public void SetTraceChangeCb(TraceChangeListener traceChangeListener) {
        this.traceChangeListener = traceChangeListener;
    }

    /**
     * Debug mode answers a fixed version string without asking the robot.
     */
    @Override
    public void GetVersion(String td, EcoRobotResponseListener<String> responseListener) {
        if (isDebug) {
            if (null != responseListener) responseListener.onResult("0.16.22");
            return;
        }
        ecoRobotProtocol.GetVersion_Protocol(td, responseListener);
    }

    /**
     * Reads the robot's current firmware version first, then asks the server for the newest
     * version relative to it. Any failure of the version read is reported as comErr.
     */
    @Override
    public void GetNewestFwVersion(IOTLanguage lang, final EcoRobotResponseListener<NewVersionInfo> ecoRobotResponseListener) {
        GetVersion("FW", new EcoRobotResponseListener<String>() {
            @Override
            public void onErr(int code, String error) {
                ecoRobotResponseListener.onErr(ErrCode.comErr, error);
            }

            @Override
            public void onResult(String ver) {
                GetNewestFwVersion(lang, ver, ecoRobotResponseListener);
            }
        });
    }

    /**
     * The query has these parts: the download host; the device class, or mid when the device type
     * is unknown; the serial; the device name; the current version; module fw0; and the current
     * time in milliseconds, which makes each URL distinct. The language is appended only when it
     * is given.
     */
    @Override
    public void GetNewestFwVersion(IOTLanguage language, String ver, final EcoRobotResponseListener<NewVersionInfo> ecoRobotResponseListener) {
        String url = String.format("https://%s/products/wukong/class/%s/firmware/latest.json?did=%s&sn=%s&ver=%s&module=%s&ts=%s",
            DataParseUtil.getDlUrl(context),
            iotDevice.getDeviceInfo().iotDeviceType == null ? iotDevice.getDeviceInfo().mid : iotDevice.getDeviceInfo().iotDeviceType.getCls(),
            iotDevice.getDeviceInfo().sn, iotDevice.getDeviceInfo().name, ver, "fw0",
            System.currentTimeMillis() + "");
        if (language != null)
            url += "&lang=" + language.getValue();
        SLog.i("OTA", url);

        NetRequestUtil.getInstance(context).addStringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                SLog.i("NewVersion", response);
                try {
                    // "version" is required, and a reply without it throws JSONException, reported
                    // as jsonDataErr. The change log is optional and Base64-decoded. "force"
                    // defaults to false.
                    JSONObject json = new JSONObject(response);
                    NewVersionInfo newVersionInfo = new NewVersionInfo();
                    newVersionInfo.version = json.getString("version");
                    if (json.has("fw0")) {
                        JSONObject fw0Json = json.getJSONObject("fw0");
                        if (fw0Json.has("changeLog")) {
                            // new String(byte[]) decodes with the platform default charset.
                            newVersionInfo.changeLog = new String(DataParseUtil.getFromBase64(fw0Json.getString("changeLog")));
                        }
                    }
                    newVersionInfo.force = json.optBoolean("force", false);
                    ecoRobotResponseListener.onResult(newVersionInfo);
                } catch (JSONException e) {
                    e.printStackTrace();
                    ecoRobotResponseListener.onErr(ErrCode.jsonDataErr, e.getMessage());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                volleyError.printStackTrace();
                // Volley network failures are reported as comErr with the Volley message.
                ecoRobotResponseListener.onErr(ErrCode.comErr, volleyError.getMessage());
            }
        });
    }

    /**
     * Spot areas are fetched as the sa map set; GetMapSet pulls each area's points before
     * reporting.
     */
    @Override
    public void RefreshSpotArea(EcoRobotResponseListener<MapSet> responseListener) {
        GetMapSet(MapSetType.sa, responseListener);
    }

    @Override
    public void RenameSpotAreas(String sid, Map<Integer, String> cidNameMap, EcoRobotResponseListener<Object> responseListener) {
        ecoRobotProtocol.RenameM(MapSetType.sa, sid, cidNameMap, responseListener);
    }

    @Override
    public void RefreshVWall(EcoRobotResponseListener<MapSet> responseListener) {
        GetMapSet(MapSetType.vw, responseListener);
    }

    /**
     * Serialises the wall as a flat bracketed list, which is the same format GetMapSet parses for
     * virtual walls. For example, points (10,20) and (30,40) give "[10,20,30,40]", and an empty
     * list gives "[]". Coordinates are cast to int.
     */
    @Override
    public void AddVWall(String sid, String name, List<Position> vp, EcoRobotResponseListener<String> responseListener) {
        StringBuffer sb = new StringBuffer();
        sb.append("[");
        for (int i = 0; i < vp.size(); i++) {
            Position p = vp.get(i);
            if (i != 0) sb.append(",");
            sb.append((int) p.x).append(",").append((int) (p.y));
        }
        sb.append("]");
        ecoRobotProtocol.AddM(MapSetType.vw, sid, name, sb.toString(), responseListener);
    }

    @Override
    public void DelVWall(String sid, String cid, EcoRobotResponseListener<Object> responseListener) {
        ecoRobotProtocol.DelM(MapSetType.vw, sid, cid, responseListener);
    }

    @Override
    public void GetActiveLang(EcoRobotResponseListener<ActiveLanguage> response) {
        ecoRobotProtocol.GetActiveLang_Protocol(response);
    }

    @Override
    public void SetActiveLang(ActiveLanguage lang, EcoRobotResponseListener<Object> responseListener) {
        ecoRobotProtocol.SetActiveLang_Protocol(lang, responseListener);
    }

    @Override
    public void FactoryReset(EcoRobotResponseListener<Object> responseListener) {
        if (isDebug) {
            if (null != responseListener) responseListener.onResult("");
            return;
        }
        ecoRobotProtocol.FactoryReset_Protocol(responseListener);
    }

    @Override
    public void EmptyLog(EcoRobotResponseListener<Object> responseListener) {
        if (isDebug) {
            if (null != responseListener) responseListener.onResult("");
            return;
        }
        ecoRobotProtocol.EmptyLog_Protocol(responseListener);
    }

    @Override
    public void EmptyCleanLog(final EcoRobotResponseListener<Object> responseListener) {
        ecoRobotProtocol.EmptyCleanLog(responseListener);
    }

    /**
     * A null listener returns at once. Debug mode answers CLEANING. The cached mode is used unless
     * it is still UNKNOW, in which case it is worked out from three queries.
     */
    @Override
    public void GetAppWorkMode(EcoRobotResponseListener<AppWorkMode> responseListener) {
        if (responseListener == null)
            return;
        if (isDebug) {
            responseListener.onResult(AppWorkMode.CLEANING);
            return;
        }
        if (_appWorkMode == AppWorkMode.UNKNOW) {
            this.getAppWorkMode(responseListener);
        } else {
            responseListener.onResult(_appWorkMode);
        }
    }

    /**
     * Chains three queries: charge state, then clean state, then errors. The first failure at any
     * step is reported and ends the chain. The first error in the list is used as it is, without
     * the filtering applied to pushed errors. Only _appWorkMode is cached; the fetched charge and
     * clean states are not stored.
     */
    protected void getAppWorkMode(final EcoRobotResponseListener<AppWorkMode> responseListener) {
        GetChargeState(new EcoRobotResponseListener<ChargeState>() {
            @Override
            public void onErr(int code, String error) {
                responseListener.onErr(code, error);
            }

            @Override
            public void onResult(ChargeState chargeState) {
                GetCleanState(new EcoRobotResponseListener<CleanState>() {
                    @Override
                    public void onErr(int code, String error) {
                        responseListener.onErr(code, error);
                    }

                    @Override
                    public void onResult(CleanState cleanState) {
                        GetError(new EcoRobotResponseListener<ArrayList<DeviceErr>>() {
                            @Override
                            public void onErr(int code, String error) {
                                responseListener.onErr(code, error);
                            }

                            @Override
                            public void onResult(ArrayList<DeviceErr> deviceErrs) {
                                _appWorkMode = parseAppWorkMode(chargeState, cleanState, deviceErrs != null && deviceErrs.size() > 0 ? deviceErrs.get(0) : null);
                                if (responseListener != null)
                                    responseListener.onResult(_appWorkMode);
                            }
                        });
                    }
                });

            }
        });
    }

    /**
     * Checks in order of precedence: any unknown input gives UNKNOW; a real error gives ERROR; a
     * non-IR clean that is running or paused gives CLEANING or CLEAN_PAUSE; charging gives
     * CHARGING and going to the charger gives GOING_CHARGE; an IR clean that is running or paused
     * gives IR; everything else is STANDBY. For example, a paused SPOT clean while GOING gives
     * CLEAN_PAUSE. cleanState must be non-null, because its fields are read on the first test.
     */
    protected AppWorkMode parseAppWorkMode(ChargeState chargeState, CleanState cleanState, DeviceErr deviceErr) {
        if (deviceErr == DeviceErr.UNKNOW || chargeState == ChargeState.UNKNOWN || cleanState.status == CleanStatus.UNKNOW || cleanState.type == CleanType.UNKNOWN)
            return AppWorkMode.UNKNOW;
        else if ((deviceErr != null && deviceErr != DeviceErr.NO_ERROR))
            return AppWorkMode.ERROR;
        else if (cleanState != null && cleanState.type != CleanType.IR) {
            if (cleanState.status == CleanStatus.CLEANNING)
                return AppWorkMode.CLEANING;
            if (cleanState.status == CleanStatus.PAUSED)
                return AppWorkMode.CLEAN_PAUSE;
        }
        if (chargeState != null) {
            if (chargeState == ChargeState.SLOT_CHARGING || chargeState == ChargeState.WIRE_CHARGING)
                return AppWorkMode.CHARGING;
            if (chargeState == ChargeState.GOING)
                return AppWorkMode.GOING_CHARGE;
        }
        if (cleanState != null && (cleanState.status == CleanStatus.CLEANNING || cleanState.status == CleanStatus.PAUSED) && CleanType.IR == cleanState.type)
            return AppWorkMode.IR;
        return AppWorkMode.STANDBY;
    }

    /**
     * Debug mode answers a fixed battery string.
     */
    @Override
    public void GetBatteryInfo(EcoRobotResponseListener<String> responseListener) {
        if (isDebug) {
            if (null != responseListener) responseListener.onResult("88");
            return;
        }
        ecoRobotProtocol.GetBatteryInfo_Protocol(responseListener);
    }

    @Override
    public void GetMapSt(EcoRobotResponseListener<MapBuildState> responseListener) {
        if (isDebug) {
            ecoRobotProtocol.GetMapStSim(responseListener);
        } else {
            ecoRobotProtocol.GetMapSt_Protocol(responseListener);
        }
    }

    @Override
    public void GetCleanSum(EcoRobotResponseListener<CleanSum> responseListener) {
        if (isDebug) {
            ecoRobotProtocol.GetCleanSumSim(responseListener);
        } else {
            ecoRobotProtocol.GetCleanSum_Protocol(responseListener);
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
    public void GetCleanLogs(int page, EcoRobotResponseListener<ArrayList<CleanStatistics>> responseListener) {
        if (isDebug) {
            ecoRobotProtocol.GetCleanLogsSim(page, responseListener);
        } else {
            ecoRobotProtocol.GetCleanLogs_Protocol(page, responseListener);
        }
    }

    @Override
    public void GetLogs(int page, EcoRobotResponseListener<ArrayList<DeviceLog>> responseListener) {
        if (isDebug) {
            ecoRobotProtocol.GetLogsSim(page, responseListener);
        } else {
            ecoRobotProtocol.GetLogs_Protocol(page, responseListener);
        }
    }

    @Override
    public void RecoverMap(EcoRobotResponseListener<Object> responseListener) {
        if (isDebug) {
            if (null != responseListener) responseListener.onResult("");
            return;
        }
        ecoRobotProtocol.RecoverMap_Protocol(responseListener);
    }

    @Override
    public void GetTime(EcoRobotResponseListener<DeviceTime> responseListener) {
        ecoRobotProtocol.GetTime(responseListener);
    }
    /**
     * Answers the constant 25 locally without contacting the robot; a null listener gets nothing.
     */
    @Override
    public void GetLowBatteryValue(EcoRobotResponseListener<Integer> ecoRobotResponseListener) {
        if(ecoRobotResponseListener!=null){
            ecoRobotResponseListener.onResult(25);
        }
    }

    @Override
    public void SetTime(long now, int timezone, int dst, EcoRobotResponseListener<Object> responseListener) {
        ecoRobotProtocol.SetTime_Protocol(now, timezone, dst, responseListener);
    }

    /**
     * This overload has no daylight-saving argument and honours debug mode. The
     * three-argument-plus-dst overload above always sends.
     */
    @Override
    public void SetTime(long now, int timezone, EcoRobotResponseListener<Object> responseListener) {
        if (isDebug) {
            if (null != responseListener) responseListener.onResult("");
            return;
        }
        ecoRobotProtocol.SetTime_Protocol(now, timezone, responseListener);
    }

    @Override
    public void GetCleanState(EcoRobotResponseListener<CleanState> response) {
        if (isDebug) {
            ecoRobotProtocol.GetCleanStateSim(response);
        } else {
            ecoRobotProtocol.GetCleanState_Protocol(response);
        }
    }

    @Override
    public void GetSleepStatus(EcoRobotResponseListener<String> responseListener) {
        ecoRobotProtocol.GetSleepStatus(responseListener);
    }

    @Override
    public void GetMute(EcoRobotResponseListener<Boolean> responseListener) {
        ecoRobotProtocol.GetMute(responseListener);
    }

    @Override
    public void SetMute(boolean mute, EcoRobotResponseListener<Object> responseListener) {
        ecoRobotProtocol.SetMute(mute, responseListener);
    }

    @Override
    public void GetWaterPermeability(EcoRobotResponseListener<Integer> responseListener) {
        ecoRobotProtocol.GetWaterPermeability(responseListener);
    }

    /**
     * Debug mode reports every switch as off.
     */
    @Override
    public void GetOnOff(SwitchType switchType, EcoRobotResponseListener<Boolean> responseListener) {
        if (isDebug) {
            if (null != responseListener) responseListener.onResult(false);
            return;
        }
        ecoRobotProtocol.GetOnOff(switchType, responseListener);
    }

    @Override
    public void SetOnOff(SwitchType switchType, boolean on, EcoRobotResponseListener<Object> responseListener) {
        if (isDebug) {
            if (null != responseListener) responseListener.onResult("");
            return;
        }
        ecoRobotProtocol.SetOnOff(switchType, on, responseListener);
    }

    @Override
    public void SetWaterPermeability(int level, EcoRobotResponseListener<Object> responseListener) {
        ecoRobotProtocol.SetWaterPermeability(level, responseListener);
    }

    @Override
    public void GetWaterBoxInfo(EcoRobotResponseListener<Boolean> responseListener) {
        ecoRobotProtocol.GetWaterBoxInfo(responseListener);
    }

    @Override
    public void GetCleanSpeed(EcoRobotResponseListener<CleanSpeed> responseListener) {
        ecoRobotProtocol.GetCleanSpeed(responseListener);
    }

    @Override
    public void SetCleanSpeed(CleanSpeed cleanSpeed, EcoRobotResponseListener<Object> responseListener) {
        ecoRobotProtocol.SetCleanSpeed(cleanSpeed, responseListener);
    }

    @Override
    public void GetError(EcoRobotResponseListener<ArrayList<DeviceErr>> response) {
        if (isDebug) {
            ecoRobotProtocol.GetErrorSim(response);
        } else {
            ecoRobotProtocol.GetError_Protocol(response);
        }
    }

    @Override
    public void GetLifeSpan(ComponentType componentType, EcoRobotResponseListener<ComponentLifespan> response) {
        if (isDebug) {
            ecoRobotProtocol.GetLifeSpanSim(componentType, response);
        } else {
            ecoRobotProtocol.GetLifeSpan_Protocol(componentType, response);
        }
    }

    @Override
    public void ResetLifeSpan(ComponentType componentType, EcoRobotResponseListener<Object> responseListener) {
        if (isDebug) {
            if (null != responseListener) responseListener.onResult("");
            return;
        }
        ecoRobotProtocol.ResetLifeSpan_Protocol(componentType, responseListener);
    }

    @Override
    public void GetSched(EcoRobotResponseListener<ArrayList<Schedule>> responseListener) {
        if (isDebug) {
            ecoRobotProtocol.GetSchedSim(responseListener);
        } else
            ecoRobotProtocol.GetSched_Protocol(responseListener);
    }

    @Override
    public void AddSched(Schedule schedule, EcoRobotResponseListener<Object> responseListener) {
        if (isDebug) {
            if (null != responseListener) responseListener.onResult("");
            return;
        }
        ecoRobotProtocol.AddSched_Protocol(schedule, responseListener);
    }

    @Override
    public void ModSched(String sid, Schedule schedule, EcoRobotResponseListener<Object> responseListener) {
        if (isDebug) {
            if (null != responseListener) responseListener.onResult("");
            return;
        }
        ecoRobotProtocol.ModSched_Protocol(sid, schedule, responseListener);
    }

    @Override
    public void DelSched(String sid, EcoRobotResponseListener<Object> responseListener) {
        if (isDebug) {
            if (null != responseListener) responseListener.onResult("");
            return;
        }
        ecoRobotProtocol.DelSched_Protocol(sid, responseListener);
    }

    @Override
    public void GetProgress(DownAct downAct, EcoRobotResponseListener<ArrayList<Progress>> responseListener) {
        ecoRobotProtocol.GetProgress_Protocol(downAct, responseListener);
    }

    @Override
    public void GetBlockTime(EcoRobotResponseListener<BlockTime> responseListener) {
        if (isDebug) {
            ecoRobotProtocol.GetBlockTimeSim(responseListener);
        } else {
            ecoRobotProtocol.GetBlockTime_Protocol(responseListener);
        }
    }

    @Override
    public void SetBlockTime(BlockTime blockTime, EcoRobotResponseListener<Object> responseListener) {
        if (isDebug) {
            if (null != responseListener) responseListener.onResult("");
            return;
        }
        ecoRobotProtocol.SetBlockTime_Protocol(blockTime, responseListener);
    }

    @Override
    public void Clean(CleanType type, CleanSpeed speed, CleanAction action, EcoRobotResponseListener<Object> responseListener) {
        ecoRobotProtocol.Clean_Protocol(type, speed, action, responseListener);
    }

    /**
     * A null command returns without calling the listener. SPOT_AREA needs exactly one of mids or
     * position, and SPOT needs a position; breaking these rules throws RuntimeException on the
     * caller's thread before anything is sent.
     */
    @Override
    public void Clean(CleanCommond commond, EcoRobotResponseListener<Object> responseListener) {
        if (commond == null)
            return;
        if (commond.cleanType == CleanType.SPOT_AREA) {
            if (commond.mids == null && commond.p == null) {
                throw new RuntimeException("SpotArea Clean must appoint area's mids or position");
            }
            if (commond.mids != null && commond.p != null) {
                throw new RuntimeException("SpotArea Clean must appoint area's mids or position,choice one");
            }
        }
        if (commond.cleanType == CleanType.SPOT && commond.p == null) {
            throw new RuntimeException("Spot Clean must appoint point");
        }
        ecoRobotProtocol.Clean_Protocol(commond, responseListener);
    }

    /**
     * Debug mode returns before validation, so it never throws. Here SPOT_AREA needs mids, and a
     * position alone does not satisfy it. A single position is wrapped in a one-element array.
     */
    @Override
    public void Clean(CleanType type, CleanSpeed speed, CleanAction action, int[] mids, Position position, EcoRobotResponseListener<Object> responseListener) {
        if (isDebug) {
            if (null != responseListener) responseListener.onResult("");
            return;
        }
        if (type == CleanType.SPOT_AREA && mids == null) {
            throw new RuntimeException("SpotArea Clean must appoint area's mids or position");
        }
        if (type == CleanType.SPOT && position == null) {
            throw new RuntimeException("Spot Clean must appoint point");
        }
        ecoRobotProtocol.Clean_Protocol(type, speed, action, mids, position != null ? new Position[]{position} : null, -1, responseListener);
    }

    @Override
    public void Move(MoveAction moveAction) {
        ecoRobotProtocol.Move_Protocol(moveAction);
    }

    @Override
    public void GetChargerPos(EcoRobotResponseListener<Position> response) {
        if (isDebug) {
            ecoRobotProtocol.GetChargerPosSim(response);
        } else {
            ecoRobotProtocol.GetChargerPos_Protocol(response);
        }
    }

    /**
     * Forwards the status. While the robot is downloading or upgrading, it also starts the version
     * polling, so tracking begins even when the update was started before this call.
     */
    @Override
    public void GetUpdateStatus(final EcoRobotResponseListener<UpdateStatus> ecoRobotResponseListener) {
        ecoRobotProtocol.GetUpdateStatus(new EcoRobotResponseListener<UpdateStatus>() {
            @Override
            public void onErr(int code, String error) {
                ecoRobotResponseListener.onErr(code, error);
            }

            @Override
            public void onResult(UpdateStatus updateStatus) {
                ecoRobotResponseListener.onResult(updateStatus);
                if (updateStatus.upgradeStatus == UpgradeStatus.DOWNLOADING || updateStatus.upgradeStatus == UpgradeStatus.UPGRADING) {
                    startCheckUpdateResult();
                }
            }
        });
    }

    /**
     * Maximum number of polls. Together with period it also caps polling by time, at 600000 ms.
     */
    private static int checkCount = 120;
    /**
     * startCheckTime, checkTimes and lastVersion are polling state; stopCheckUpdateResult resets
     * all three, so each polling run starts fresh.
     */
    private long startCheckTime = 0;
    private int checkTimes;
    private String lastVersion;

    /**
     * Starts polling only after the robot accepts the update request; a rejected request just
     * reports the error.
     */
    @Override
    public void StartFirmwareUpdate(final EcoRobotResponseListener<Object> ecoRobotResponseListener) {

        ecoRobotProtocol.UpdateFirmware(new EcoRobotResponseListener<Object>() {
            @Override
            public void onErr(int code, String error) {
                ecoRobotResponseListener.onErr(code, error);
            }

            @Override
            public void onResult(Object result) {
                ecoRobotResponseListener.onResult(result);
                startCheckUpdateResult();
            }
        });
    }

    /**
     * Any earlier polling run is stopped first, which also clears the baseline version. Starting
     * 500 ms later and then every 5000 ms, each run sends GetVersion for FW with a 15000 ms
     * timeout. The first good reply becomes the baseline, and a later reply with a different
     * version reports success with the old and new versions. After 120 polls or ten minutes, code
     * 1000 is reported with an empty new version.
     */
    private void startCheckUpdateResult() {
        stopCheckUpdateResult();
        startCheckTime = System.currentTimeMillis();
        if (mTimer == null)
            mTimer = new Timer();
        checkUpdateTask = new TimerTask() {
            @Override
            public void run() {
                checkTimes++;
                Element ctl = DomUtils.getInstance().getDocument().createElement("ctl");
                ctl.setAttribute("id", RandomUtil.getReq_Resp_Id());
                ctl.setAttribute("td", "GetVersion");
                ctl.setAttribute("name", "FW");
                iotDevice.SendCtlWithCb(ctl, "", "", 15000, 0, new SendCtlListener() {
                    @Override
                    public void onErr(int code, String error) {
                        if (checkTimes >= checkCount
                            || (0 != startCheckTime && System.currentTimeMillis() - startCheckTime >= checkCount * period)) {
                            String oldVersion = lastVersion;
                            stopCheckUpdateResult();
                            ecoRobotListener.onUpdateResult(1000);
                            ecoRobotListener.onUpdateResult(1000, oldVersion, "");
                        }
                    }

                    @Override
                    public void onReceiveCtl(Element ctl) {
                        boolean sucess = false;
                        if ("ok".equals(DomUtils.getInstance().getNodeAttribute(ctl, "ret"))) {
                            sucess = true;
                        } else {
                            sucess = false;
                        }
                        if (sucess) {
                            // The version is the text of the first child whose name attribute is
                            // FW. verStr stays null when no child matches.
                            String verStr = null;
                            NodeList nodeList = ctl.getChildNodes();
                            for (int i = 0; i < nodeList.getLength(); i++) {
                                Node node = nodeList.item(i);
                                if ("FW".equals(DomUtils.getInstance().getNodeAttribute(node, "name"))) {
                                    verStr = node.getTextContent();
                                    break;
                                }
                            }
                            // The first good reply only records the baseline and returns, skipping
                            // the limit check for that round. A reply with no FW child leaves the
                            // baseline null, so the next reply becomes the baseline instead.
                            if (lastVersion == null) {
                                lastVersion = verStr;
                                return;
                            } else {
                                // A reply with no FW child gives verStr null. That differs from a
                                // non-null baseline, so it also counts as a change.
                                if (!lastVersion.equals(verStr)) {
                                    String oldVersion = lastVersion;
                                    stopCheckUpdateResult();
                                    ecoRobotListener.onUpdateResult(0);
                                    ecoRobotListener.onUpdateResult(0, oldVersion, verStr);
                                    return;
                                }
                            }
                        }
                        // A reply that is not ok, or that shows an unchanged version, only counts
                        // toward the limit. For example, at poll 120, or 600000 ms after the
                        // start, polling stops and 1000 is reported.
                        if (checkTimes >= checkCount
                            || (0 != startCheckTime && System.currentTimeMillis() - startCheckTime >= checkCount * period)) {
                            String oldVersion = lastVersion;
                            stopCheckUpdateResult();
                            ecoRobotListener.onUpdateResult(1000);
                            ecoRobotListener.onUpdateResult(1000, oldVersion, "");
                        }
                    }
                });
            }
        };
        mTimer.schedule(checkUpdateTask, 500, period);
    }

    /**
     * Timer.cancel also discards every task still scheduled on it, which is why both references
     * are set to null and recreated on the next start.
     */
    private void stopCheckUpdateResult() {
        if (checkUpdateTask != null) {
            checkUpdateTask.cancel();
            checkUpdateTask = null;
        }
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        lastVersion = null;
        checkTimes = 0;
        startCheckTime = 0;
    }

    /**
     * Sends on=1 only while it is still the current task. The check and the send happen under the
     * same lock that StopMonitorMapChange takes, so a task that fires just after a stop sends
     * nothing.
     */
    class MyTimerTask extends TimerTask {

        @Override
        public void run() {
            synchronized (DR930.this) {
                if (timerTask == this) SetMapAutoReport(1);
            }
        }

    }

    private TimerTask timerTask;

    /**
     * The robot is asked to auto-report map changes about every ten seconds, with the first
     * request after 100 ms.
     */
    @Override
    public void StartMonitorMapChange() {

        startTimer();
    }

    /**
     * Recreates the timer if a stop cancelled it. A running task is cancelled before its
     * replacement is scheduled, so repeated starts keep only one repeating task.
     */
    private void startTimer() {
        if (timer == null) {
            timer = new Timer();
        }
        if (timerTask != null) {
            timerTask.cancel();  //将原任务从队列中移除
        }

        timerTask = new MyTimerTask();  //新建一个任务
        //开启定时任务
        timer.schedule(timerTask, 100, 10000);

    }

    /**
     * Fire-and-forget: the ctl gets a fresh request id, and no reply is awaited.
     */
    private void SetMapAutoReport(int i) {
        Element ctl = DomUtils.getInstance().getDocument().createElement("ctl");
        ctl.setAttribute("id", RandomUtil.getReq_Resp_Id());
        ctl.setAttribute("td", "SetMapAutoReport");
        ctl.setAttribute("on", i + "");
        iotDevice.SendCtl(ctl);
    }

    @Override
    public void StopMonitorMapChange() {
        // The local timer is cancelled under the lock its task sends with, then the robot is told
        // to stop reporting, so no "on" can follow the "off".
        synchronized (this) {
            if (null != timerTask) {
                timerTask.cancel();
            }
            if (null != timer) {
                timer.cancel();
            }
            timerTask = null;
            timer = null;
        }
        SetMapAutoReport(0);
    }

    /**
     * Same flow as the MapSet push: fetch the set, then pull every map's points in parallel. Here
     * each failed pull reports onErr to the caller, possibly more than once, and because that
     * map's pointSet stays null, onResult never fires for that set. A set with no maps is returned
     * at once.
     */
    private void GetMapSet(final MapSetType type, final EcoRobotResponseListener<MapSet> ecoRobotResponseListener) {
        ecoRobotProtocol.GetMapSet(type, new EcoRobotResponseListener<MapSet>() {
            @Override
            public void onErr(int code, String error) {
                ecoRobotResponseListener.onErr(code, error);
            }

            @Override
            public void onResult(final MapSet mapSet) {
                if (mapSet.maps != null && mapSet.maps.size() > 0) {
                    for (final MapDetails mapDetails : mapSet.maps) {
                        ecoRobotProtocol.PullM(mapSet.mapSetType, mapSet.msid, "" + mapDetails.mid, 0, new EcoRobotResponseListener<String>() {
                            @Override
                            public void onErr(int code, String error) {
                                ecoRobotResponseListener.onErr(code, error);
                            }

                            @Override
                            public void onResult(String result) {
                                List<Position> points = new ArrayList<>();
                                if (!TextUtils.isEmpty(result)) {
                                    if (mapSet.mapSetType == MapSetType.vw) {
                                        // virtual wall: [x1,y1,x2,y2,...]
                                        String[] values = result.replace("[", "").replace("]", "").split(",");
                                        for (int i = 0; i < values.length / 2; i++) {
                                            Position position = new Position();
                                            position.x = Integer.parseInt(values[i * 2]);
                                            position.y = Integer.parseInt(values[i * 2 + 1]);
                                            points.add(position);
                                        }
                                    } else {
                                        // other sets: x1,y1;x2,y2;...
                                        for (String point : result.split(";")) {
                                            if (!TextUtils.isEmpty(point) && point.contains(",")) {
                                                String[] values = point.split(",");
                                                Position position = new Position();
                                                position.x = Integer.parseInt(values[0]);
                                                position.y = Integer.parseInt(values[1]);
                                                points.add(position);
                                            }
                                        }
                                    }
                                }
                                mapDetails.pointSet = points;
                                if (checkMapSetData(mapSet)) {
                                    ecoRobotResponseListener.onResult(mapSet);
                                }
                            }
                        });
                    }
                } else {
                    ecoRobotResponseListener.onResult(mapSet);
                }
            }
        });
    }

    // true once every map of the set has its points pulled
    private boolean checkMapSetData(MapSet mapSet) {
        // A set whose maps list is null or empty counts as complete.
        if (mapSet.maps != null && mapSet.maps.size() > 0) {
            for (MapDetails mapDetails : mapSet.maps) {
                if (mapDetails.pointSet == null) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Only virtual-wall sets are accepted; any other type throws before a request is sent.
     */
    @Override
    public void AddVWalls(MapSet mapSet, EcoRobotResponseListener<int[]> responseListener) {
        if (mapSet.mapSetType != MapSetType.vw)
            throw new RuntimeException("mapSet's mapSetType is not vwall");
        ecoRobotProtocol.SetM(mapSet, responseListener);
    }

    @Override
    public void UpdateVWall(String mid, List<MapDetails> vWalls, EcoRobotResponseListener<String> responseListener) {
        ecoRobotProtocol.UpdateM(MapSetType.vw, mid, vWalls, responseListener);
    }

    /**
     * isAdmin is true only if every ACL entry has allow "1". The first entry with any other value
     * sets it false and ends the scan. A null or empty list leaves isAdmin at the UserInfo
     * default.
     */
    @Override
    public void GetUserInfo(final String uid, final EcoRobotResponseListener<UserInfo> ecoRobotResponseListener) {
        ecoCommonRobot.GetUserInfo_with_id(uid, new EcoRobotResponseListener<ArrayList<EcoRobotAC>>() {
            @Override
            public void onErr(int code, String error) {
                if (ecoRobotResponseListener != null)
                    ecoRobotResponseListener.onErr(code, error);
            }

            @Override
            public void onResult(ArrayList<EcoRobotAC> ecoRobotACs) {
                UserInfo userInfo = new UserInfo();
                userInfo.uid = uid;
                if (ecoRobotACs != null) {

                    for (EcoRobotAC ac : ecoRobotACs) {
                        if ("1".equals(ac.allow))
                            userInfo.isAdmin = true;
                        else {
                            userInfo.isAdmin = false;
                            break;
                        }
                    }
                }
                ecoRobotResponseListener.onResult(userInfo);
            }
        });
    }

    @Override
    public void RemoveShare(String uid, final EcoRobotResponseListener<Object> ecoRobotResponseListener) {
        ecoCommonRobot.DelUser(uid, new EcoRobotResponseListener<Object>() {
            @Override
            public void onErr(int code, String error) {
                ecoRobotResponseListener.onErr(code, error);
            }

            @Override
            public void onResult(Object result) {
                ecoRobotResponseListener.onResult(result);
            }
        });
    }

    @Override
    public void RefreshCarpet(EcoRobotResponseListener<MapSet> responseListener) {
        GetMapSet(MapSetType.cp, responseListener);
    }

    /**
     * A resource string is read from the robot first, and the server query then uses it with the
     * lowercased serial. A failed resource read ends the call with that error.
     */
    @Override
    public void GetCleanLogsFromServer(EcoRobotResponseListener<ArrayList<CleanLog>> ecoRobotResponseListener) {
        ecoRobotProtocol.GetResource(new EcoRobotResponseListener<String>() {
            @Override
            public void onErr(int code, String error) {
                ecoRobotResponseListener.onErr(code, error);
            }

            @Override
            public void onResult(String result) {
                CleanDataUtil cleanDataUtil = new CleanDataUtil(context);
                cleanDataUtil.GetCleanLogsFromServer(getIotDeviceInfo().sn.toLowerCase(), result, ecoRobotResponseListener);
            }
        });
    }

    /**
     * A null listener returns without any work; otherwise the query is delegated with all of its
     * arguments.
     */
    @Override
    @SuppressLint("DefaultLocale")
    public void GetCleanedLogs(String sid, final IOTDeviceType iotDeviceType, long lastDayTime, long firstDayTime, boolean isAll, int index, CleanedLogsListener cleanedLogsListener) {
        if (cleanedLogsListener == null)
            return;

        CleanDataUtil cleanDataUtil = new CleanDataUtil(context);
        cleanDataUtil.GetCleanedLogs(sid, iotDeviceType, lastDayTime, firstDayTime, isAll, index, cleanedLogsListener);
    }

    /**
     * The device id is passed with "/atom" removed and lowercased; for example, "abc/atom" becomes
     * "abc".
     */
    @Override
    public void GetCleanedMap(final long cs, CleanedMapListener cleanedMapListener) {
        CleanDataUtil cleanDataUtil = new CleanDataUtil(context);
        cleanDataUtil.GetCleanedMap(cs, iotDevice.getDeviceId().replace("/atom", "").toLowerCase().toString(), cleanedMapListener);
    }

    @Override
    public void GetLastCleanLogFromServer(EcoRobotResponseListener<CleanLog> ecoRobotResponseListener) {
        ecoRobotProtocol.GetResource(new EcoRobotResponseListener<String>() {
            @Override
            public void onErr(int code, String error) {
                ecoRobotResponseListener.onErr(code, error);
            }

            @Override
            public void onResult(String result) {
                CleanDataUtil cleanDataUtil = new CleanDataUtil(context);
                cleanDataUtil.GetLastCleanLogFromServer(getIotDeviceInfo().sn.toLowerCase(), result, ecoRobotResponseListener);
            }
        });
    }

    public void AddUser(String uid, EcoRobotResponseListener<Element> responseListener) {
        ecoCommonRobot.AddUser(uid, responseListener);
    }

    public void DelUser(String uid, EcoRobotResponseListener<Object> responseListener) {
        ecoCommonRobot.DelUser(uid, responseListener);
    }

    @Override
    public void ShareDevice(String userID, EcoRobotResponseListener<Object> responseListener) {
        ecoCommonRobot.ShareDevice(userID, responseListener);
    }

    /**
     * Fetches the ACL list, then the user list. getUsersMarkingAdmins marks each user as admin
     * when its access array has as many entries as the ACL list.
     */
    public void GetUsersInfo(final EcoRobotResponseListener<ArrayList<UserInfo>> ecoRobotResponseListener) {
        ecoCommonRobot.GetACS_with_id(new EcoRobotResponseListener<ArrayList<EcoRobotAC>>() {
            @Override
            public void onErr(int code, String error) {
                if (ecoRobotResponseListener != null)
                    ecoRobotResponseListener.onErr(code, error);
            }

            @Override
            public void onResult(ArrayList<EcoRobotAC> ecoRobotACs) {
                getUsersMarkingAdmins(ecoRobotACs, ecoRobotResponseListener);
            }
        });
    }

    /**
     * Indexes the users by uid and collects their ids, then fills in profile details from the
     * cloud in pages of 10. An empty or null list is reported as comErr. A duplicate uid keeps
     * only its last UserInfo in the map but is requested once for each occurrence.
     */
    @Override
    public void GetShareUsers(final EcoRobotResponseListener<ArrayList<UserInfo>> ecoRobotResponseListener) {
        GetUsersInfo(new EcoRobotResponseListener<ArrayList<UserInfo>>() {
            @Override
            public void onErr(int code, String error) {
                ecoRobotResponseListener.onErr(code, error);
            }

            @Override
            public void onResult(ArrayList<UserInfo> userInfos) {
                if (userInfos != null && userInfos.size() > 0) {
                    Map<String, UserInfo> userInfoMap = new HashMap<>();
                    ArrayList<String> userIDs = new ArrayList<>();
                    for (UserInfo userInfo : userInfos) {
                        userInfoMap.put(userInfo.uid, userInfo);
                        userIDs.add(userInfo.uid);
                    }
                    getUserInfoFromCloud(1, userIDs, userInfoMap, ecoRobotResponseListener);
                } else {
                    ecoRobotResponseListener.onErr(ErrCode.comErr, "users is null");
                }
            }
        });
    }

    /**
     * The uid is the part of the id before "@"; for example, "u1@host" gives "u1". An id without
     * "@" leaves uid unset.
     */
    private void getUsersMarkingAdmins(final ArrayList<EcoRobotAC> ecoRobotACs, final EcoRobotResponseListener<ArrayList<UserInfo>>
        ecoRobotResponseListener) {
        ecoCommonRobot.GetUsersInfo(new EcoRobotResponseListener<ArrayList<EcoRobotUserInfo>>() {
            @Override
            public void onErr(int code, String error) {
                if (ecoRobotResponseListener != null)
                    ecoRobotResponseListener.onErr(code, error);
            }

            @Override
            public void onResult(ArrayList<EcoRobotUserInfo> ecoRobotUserInfos) {
                ArrayList<UserInfo> userInfos = new ArrayList<>();

                for (EcoRobotUserInfo ecoRobotUserInfo : ecoRobotUserInfos) {
                    UserInfo userInfo = new UserInfo();
                    if (!TextUtils.isEmpty(ecoRobotUserInfo.id) && ecoRobotUserInfo.id.contains("@"))
                        userInfo.uid = ecoRobotUserInfo.id.split("@")[0];
                    if (ecoRobotUserInfo.access != null && ecoRobotUserInfo.access.length == ecoRobotACs.size()) {
                        userInfo.isAdmin = true;
                    } else {
                        userInfo.isAdmin = false;
                    }
                    userInfos.add(userInfo);
                }

                ecoRobotResponseListener.onResult(userInfos);
            }
        });
    }


    /**
     * page starts at 1 and covers ids from (page - 1) * 10 up to min(page * 10, size) - 1. With 23
     * ids, the pages cover 0-9, 10-19 and 20-22. After page 3, 23 > 30 is false, so the merged map
     * is returned. The order of the result follows HashMap key iteration, not the input order.
     */
    private void getUserInfoFromCloud(final int page, final ArrayList<String> userIDs, final Map<String, UserInfo> userInfoMap,
                                      final EcoRobotResponseListener<ArrayList<UserInfo>> ecoRobotResponseListener) {
        JSONObject postData = new JSONObject();

        try {
            postData.put("todo", "GetUsersInfo");
            JSONArray jsonArray = new JSONArray();
            int size = userIDs.size() > page * 10 ? page * 10 : userIDs.size();
            for (int i = (page - 1) * 10; i < size; i++)
                jsonArray.put(userIDs.get(i));
            postData.put("users", jsonArray);

            // The same auth block is built and sent with every page.
            JSONObject auth = new JSONObject();
            auth.put("with", "password");
            auth.put("userid", "IOTSDK");
            auth.put("password", "YOUR_PASSWORD");

            postData.put("auth", auth);

            NetRequestUtil.getInstance(context).addJSONRequest(Request.Method.POST, DataParseUtil.getUsersUrl(context), postData, new IOTCommonListener<String>() {
                @Override
                public void onSuccess(String responseInfo) {
                    try {
                        JSONObject jsonObject = new JSONObject(responseInfo);

                        JSONArray jsonArray = jsonObject.getJSONArray("userInfos");
                        if (jsonArray != null) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                                // Each returned entry is matched back by userid to the UserInfo
                                // created in GetShareUsers and filled in place. getString requires
                                // nick, mail, mobile and avatar, and a missing field throws
                                // JSONException, which ends with comErr.
                                UserInfo userInfo = userInfoMap.get(jsonObject1.getString("userid"));
                                userInfo.nick = jsonObject1.getString("nick");
                                userInfo.mail = jsonObject1.getString("mail");
                                userInfo.mobile = jsonObject1.getString("mobile");
                                userInfo.avatar = jsonObject1.getString("avatar");
                                userInfoMap.put(userInfo.uid, userInfo);
                            }
                        }

                        // More ids remain beyond this page, so the next page is requested with the
                        // same map. The final callback fires only from the last page.
                        if (userIDs.size() > page * 10) {
                            getUserInfoFromCloud(page + 1, userIDs, userInfoMap, ecoRobotResponseListener);
                        } else {
                            ArrayList<UserInfo> userInfoArrayList = new ArrayList<>();
                            for (String id : userInfoMap.keySet())
                                userInfoArrayList.add(userInfoMap.get(id));
                            ecoRobotResponseListener.onResult(userInfoArrayList);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        ecoRobotResponseListener.onErr(ErrCode.comErr, e.getMessage());
                    }
                }

                @Override
                public void onFail(int code, String error) {
                    ecoRobotResponseListener.onErr(code, error);
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
            ecoRobotResponseListener.onErr(ErrCode.comErr, e.getMessage());
        }
    }
}
