/*
 * DG720 drives one robot through the EcoAllRobot interface, passing most requests to an
 * EcoRobotProtocol and two of them to a WuKong protocol object, both built on the same
 * IOTXmppDevice. A debug flag makes many methods answer with fixed values or the protocol's
 * simulated data instead of sending anything. Map state lives in one MapInfo: RefreshMap loads the
 * map header and then pulls only the pieces whose CRC differs, one request at a time, while pushed
 * "MapS" controls patch single cells and a timer keeps re-enabling the map auto-report. Charge,
 * clean and error reports that come through the wrapper installed by setListener update cached
 * fields, and from these an AppWorkMode is derived and reported to the listener whenever it
 * changes.
 */
package com.elnolor.lib_iot_client.robot;

import android.content.Context;
import android.text.TextUtils;

import com.elnolor.lib_iot_client.IIOTDevice;
import com.elnolor.lib_iot_client.IOTClient;
import com.elnolor.lib_iot_client.IOTDeviceInfo;
import com.elnolor.lib_iot_client.IOTXmppDevice;
import com.elnolor.lib_iot_client.robot.protocol.EcoRobotProtocol;
import com.elnolor.lib_iot_client.robot.protocol.EcoRobotWuKongProtocol;
import com.elnolor.lib_iot_client.util.DataParseUtil;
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

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.w3c.dom.Element;

public class DG720 extends EcoAllRobot {

    /**
     * The task currently scheduled on timer. MyTimerTask compares itself with this field under the
     * DG720 lock, so once StopMonitorMapChange has nulled it, a run already in progress or queued
     * sends nothing.
     */
    private MyTimerTask timerTask;
    /**
     * Created in the constructor and re-created by startTimer after StopMonitorMapChange nulls it,
     * because a java.util.Timer that has been cancelled cannot schedule new tasks.
     */
    private Timer timer;
    /**
     * The single XMPP device shared by both protocol objects. SetMapAutoReport also sends on it
     * directly, and Destroy shuts it down.
     */
    IIOTDevice iotDevice;
    Context context;
    EcoRobotListener ecoRobotListener;

    /**
     * One map model reused for the object's whole life. RefreshMap re-initialises its size, piece
     * pulls and MapS reports write into it, and this same instance is passed to every map-change
     * callback and to the RefreshMap caller.
     */
    MapInfo mapInfo = new MapInfo();

    /**
     * Cached derived mode. GetAppWorkMode answers from it once it is no longer UNKNOW, and the
     * report handlers overwrite it only when a newly computed mode differs.
     */
    protected AppWorkMode _appWorkMode = AppWorkMode.UNKNOW;

    /**
     * Charge state cached from GetChargeState results and charge reports. It stays UNKNOWN until
     * one arrives, and while it does, parseAppWorkMode returns UNKNOW.
     */
    protected ChargeState _chargeState = ChargeState.UNKNOWN;

    /**
     * Starts as UNKNOW so no mode is derived before errors have been read. After that it is null
     * when there is no error, or HOST_HANG for any reported error.
     */
    protected DeviceErr _deviceErr = DeviceErr.UNKNOW;

    /**
     * Replaced as a whole by GetCleanState results and clean reports. parseAppWorkMode reads its
     * status and type.
     */
    protected CleanState _cleanState = new CleanState();
    EcoRobotWuKongProtocol ecoCommonRobot;
    EcoRobotProtocol ecoRobotProtocol;

    /**
     * When true, the methods that check it return canned values or simulated data and send
     * nothing. GetTime, the water methods, Move, PlaySound, GetNetInfo, GetWKVer and the map calls
     * do not check it.
     */
    protected boolean isDebug = false;

    public void EnableDebug(boolean enable) {
        this.isDebug = enable;
    }

    /**
     * Only one IOTXmppDevice is built, and both protocol objects receive it, so they share one
     * connection. The timer is created here, but nothing is scheduled until StartMonitorMapChange
     * is called.
     */
    public DG720(IOTClient iotClient, IOTDeviceInfo deviceInfo, Context context) {
        super(iotClient, deviceInfo, context);
        timer = new Timer();
        IOTXmppDevice ioTXmppDevice = new IOTXmppDevice(iotClient, deviceInfo, context);
        this.context = context;
        this.iotDevice = ioTXmppDevice;
        ecoRobotProtocol = new EcoRobotProtocol(ioTXmppDevice, context);
        ecoCommonRobot = new EcoRobotWuKongProtocol(this.iotDevice,this.context);
    }

    @Override
    public void GetNetInfo(EcoRobotResponseListener<EcoRobotNetInfo> listener) {
        // Goes straight to the WuKong protocol, with no debug shortcut.
        ecoCommonRobot.GetNetInfo(listener);
    }

    @Override
    public void GetWKVer(EcoRobotResponseListener<EcoRobotWKVer> listener) {
        ecoCommonRobot.GetWKVer(listener);
    }

    @Override
    public void Destroy() {
        // The map listener is cleared first so that pulls still in flight stop notifying.
        // Monitoring is stopped before the device is destroyed, because StopMonitorMapChange sends
        // the auto-report "off" control through iotDevice.
        this.mapChangeListener = null;
        StopMonitorMapChange();
        iotDevice.Destroy();
    }

    @Override
    public void Charge(boolean smartCharge, EcoRobotResponseListener<Object> listener) {
        // In debug mode the command reports success with an empty string and sends nothing. The
        // other command methods below follow the same pattern.
        if (isDebug) {
            if (listener != null) {
                listener.onResult("");
            }
            return;
        }
        ecoRobotProtocol.Charge_Protocol( smartCharge, listener);
    }

    @Override
    public void Clean(CleanType type, CleanSpeed speed, CleanAction action, EcoRobotResponseListener<Object> listener) {
        if (isDebug) {
            if (listener != null) {
                listener.onResult("");
            }
            return;
        }
        ecoRobotProtocol.Clean_Protocol( type, speed, action, listener);
    }

    @Override
    public void GetBlockTime(EcoRobotResponseListener<BlockTime> listener) {

        // In debug mode the protocol's simulated block time is returned, not a fixed value.
        if (isDebug) {
            ecoRobotProtocol.GetBlockTimeSim(listener);
        } else {
            ecoRobotProtocol.GetBlockTime_Protocol(listener);
        }

    }

    @Override
    public void SetBlockTime(BlockTime blockTime, EcoRobotResponseListener<Object> listener) {
        if (isDebug) {
            if (listener != null) {
                listener.onResult("");
            }
            return;
        }
        ecoRobotProtocol.SetBlockTime_Protocol( blockTime, listener);
    }


    @Override
    public void GetBatteryInfo(EcoRobotResponseListener<String> listener) {
        if (isDebug) {
            if (listener != null) {
                // Debug battery value is the fixed string "88".
                listener.onResult("88");
            }
            return;
        }
        ecoRobotProtocol.GetBatteryInfo_Protocol( listener);
    }

    @Override
    public void GetChargeState(EcoRobotResponseListener<ChargeState> listener) {
        if (isDebug) {
            if (listener != null) {
                // Debug mode always reports GOING.
                listener.onResult(ChargeState.GOING);
            }
            return;
        }
        ecoRobotProtocol.GetChargeState_Protocol( listener);
    }

    @Override
    public void GetCleanLogs(int index, EcoRobotResponseListener<ArrayList<CleanStatistics>> listener) {
        if (isDebug) {
            ecoRobotProtocol.GetCleanLogsSim(index, listener);
        } else {
            ecoRobotProtocol.GetCleanLogs_Protocol(index, listener);
        }
    }

    @Override
    public void GetCleanState(EcoRobotResponseListener<CleanState> listener) {
        if (isDebug) {
            ecoRobotProtocol.GetCleanStateSim(listener);
        } else {
            ecoRobotProtocol.GetCleanState_Protocol(listener);
        }
    }

    @Override
    public void GetCleanStatistics(EcoRobotResponseListener<CleanStatistics> listener) {
        if (isDebug) {
            ecoRobotProtocol.GetCleanStatisticsSim(listener);
        } else {
            ecoRobotProtocol.GetCleanStatistics_Protocol(listener);
        }
    }

    @Override
    public void GetCleanSum(EcoRobotResponseListener<CleanSum> listener) {
        if (isDebug) {
            ecoRobotProtocol.GetCleanSumSim(listener);
        } else {
            ecoRobotProtocol.GetCleanSum_Protocol(listener);
        }
    }

    @Override
    public void GetDevicePosition(EcoRobotResponseListener<DevicePosition> listener) {
        if (isDebug) {
            ecoRobotProtocol.GetDevicePositionSim(listener);
        } else {
            ecoRobotProtocol.GetDevicePosition_Protocol(listener);
        }

    }

    @Override
    public void GetError(EcoRobotResponseListener<ArrayList<DeviceErr>> listener) {
        if (isDebug) {
            ecoRobotProtocol.GetErrorSim(listener);
        } else {
            ecoRobotProtocol.GetError_Protocol(listener);
        }

    }

    @Override
    public void GetLifeSpan(ComponentType type, EcoRobotResponseListener<ComponentLifespan> listener) {
        if (isDebug) {
            ecoRobotProtocol.GetLifeSpanSim(type, listener);
        } else {
            ecoRobotProtocol.GetLifeSpan_Protocol(type, listener);
        }
    }

    @Override
    public void ResetLifeSpan(ComponentType type, EcoRobotResponseListener<Object> listener) {
        if (isDebug) {
            if (listener != null) {
                listener.onResult("");
            }
            return;
        }
        ecoRobotProtocol.ResetLifeSpan_Protocol(type, listener);
    }

    @Override
    public void GetLogs(int index, EcoRobotResponseListener<ArrayList<DeviceLog>> listener) {
        if (isDebug) {
            ecoRobotProtocol.GetLogsSim(index, listener);
        } else {
            ecoRobotProtocol.GetLogs_Protocol(index, listener);
        }
    }

    @Override
    public void GetOnOff(SwitchType type, EcoRobotResponseListener<Boolean> listener) {
        if (isDebug) {
            if (listener != null) {
                // Debug mode reports every switch as off.
                listener.onResult(false);
            }
            return;
        }
        ecoRobotProtocol.GetOnOff( type, listener);
    }

    @Override
    public void GetSched(EcoRobotResponseListener<ArrayList<Schedule>> listener) {
        if (isDebug) {
            ecoRobotProtocol.GetSchedSim(listener);
        } else {
            ecoRobotProtocol.GetSched_Protocol(listener);
        }

    }

    @Override
    public void GetTime(EcoRobotResponseListener<DeviceTime> listener) {
        // No debug branch: this always queries the device.
        ecoRobotProtocol.GetTime(listener);
    }

    @Override
    public void GetVersion(String type, EcoRobotResponseListener<String> listener) {
        if (isDebug) {
            if (listener != null) {
                // Debug mode reports the fixed version string "0.16.22" for every type.
                listener.onResult("0.16.22");
            }
            return;
        }
        ecoRobotProtocol.GetVersion_Protocol(type, listener);
    }

    @Override
    public void GetWaterPermeability(EcoRobotResponseListener<Integer> listener) {
        ecoRobotProtocol.GetWaterPermeability(listener);
    }

    @Override
    public void GetWaterBoxInfo(EcoRobotResponseListener<Boolean> listener) {
        ecoRobotProtocol.GetWaterBoxInfo(listener);
    }

    @Override
    public void LocateMe(EcoRobotResponseListener<Object> listener) {
        if (isDebug) {
            if (listener != null) {
                listener.onResult("");
            }
            return;
        }
        // LocateMe sends the same request PlaySound builds, with sound id "0".
        ecoRobotProtocol.PlaySound_Protocol( "0", listener);

    }

    @Override
    public void AddSched(Schedule sched, EcoRobotResponseListener<Object> listener) {
        if (isDebug) {
            if (listener != null) {
                listener.onResult("");
            }
            return;
        }
        ecoRobotProtocol.AddSched_Protocol(sched, listener);
    }

    @Override
    public void DelSched(String schedId, EcoRobotResponseListener<Object> listener) {
        if (isDebug) {
            if (listener != null) {
                listener.onResult("");
            }
            return;
        }
        ecoRobotProtocol.DelSched_Protocol(schedId, listener);
    }

    @Override
    public void ModSched(String schedId, Schedule sched, EcoRobotResponseListener<Object> listener) {
        if (isDebug) {
            if (listener != null) {
                listener.onResult("");
            }
            return;
        }
        ecoRobotProtocol.ModSched_Protocol(schedId, sched, listener);
    }

    @Override
    public void EmptyLog(EcoRobotResponseListener<Object> listener) {
        if (isDebug) {
            if (listener != null) {
                listener.onResult("");
            }
            return;
        }
        ecoRobotProtocol.EmptyLog_Protocol( listener);

    }

    @Override
    public void FactoryReset(EcoRobotResponseListener<Object> listener) {
        if (isDebug) {
            if (listener != null) {
                listener.onResult("");
            }
            return;
        }
        ecoRobotProtocol.FactoryReset_Protocol(listener);

    }

    @Override
    public void Move(MoveAction move) {
        // Fire-and-forget: there is no listener, and the debug flag is not checked.
        ecoRobotProtocol.Move_Protocol(move);
    }

    @Override
    public void PlaySound(String id, EcoRobotResponseListener<Object> listener) {
        ecoRobotProtocol.PlaySound_Protocol(id, listener);
    }

    /**
     * Set by SetMapChangeCb and cleared by Destroy. Piece pulls and RefreshMap call it when
     * present, and MapS handling is skipped entirely while it is null.
     */
    MapChangeListener mapChangeListener;

    @Override
    public void SetMapChangeCb(MapChangeListener mapChangeCb) {
        mapChangeListener = mapChangeCb;
    }

    /**
     * Builds a ctl element with a fresh request id, td="SetMapAutoReport" and on set to the number
     * passed, so enable 1 gives on="1". It is sent without waiting for any reply.
     */
    private void SetMapAutoReport(int enable) {

        org.w3c.dom.Document document = DomUtils.getInstance().getDocument();
        final Element xmlCtl = document.createElement("ctl");
        xmlCtl.setAttribute("id", RandomUtil.getReq_Resp_Id());
        xmlCtl.setAttribute("td", "SetMapAutoReport");
        xmlCtl.setAttribute("on", "" + enable);
        iotDevice.SendCtl(xmlCtl);
    }

    @Override
    public void SetOnOff(SwitchType type, boolean on, EcoRobotResponseListener<Object> listener) {
        if (isDebug) {
            if (listener != null) {
                listener.onResult("");
            }
            return;
        }
        ecoRobotProtocol.SetOnOff( type, on, listener);

    }

    @Override
    public void SetTime(long time, int timezone, EcoRobotResponseListener<Object> listener) {
        if (isDebug) {
            if (listener != null) {
                listener.onResult("");
            }
            return;
        }
        ecoRobotProtocol.SetTime_Protocol( time, timezone, listener);

    }

    @Override
    public void SetWaterPermeability(int level, EcoRobotResponseListener<Object> listener) {
        ecoRobotProtocol.SetWaterPermeability(level, listener);
    }

    /**
     * Each tick re-sends the auto-report "on". The lock and the identity check stop a task that
     * has been cleared from sending after the stop.
     */
    class MyTimerTask extends TimerTask {
        @Override
        public void run() {
            synchronized (DG720.this) {
                if (timerTask == this) SetMapAutoReport(1);
            }
        }
    }

    @Override
    public void StartMonitorMapChange() {
        // Each call reschedules: any previous task is cancelled, so repeated starts still produce
        // a single periodic sender.
        startTimer();
    }

    /**
     * Cancels under the lock the task sends with, then turns auto-report off, so no "on" can
     * follow the "off".
     */
    @Override
    public void StopMonitorMapChange() {
        synchronized (this) {
            if (this.timerTask != null) {
                this.timerTask.cancel();
            }
            if (this.timer != null) {
                this.timer.cancel();
            }
            // Nulling timer makes the next startTimer build a new Timer in place of the cancelled
            // one.
            this.timerTask = null;
            this.timer = null;
        }
        SetMapAutoReport(0);
    }

    /**
     * Reuses the existing timer if there is one and cancels the old task first, so only one task
     * repeats. The first send is after 100 ms, then every 10 000 ms.
     */
    private void startTimer() {
        if (this.timer == null) {
            this.timer = new Timer();
        }
        if (this.timerTask != null) {
            this.timerTask.cancel();
        }
        this.timerTask = new MyTimerTask();
        this.timer.schedule(this.timerTask, 100, 10000);
    }


    /**
     * Walks piece indexes from currentIndex. Pieces whose CRC matches the stored one are skipped
     * by direct recursion with no request. At the first mismatch it pulls that piece and continues
     * from the callback, so at most one pull is in flight. Example: with four CRCs where pieces 1
     * and 3 differ, index 0 is skipped, 1 is pulled, 2 is skipped from the callback, 3 is pulled,
     * and the walk ends at 4.
     */
    private void updataPieceOfBuffer(int currentIndex, long[] crc16) {

        // Stopping at the end of the CRC array ends the walk; there is no final notification
        // beyond the per-piece ones.
        if (currentIndex >= crc16.length) {
            return;
        }
        if (crc16[currentIndex] == mapInfo.getPieceCrc16(currentIndex)) {
            updataPieceOfBuffer(currentIndex + 1, crc16);
        } else {
            ecoRobotProtocol.PullMP_Protocol( currentIndex, new EcoRobotResponseListener<String>() {
                @Override
                public void onResult(String data) {
                    if (!TextUtils.isEmpty(data)) {
                        // The reply is hex text. It is turned into raw bytes and stored as piece
                        // currentIndex. An empty reply leaves the old piece but still continues
                        // and notifies.
                        byte[] pieceMpBuffer = DataParseUtil.hexStr2Str(data);
                        mapInfo.UpdateMapBuffer(currentIndex, pieceMpBuffer);
                    }
                    // The next piece is requested before the listener is told about this one, so a
                    // reply that arrives synchronously can notify out of order.
                    updataPieceOfBuffer(currentIndex + 1, crc16);
                    if (mapChangeListener != null) {
                        mapChangeListener.onMapChange(mapInfo);
                    }
                }

                @Override
                public void onErr(int code, String msg) {
                    // A failed pull keeps the old piece and moves on, so one bad piece does not
                    // stop the rest of the sync.
                    updataPieceOfBuffer(currentIndex + 1, crc16);
                }
            });
        }
    }

    @Override
    public void RefreshMap(EcoRobotResponseListener<MapInfo> listener) {
        // Fetches the map header, re-initialises mapInfo's grid and piece sizes, and copies pixel
        // width and box corners. Both listeners then get this header-only map before any piece is
        // pulled. Later piece updates reach only mapChangeListener, not the caller.
        ecoRobotProtocol.GetMapM_Protocol( new EcoRobotResponseListener<MapM>() {
            @Override
            public void onResult(MapM mapM) {
                mapInfo.mapId = mapM.mapId;
                mapInfo.init(mapM.row_grid, mapM.column_grid, mapM.row_piece, mapM.column_piece);
                mapInfo.pixelWidth = mapM.pixelWidth;
                mapInfo.boxTopLeft = mapM.boxTopLeft;
                mapInfo.boxButtomRight = mapM.boxButtomRight;
                if (mapChangeListener != null) {
                    mapChangeListener.onMapChange(mapInfo);
                }
                if (listener != null) {
                    listener.onResult(mapInfo);
                }
                // Without a CRC array no pieces are pulled, and the map keeps whatever buffer init
                // left.
                if (mapM.crc != null) {
                    updataPieceOfBuffer(0, mapM.crc);
                }

            }

            @Override
            public void onErr(int code, String msg) {
                if (listener != null) {
                    listener.onErr(code, msg);
                }
            }
        });
    }

    @Override
    public void GetAppWorkMode(EcoRobotResponseListener<AppWorkMode> listener) {
        // With no listener the call does nothing at all, not even a query.
        if (listener == null) {
            return;
        }
        if (isDebug) {
            listener.onResult(AppWorkMode.CLEANING);
            return;
        }

        // The mode computed by getAppWorkMode is not stored in _appWorkMode, so calls keep
        // querying the device until a report moves the cached mode off UNKNOW.
        if (this._appWorkMode == AppWorkMode.UNKNOW) {
            this.getAppWorkMode(listener);
        } else {
            listener.onResult(this._appWorkMode);
        }
    }

    /**
     * Chains three requests one after another: charge state, then clean state, then errors. Each
     * result is stored in its cached field before the next request starts. The first failure goes
     * to listener.onErr and ends the chain.
     */
    protected void getAppWorkMode(final EcoRobotResponseListener<AppWorkMode> listener) {

        this.GetChargeState(new EcoRobotResponseListener<ChargeState>() {
            @Override
            public void onResult(ChargeState data) {
                _chargeState = data;
                DG720.this.GetCleanState(new EcoRobotResponseListener<CleanState>() {
                    @Override
                    public void onResult(CleanState data) {
                        _cleanState = data;
                        DG720.this.GetError(new EcoRobotResponseListener<ArrayList<DeviceErr>>() {
                            @Override
                            public void onResult(ArrayList<DeviceErr> data) {
                                // The whole error list collapses to one value: null when noErrorIn
                                // reports none, otherwise HOST_HANG whatever the actual errors
                                // are. This also replaces the initial UNKNOW.
                                if (noErrorIn(data)) {
                                    _deviceErr = null;
                                } else {
                                    _deviceErr = DeviceErr.HOST_HANG;
                                }
                                AppWorkMode curretnWorkMode = parseAppWorkMode(_chargeState, _cleanState, _deviceErr);
                                if (!listener.equals(null)) {
                                    listener.onResult(curretnWorkMode);
                                }
                            }

                            @Override
                            public void onErr(int code, String err) {
                                if (!listener.equals(null)) {
                                    listener.onErr(code, err);
                                }
                            }
                        });
                    }

                    @Override
                    public void onErr(int code, String err) {
                        if (!listener.equals(null)) {
                            listener.onErr(code, err);
                        }
                    }
                });
            }

            @Override
            public void onErr(int code, String err) {
                if (!listener.equals(null)) {
                    listener.onErr(code, err);
                }
            }
        });
    }


    /**
     * Applies a fixed priority: unknown, then error, then cleaning or paused with a non-IR type,
     * then charging, then going to charge, then IR cleaning or paused, then standby. Example:
     * SLOT_CHARGING with status CLEANNING of a non-IR type gives CLEANING, because cleaning is
     * checked before charging. IR and PAUSED while GOING gives GOING_CHARGE.
     */
    protected AppWorkMode parseAppWorkMode(ChargeState chargeState, CleanState cleanState, DeviceErr deviceErr) {
        // cleanState must be non-null, because this test reads its fields before any null check. A
        // single unknown input makes the whole mode UNKNOW.
        if (deviceErr == DeviceErr.UNKNOW || chargeState == ChargeState.UNKNOWN || cleanState.status == CleanStatus.UNKNOW || cleanState.type == CleanType.UNKNOWN) {
            return AppWorkMode.UNKNOW;
        }
        // The no-error case is stored as null and UNKNOW was handled above, so any non-null value
        // here means an error was reported.
        if ((deviceErr != null) && (deviceErr != null)) {
            return AppWorkMode.ERROR;
        }
        if (cleanState != null && cleanState.type != CleanType.IR) {
            if (cleanState.status == CleanStatus.CLEANNING) {
                return AppWorkMode.CLEANING;
            }
            if (cleanState.status == CleanStatus.PAUSED) {
                return AppWorkMode.CLEAN_PAUSE;
            }
        }


        if (chargeState != null) {
            if (chargeState == ChargeState.SLOT_CHARGING || chargeState == ChargeState.WIRE_CHARGING) {
                return AppWorkMode.CHARGING;
            }
            if (chargeState == ChargeState.GOING) {
                return AppWorkMode.GOING_CHARGE;
            }
        }
        if (cleanState != null && (cleanState.status == CleanStatus.CLEANNING || cleanState.status == CleanStatus.PAUSED) && CleanType.IR == cleanState.type) {
            return AppWorkMode.IR;
        }

        return AppWorkMode.STANDBY;

    }

    @Override
    public void setListener(EcoAllRobotListener listener) {
        // The argument must also implement EcoRobotListener, or the cast throws
        // ClassCastException.
        setListener((EcoRobotListener) listener);
    }

    @Override
    public void setListener(final EcoRobotListener listener) {
        // Registers a forwarding adapter with the protocol. Each callback passes through to
        // listener only when it is non-null. onDustCase and onMapSt are not passed on. The charge,
        // clean and error callbacks also update the cached state and may emit onAppWorkMode.
        ecoRobotProtocol.SetListener(new EcoRobotListener() {
            @Override
            public void onLine() {
                if (listener != null) {
                    listener.onLine();
                }
            }

            @Override
            public void offLine() {
                if (listener != null) {
                    listener.offLine();
                }
            }

            @Override
            public void onCleanStatistics(CleanStatistics report) {
                if (listener != null) {
                    listener.onCleanStatistics(report);
                }
            }

            @Override
            public void onChargeGoingFail(boolean isEcNeedToGo) {
                if (listener != null) {
                    listener.onChargeGoingFail(isEcNeedToGo);
                }
            }

            @Override
            public void onRobotPosionChange(DevicePosition devicePosition) {
                if (listener != null) {
                    listener.onRobotPosionChange(devicePosition);
                }
            }

            @Override
            public void onRobotChargePosionChange(Position position) {
                if (listener != null) {
                    listener.onRobotChargePosionChange(position);
                }
            }

            @Override
            public void onDustCase(String status) {

            }

            @Override
            public void onSched(ArrayList<Schedule> schedule) {
                if (listener != null) {
                    listener.onSched(schedule);
                }
            }


            // The raw report reaches the listener before the mode is recomputed, so onChargeState
            // always comes before any onAppWorkMode it causes. Example: cached CLEANING, then
            // SLOT_CHARGING while a non-IR clean is still CLEANNING gives CLEANING again, so no
            // mode event is sent.
            @Override
            public void onChargeState(ChargeState status, ChargeGoingReason reason) {
                if (listener != null) {
                    listener.onChargeState(status, reason);
                }
                _chargeState = status;
                AppWorkMode curretnWorkMode = parseAppWorkMode(_chargeState, _cleanState, _deviceErr);
                if (curretnWorkMode != null && _appWorkMode != null) {
                    // Only a change is reported, and that includes a change to UNKNOW.
                    if (_appWorkMode != curretnWorkMode) {
                        _appWorkMode = curretnWorkMode;
                        if (listener != null) {
                            listener.onAppWorkMode(_appWorkMode);
                        }
                    }
                }
            }

            @Override
            public void onBatteryInfo(String battery) {
                if (listener != null) {
                    listener.onBatteryInfo(battery);
                }
            }

            @Override
            public void onEvent(EventType type) {
                if (listener != null) {
                    listener.onEvent(type);
                }
            }

            @Override
            public void onLifeSpan(ComponentLifespan lifespan) {
                if (listener != null) {
                    listener.onLifeSpan(lifespan);
                }
            }

            @Override
            public void onCleanReport(CleanState status) {
                if (listener != null) {
                    listener.onCleanReport(status);
                }
                // The whole clean state is replaced by the report before the mode is derived again
                // from all three cached values.
                _cleanState = status;
                AppWorkMode curretnWorkMode = parseAppWorkMode(_chargeState, _cleanState, _deviceErr);
                if (curretnWorkMode != null && _appWorkMode != null) {
                    if (_appWorkMode != curretnWorkMode) {
                        _appWorkMode = curretnWorkMode;
                        if (listener != null) {
                            listener.onAppWorkMode(_appWorkMode);
                        }
                    }
                }
            }

            @Override
            public void onPowerOff(String cleanId, PowerOffReason reason) {
                if (listener != null) {
                    listener.onPowerOff(cleanId, reason);
                }
            }

            @Override
            public void onWaterBoxInfo(String boxInfo) {
                if (listener != null) {
                    listener.onWaterBoxInfo(boxInfo);
                }
            }

            @Override
            public void onErr(ArrayList<DeviceErr> errs) {
                if (listener != null) {
                    listener.onErr(errs);
                }
                // Uses the same collapse to null or HOST_HANG as getAppWorkMode.
                if (noErrorIn(errs)) {
                    _deviceErr = null;
                } else {
                    _deviceErr = DeviceErr.HOST_HANG;
                }
                AppWorkMode curretnWorkMode = parseAppWorkMode(_chargeState, _cleanState, _deviceErr);
                if (curretnWorkMode != null && _appWorkMode != null) {
                    if (_appWorkMode != curretnWorkMode) {
                        _appWorkMode = curretnWorkMode;
                        if (listener != null) {
                            listener.onAppWorkMode(_appWorkMode);
                        }
                    }
                }
            }

            @Override
            public void onActionError(int state, String cleanId, String msg) {
                if (listener != null) {
                    listener.onActionError(state, cleanId, msg);
                }
            }

            @Override
            public void onMapSt(MapBuildState state) {

            }

            // Only controls whose td is "MapS" are handled, and only while a map-change listener
            // is set. Any parse failure is caught and logged, which drops the rest of the message
            // but keeps the cells already applied.
            @Override
            public void onRecevieCtl(Element xmlCtl) {
                String ctl = DomUtils.getInstance().getNodeAttribute(xmlCtl, "td");
                try {
                    if ("MapS".equals(ctl)) {
                        if (mapChangeListener != null) {
                            // parsed only to reject a malformed "i" attribute
                            Integer.valueOf(DomUtils.getInstance().getNodeAttribute(xmlCtl, "i"));
                            // "o" holds four comma-separated floats: top-left x and y, then
                            // bottom-right x and y. For example "1.5,2,30,40" sets corners (1.5,
                            // 2) and (30, 40). Fewer than four parts leave the box unchanged, and
                            // extra parts are ignored.
                            String old = DomUtils.getInstance().getNodeAttribute(xmlCtl, "o");
                            if (!TextUtils.isEmpty(old)) {
                                String[] arr = old.split(",");
                                if (arr.length >= 4) {
                                    Float topLeftX = Float.valueOf(arr[0]);
                                    Float topLeftY = Float.valueOf(arr[1]);
                                    mapInfo.boxTopLeft = new Position(topLeftX, topLeftY);
                                    Float buttomRightX = Float.valueOf(arr[2]);
                                    Float buttomRightY = Float.valueOf(arr[3]);
                                    mapInfo.boxButtomRight = new Position(buttomRightX, buttomRightY);
                                }
                            }
                            String p = DomUtils.getInstance().getNodeAttribute(xmlCtl, "p");
                            // A missing or empty "p" returns without notifying, even when the box
                            // corners were just updated.
                            if (TextUtils.isEmpty(p)) {
                                return;
                            }
                            // A length that is not a multiple of 7 rejects the whole cell list, so
                            // a truncated record cannot misalign the others.
                            if (p.length() % 7 != 0) {
                                return;
                            }
                            // each 7-char record: 3 digits x, 3 digits y, 1 digit value
                            for (int i = 0; i < p.length() / 7; i++) {
                                // Example: p "0120341" gives x 12, y 34, value 1. Integer.valueOf
                                // accepts the leading zeros, and a length of 14 would yield two
                                // records.
                                int x = Integer.valueOf(p.substring(i * 7, 3 + i * 7));
                                int y = Integer.valueOf(p.substring(3 + i * 7, 6 + i * 7));
                                int v = Integer.valueOf(p.substring(6 + i * 7, 7 + i * 7));
                                // The value field is one decimal digit, so it is between 0 and 9
                                // and fits in a byte unchanged.
                                mapInfo.UpdateMapBufferWithXY(x, y, (byte) v);
                            }

                            // Notifies once per message, after every cell has been written.
                            mapChangeListener.onMapChange(mapInfo);

                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        });
        this.ecoRobotListener = listener;
    }
}
