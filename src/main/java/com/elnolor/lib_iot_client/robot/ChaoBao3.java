/*
 * Controls one cleaning robot through an IOTXmppDevice. Most command methods forward to an
 * EcoRobotProtocol built on that device. When debug mode is on, they instead answer with a canned
 * or simulated result. Reports pushed by the device come in through the wrapper registered in
 * setListener, which forwards them to the app listener and caches charge, clean and error state;
 * parseAppWorkMode turns that cache into a work mode, which is announced only when it changes.
 * RefreshMap sizes a MapInfo and then pulls only the pieces whose CRC differs, while a repeating
 * timer keeps map auto-report switched on so that single-point updates arrive as "MapS" controls.
 */
package com.elnolor.lib_iot_client.robot;

import android.content.Context;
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

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Holds the cached device state and the map used by both the pull path (RefreshMap) and the push
 * path (the MapS handler). Callbacks from both paths read the mapInfo field when they run, so they
 * always update whichever MapInfo object is current at that moment.
 */
public class ChaoBao3 extends EcoAllRobot {
    /**
     * The task currently allowed to send auto-report requests. A running task compares itself with
     * this field and stays silent once it has been replaced or cleared.
     */
    private MyTimerTask timerTask;
    Context context;
    IOTXmppDevice iotXmppDevice;
    EcoRobotProtocol ecoRobotProtocol;
    EcoRobotWuKongProtocol ecoCommonRobot;

    /**
     * When true, commands return a fixed value or a simulated result from the protocol object and
     * send nothing to the device. GetNetInfo, GetTime, GetWKVer and Move ignore this flag.
     */
    protected boolean isDebug = false;
    private MapInfo mapInfo = new MapInfo();
    private MapChangeListener mapChangeListener;
    private EcoRobotListener ecoRobotListener;

    /**
     * Last work mode derived from pushed reports; UNKNOW until the first report yields a different
     * mode. GetAppWorkMode answers from this cache when it is set.
     */
    protected AppWorkMode _appWorkMode = AppWorkMode.UNKNOW;
    protected ChargeState _chargeState = ChargeState.UNKNOWN;
    /**
     * Three-valued cache: UNKNOW means not yet asked, null means no error, and HOST_HANG stands
     * for "at least one error" whatever the actual codes were.
     */
    protected DeviceErr _deviceErr = DeviceErr.UNKNOW;
    protected CleanState _cleanState = new CleanState();

    public ChaoBao3(IOTClient iotClient, IOTDeviceInfo iotDeviceInfo, Context context) {
        super(iotClient, iotDeviceInfo, context);
        this.context = context;

        // Both protocol objects share this one device instance, so both send and receive over the
        // same connection.
        iotXmppDevice = new IOTXmppDevice(iotClient, iotDeviceInfo, context);
        ecoRobotProtocol = new EcoRobotProtocol(iotXmppDevice, context);
        ecoCommonRobot = new EcoRobotWuKongProtocol(iotXmppDevice, context);

    }

    /**
     * Sends a one-way "SetMapAutoReport" control, with "on" set to 1 or 0 and a fresh request id.
     * No response is awaited.
     */
    private void SetMapAutoReport(int enable) {
        Document document = DomUtils.getInstance().getDocument();
        Element ctl = document.createElement("ctl");
        ctl.setAttribute("id", RandomUtil.getReq_Resp_Id());
        ctl.setAttribute("td", "SetMapAutoReport");
        ctl.setAttribute("on", enable + "");
        iotXmppDevice.SendCtl(ctl);
    }

    /**
     * 将十六进制字符串转换成byte
     *
     * @param hexString
     * @return byte 2bit
     */
    public static byte[] hexStr2Str(String hexString) {
        // Input is read as pairs of uppercase hex digits; an odd trailing character is ignored.
        // Example: "1B" gives byte 27 (binary 00011011), which expands most-significant pair first
        // into the cells 0, 1, 2, 3.
        int length = hexString.length() / 2;
        char[] hexChars = hexString.toCharArray();
        byte[] d = new byte[length];
        for (int i = 0; i < length; i++) {
            int pos = i * 2;
            d[i] = (byte) (("0123456789ABCDEF".indexOf(hexChars[pos]) * 16 + "0123456789ABCDEF".indexOf(hexChars[pos + 1])) & 0xFF);
        }
        // each byte is split into four 2-bit values
        byte[] d2 = new byte[length * 4];
        for (int cell = 0; cell < length * 4; cell++) {
            // Cell k takes byte k/4, shifted right by 6, 4, 2 or 0 for k%4 = 0..3, and masked to
            // two bits.
            d2[cell] = (byte) (d[cell / 4] >> (6 - cell % 4 * 2) & 0x3);
        }
        return d2;
    }

    /**
     * (Re)starts the repeating request to keep map auto-report on. The first request goes out
     * after 100 ms and then one follows every 10 s.
     */
    private void startTimer() {
        // StopMonitorMapChange cancels and clears the timer, and a cancelled Timer cannot schedule
        // again, so a new one is made here.
        if (timer == null) {
            timer = new Timer();
        }

        // Cancelling the old task and replacing timerTask means at most one task passes the
        // identity check in run().
        if (timerTask != null)
            timerTask.cancel();

        timerTask = new MyTimerTask();
        timer.schedule(timerTask, 100, 10000);

    }
    private Timer timer = new Timer();

    class MyTimerTask extends TimerTask {
        @Override
        public void run() {
            // Locks the same monitor as StopMonitorMapChange. Once stop has cleared timerTask, a
            // task that fires late cannot send "on" after the "off".
            synchronized (ChaoBao3.this) {
                if (timerTask == this) SetMapAutoReport(1);    //循环设置上报
            }
        }
    }


    /**
     * Walks the pieces in order, one request at a time, pulling only those whose reported CRC
     * differs from the local one. Example: with four CRCs where pieces 0 and 2 differ, it pulls 0;
     * its callback checks 1 (a match, so it moves on), pulls 2, and its callback checks 3 (a
     * match) and stops at 4.
     */
    private void updataPieceOfBuffer(final int crcIndex, final long[] crc) {
        if (crcIndex >= crc.length)
            return;
        // Matching pieces recurse at once without a request, so a long run of matches nests calls
        // as deep as that run.
        if (crc[crcIndex] == mapInfo.getPieceCrc16(crcIndex))
            updataPieceOfBuffer(crcIndex + 1, crc);
        else {
            ecoRobotProtocol.PullMP_Protocol(crcIndex, new EcoRobotResponseListener<String>() {
                @Override
                public void onResult(String data) {
                    // An empty reply leaves the piece untouched, but the walk still moves on and
                    // the listener is still notified.
                    if (!TextUtils.isEmpty(data))
                        mapInfo.UpdateMapBuffer(crcIndex, hexStr2Str(data));
                    // The next piece is requested before the map listener hears about this one.
                    updataPieceOfBuffer(crcIndex + 1, crc);
                    if (mapChangeListener != null)
                        mapChangeListener.onMapChange(mapInfo);
                }

                @Override
                public void onErr(int err, String errDesc) {
                    // A failed pull does not stop the walk; that piece just keeps its old
                    // contents.
                    updataPieceOfBuffer(crcIndex + 1, crc);
                }
            });
        }
    }

    @Override
    public void AddSched(Schedule schedule, EcoRobotResponseListener<Object> listener) {
        if (isDebug) {
            if (listener != null) listener.onResult("");
            return;
        }

        ecoRobotProtocol.AddSched_Protocol(schedule, listener);
    }

    @Override
    public void Charge(boolean isCharge, EcoRobotResponseListener<Object> listener) {
        if (isDebug) {
            if (listener != null) listener.onResult("");
            return;
        }

        ecoRobotProtocol.Charge_Protocol(isCharge, listener);
    }

    @Override
    public void Clean(CleanType cleanType, CleanSpeed cleanSpeed, CleanAction cleanAction, EcoRobotResponseListener<Object> listener) {
        if (isDebug) {
            if (listener != null) listener.onResult("");
            return;
        }

        ecoRobotProtocol.Clean_Protocol(cleanType, cleanSpeed, cleanAction, listener);
    }

    @Override
    public void DelSched(String id, EcoRobotResponseListener<Object> listener) {
        if (isDebug) {
            if (listener != null) listener.onResult("");
            return;
        }

        ecoRobotProtocol.DelSched_Protocol(id, listener);
    }

    @Override
    public void Destroy() {
        // The map listener is cleared first so that no late map callback reaches the app.
        // Reporting is then turned off while the device can still send, and only after that is the
        // device destroyed.
        mapChangeListener = null;
        StopMonitorMapChange();
        iotXmppDevice.Destroy();
    }


    @Override
    public void EmptyLog(EcoRobotResponseListener<Object> listener) {
        if (isDebug) {
            if (listener != null) listener.onResult("");
            return;
        }

        ecoRobotProtocol.EmptyLog_Protocol(listener);
    }

    public void EnableDebug(boolean isEnable) {
        this.isDebug = isEnable;
    }

    @Override
    public void FactoryReset(EcoRobotResponseListener<Object> listener) {
        if (isDebug) {
            if (listener != null) listener.onResult("");
            return;
        }

        ecoRobotProtocol.FactoryReset_Protocol(listener);
    }

    @Override
    public void GetAppWorkMode(EcoRobotResponseListener<AppWorkMode> listener) {
        // With no listener there is nothing to deliver, so no query is made even in debug mode.
        if (listener == null) return;
        if (isDebug) {
            listener.onResult(AppWorkMode.CLEANING);
            return;
        }

        // A derived mode is cached only from pushed reports. A mode worked out by getAppWorkMode
        // is delivered but not stored, so until a report arrives every call queries the device
        // again.
        if (_appWorkMode == AppWorkMode.UNKNOW)
            getAppWorkMode(listener);
        else
            listener.onResult(_appWorkMode);


    }

    @Override
    public void GetBatteryInfo(EcoRobotResponseListener<String> listener) {
        if (isDebug) {
            if (listener != null) listener.onResult("88");
            return;
        }

        ecoRobotProtocol.GetBatteryInfo_Protocol(listener);
    }

    @Override
    public void GetBlockTime(EcoRobotResponseListener<BlockTime> listener) {
        if (isDebug) {
            // In debug mode the protocol object produces a simulated reply, not a fixed value.
            ecoRobotProtocol.GetBlockTimeSim(listener);
            return;
        }

        ecoRobotProtocol.GetBlockTime_Protocol(listener);
    }

    @Override
    public void GetChargeState(EcoRobotResponseListener<ChargeState> listener) {
        if (isDebug) {
            if (listener != null) listener.onResult(ChargeState.GOING);
            return;
        }

        ecoRobotProtocol.GetChargeState_Protocol(listener);
    }

    @Override
    public void GetCleanLogs(int maxCount, EcoRobotResponseListener<ArrayList<CleanStatistics>> listener) {
        if (isDebug) {
            ecoRobotProtocol.GetCleanLogsSim(maxCount, listener);
            return;
        }

        ecoRobotProtocol.GetCleanLogs_Protocol(maxCount, listener);
    }

    @Override
    public void GetCleanState(EcoRobotResponseListener<CleanState> listener) {
        if (isDebug) {
            ecoRobotProtocol.GetCleanStateSim(listener);
            return;
        }

        ecoRobotProtocol.GetCleanState_Protocol(listener);
    }

    @Override
    public void GetCleanStatistics(EcoRobotResponseListener<CleanStatistics> listener) {
        if (isDebug) {
            ecoRobotProtocol.GetCleanStatisticsSim(listener);
            return;
        }

        ecoRobotProtocol.GetCleanStatistics_Protocol(listener);
    }

    @Override
    public void GetCleanSum(EcoRobotResponseListener<CleanSum> listener) {
        if (isDebug) {
            ecoRobotProtocol.GetCleanSumSim(listener);
            return;
        }

        ecoRobotProtocol.GetCleanSum_Protocol(listener);
    }

    @Override
    public void GetDevicePosition(EcoRobotResponseListener<DevicePosition> listener) {
        if (isDebug) {
            ecoRobotProtocol.GetDevicePositionSim(listener);
            return;
        }

        ecoRobotProtocol.GetDevicePosition_Protocol(listener);
    }


    @Override
    public void GetError(EcoRobotResponseListener<ArrayList<DeviceErr>> listener) {
        if (isDebug) {
            ecoRobotProtocol.GetErrorSim(listener);
            return;
        }

        ecoRobotProtocol.GetError_Protocol(listener);
    }

    @Override
    public void GetLifeSpan(ComponentType cleanerType, EcoRobotResponseListener<ComponentLifespan> listener) {
        if (isDebug) {
            ecoRobotProtocol.GetLifeSpanSim(cleanerType, listener);
            return;
        }

        ecoRobotProtocol.GetLifeSpan_Protocol(cleanerType, listener);
    }

    @Override
    public void GetLogs(int sum, EcoRobotResponseListener<ArrayList<DeviceLog>> listener) {
        if (isDebug) {
            ecoRobotProtocol.GetLogsSim(sum, listener);
        } else {
            ecoRobotProtocol.GetLogs_Protocol(sum, listener);
        }
    }

    @Override
    public void GetNetInfo(EcoRobotResponseListener<EcoRobotNetInfo> ecoRobotResponseListener) {
        // Network info and version are served by the second protocol object and are not affected
        // by debug mode.
        ecoCommonRobot.GetNetInfo(ecoRobotResponseListener);
    }

    @Override
    public void GetOnOff(SwitchType type, EcoRobotResponseListener<Boolean> listener) {
        if (isDebug) {
            if (listener != null) listener.onResult(false);
            return;
        }

        ecoRobotProtocol.GetOnOff(type, listener);
    }

    @Override
    public void GetSched(EcoRobotResponseListener<ArrayList<Schedule>> listener) {
        if (isDebug) {
            ecoRobotProtocol.GetSchedSim(listener);
            return;
        }

        ecoRobotProtocol.GetSched_Protocol(listener);
    }

    @Override
    public void GetTime(EcoRobotResponseListener<DeviceTime> deviceTimeEcoRobotResponseListener) {
        ecoRobotProtocol.GetTime(deviceTimeEcoRobotResponseListener);
    }

    @Override
    public void GetVersion(String componentId, EcoRobotResponseListener<String> listener) {
        if (isDebug) {
            if (listener != null) listener.onResult("0.16.22");
            return;
        }

        ecoRobotProtocol.GetVersion_Protocol(componentId, listener);
    }

    @Override
    public void GetWKVer(EcoRobotResponseListener<EcoRobotWKVer> ecoRobotResponseListener) {
        ecoCommonRobot.GetWKVer(ecoRobotResponseListener);
    }

    @Override
    public void LocateMe(EcoRobotResponseListener<Object> listener) {
        if (isDebug) {
            if (listener != null) listener.onResult("");
            return;
        }

        // Locating the robot is done by asking it to play sound "0".
        ecoRobotProtocol.PlaySound_Protocol("0", listener);
    }

    @Override
    public void ModSched(String id, Schedule schedule, EcoRobotResponseListener<Object> listener) {
        if (isDebug) {
            if (listener != null) listener.onResult("");
            return;
        }

        ecoRobotProtocol.ModSched_Protocol(id, schedule, listener);
    }

    @Override
    public void Move(MoveAction moveAction) {
        // Movement is sent even in debug mode and has no response listener.
        ecoRobotProtocol.Move_Protocol(moveAction);
    }


    @Override
    public void setListener(EcoAllRobotListener ecoAllRobotListener) {
        // Delegates to the EcoRobotListener overload by casting. The argument must also implement
        // EcoRobotListener, or the cast throws ClassCastException.
        setListener((EcoRobotListener) ecoAllRobotListener);
    }


    @Override
    public void RefreshMap(final EcoRobotResponseListener<MapInfo> responseListener) {
        // Replacing the object discards all piece buffers, so every CRC comparison in the
        // following walk is made against the new MapInfo.
        mapInfo = new MapInfo();
        ecoRobotProtocol.GetMapM_Protocol(new EcoRobotResponseListener<MapM>() {


            @Override
            public void onErr(int err, String errDesc) {
                if (responseListener != null)
                    responseListener.onErr(err, errDesc);
            }

            @Override
            public void onResult(MapM mapM) {
                // Map size is grid count times piece count on each axis; for example, column_grid
                // 100 with column_piece 8 gives width 800. Buffers are re-initialised, and
                // metadata copied, only when that size differs from the current one.
                if (mapInfo.width != mapM.column_grid * mapM.column_piece || mapInfo.height != mapM.row_grid * mapM.row_piece) {
                    int old_width = mapInfo.width;
                    mapInfo.mapId = mapM.mapId;
                    mapInfo.init(mapM.row_grid, mapM.column_grid, mapM.row_piece, mapM.column_piece);
                    mapInfo.pixelWidth = mapM.pixelWidth;
                    mapInfo.boxTopLeft = mapM.boxTopLeft;
                    mapInfo.boxButtomRight = mapM.boxButtomRight;

                    if (mapChangeListener != null)
                        mapChangeListener.onMapChange(mapInfo);
                }
                // The caller gets the MapInfo before any piece has been pulled. Piece contents
                // arrive later and are signalled only through the map-change listener.
                if (responseListener != null)
                    responseListener.onResult(mapInfo);

                // Without CRCs no piece is compared or pulled.
                if (mapM.crc != null)
                    updataPieceOfBuffer(0, mapM.crc);

            }
        });
    }


    @Override
    public void ResetLifeSpan(ComponentType cleanerType, EcoRobotResponseListener<Object> listener) {
        if (isDebug) {
            if (listener != null) listener.onResult("");
            return;
        }

        ecoRobotProtocol.ResetLifeSpan_Protocol(cleanerType, listener);
    }

    @Override
    public void SetBlockTime(BlockTime blockTime, EcoRobotResponseListener<Object> listener) {
        if (isDebug) {
            if (listener != null) listener.onResult("");
            return;
        }

        ecoRobotProtocol.SetBlockTime_Protocol(blockTime, listener);
    }

    @Override
    public void SetMapChangeCb(MapChangeListener mapChangeListener) {
        this.mapChangeListener = mapChangeListener;
    }

    @Override
    public void SetOnOff(SwitchType type, boolean on, EcoRobotResponseListener<Object> listener) {
        if (isDebug) {
            if (listener != null) listener.onResult("");
            return;
        }

        ecoRobotProtocol.SetOnOff(type, on, listener);
    }

    @Override
    public void SetTime(long utc, int rawOfs, EcoRobotResponseListener<Object> listener) {
        if (isDebug) {
            if (listener != null) listener.onResult("");
            return;
        }

        ecoRobotProtocol.SetTime_Protocol(utc, rawOfs, listener);
    }

    @Override
    public void StartMonitorMapChange() {
        // Only starts the timer. The MapS points it brings in reach the app only if a map-change
        // listener is set and setListener has been called, because that wrapper is where MapS
        // controls are parsed.
        startTimer();
    }

    @Override
    public void StopMonitorMapChange() {
        // Stop the repeating task under the lock it sends with, then turn reporting off on the
        // robot, so no "on" can follow the "off".
        synchronized (this) {
            if (timerTask != null) timerTask.cancel();
            if (timer != null) timer.cancel();
            timerTask=null;
            timer=null;
        }
        // Sent outside the lock and unconditionally, even if monitoring was never started.
        SetMapAutoReport(0);
    }

    /**
     * Chains up to three queries: charge state, then errors, then clean state. The cached error
     * and clean status are used in place of a query whenever they are already known. Any failure
     * along the chain is passed to the listener as it is.
     */
    protected void getAppWorkMode(EcoRobotResponseListener<AppWorkMode> listener) {
        GetChargeState(new EcoRobotResponseListener<ChargeState>() {
            @Override
            public void onResult(final ChargeState chargeState) {

                // Both caches are known, so no further query is needed; the freshly fetched charge
                // state is still used instead of _chargeState.
                if (_deviceErr != DeviceErr.UNKNOW && _cleanState.status != CleanStatus.UNKNOW) {

                    AppWorkMode appWorkMode = parseAppWorkMode(chargeState, _cleanState, _deviceErr);
                    listener.onResult(appWorkMode);
                    return;
                }


                GetError(new EcoRobotResponseListener<ArrayList<DeviceErr>>() {
                    @Override
                    public void onResult(ArrayList<DeviceErr> deviceErrs) {
                        // The cache is null for "no error" so that parseAppWorkMode treats it as
                        // known. An empty list is also treated as "no error".
                        if (noErrorIn(deviceErrs)) {
                            _deviceErr = null;
                        } else {
                            // Any reported error collapses to HOST_HANG; its only effect here is
                            // to make parseAppWorkMode return ERROR.
                            _deviceErr = DeviceErr.HOST_HANG;
                        }
                        if (_cleanState.status != CleanStatus.UNKNOW) {
                            AppWorkMode appWorkMode = parseAppWorkMode(chargeState, _cleanState, _deviceErr);
                            listener.onResult(appWorkMode);
                            return;
                        }

                        GetCleanState(new EcoRobotResponseListener<CleanState>() {
                            @Override
                            public void onResult(CleanState cleanState) {

                                if (listener == null) return;

                                // The queried clean state is used for this answer only and does
                                // not replace _cleanState.
                                AppWorkMode appWorkMode = parseAppWorkMode(chargeState, cleanState, _deviceErr);
                                listener.onResult(appWorkMode);
                            }

                            @Override
                            public void onErr(int err, String errDesc) {
                                if (listener != null) listener.onErr(err, errDesc);
                            }
                        });

                    }

                    @Override
                    public void onErr(int err, String errDesc) {
                        if (listener != null) listener.onErr(err, errDesc);
                    }
                });

            }

            @Override
            public void onErr(int err, String errDesc) {
                if (listener != null) listener.onErr(err, errDesc);
            }
        });


    }

    /**
     * Precedence: UNKNOW if any input is still unknown, then ERROR, then non-IR cleaning or pause,
     * then charging or going to charge, then IR cleaning, and STANDBY otherwise. Example: slot
     * charging, an IR clean in progress and no error skip the first block and return CHARGING.
     * cleanState must not be null, because its fields are read in the first test.
     */
    protected AppWorkMode parseAppWorkMode(ChargeState chargeState, CleanState cleanState, DeviceErr deviceErr) {
        if (deviceErr == DeviceErr.UNKNOW || chargeState == ChargeState.UNKNOWN || cleanState.status == CleanStatus.UNKNOW || cleanState.type == CleanType.UNKNOWN) {
            return AppWorkMode.UNKNOW;


        }

        // deviceErr is already known here to be other than UNKNOW, so any non-null value means an
        // error.
        if (deviceErr != null && deviceErr != null)
            return AppWorkMode.ERROR;
        //没有报错

        if (cleanState != null && cleanState.type != CleanType.IR)
        {
            // IR cleaning is excluded here so that charging takes priority over it; it is handled
            // at the end.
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


        if (cleanState != null) {
            if ((cleanState.status == CleanStatus.CLEANNING || cleanState.status == CleanStatus.PAUSED)
                    && CleanType.IR == cleanState.type
            )
                return AppWorkMode.IR;
        }


        // Reached with no error, no active non-IR clean, not charging and not heading to charge,
        // and no active IR clean.
        return AppWorkMode.STANDBY;
    }

    @Override
    public void setListener(EcoRobotListener ecoRobotListener) {
        // The wrapper captures the ecoRobotListener parameter, which shadows the field. Callbacks
        // go to the listener passed in this call, and each call registers a new wrapper with the
        // protocol object.
        ecoRobotProtocol.SetListener(new EcoRobotListener() {
            @Override
            public void offLine() {
                if (ecoRobotListener != null) ecoRobotListener.offLine();
            }

            @Override
            public void onActionError(int err, String errDesc, String details) {
                if (ecoRobotListener != null)
                    ecoRobotListener.onActionError(err, errDesc, details);
            }

            @Override
            public void onAppWorkMode(AppWorkMode appWorkMode) {
                if (ecoRobotListener != null) ecoRobotListener.onAppWorkMode(appWorkMode);
            }

            @Override
            public void onBatteryInfo(String batterInfo) {
                if (ecoRobotListener != null) ecoRobotListener.onBatteryInfo(batterInfo);
            }

            @Override
            public void onChargeGoingFail(boolean error) {
                if (ecoRobotListener != null) ecoRobotListener.onChargeGoingFail(error);
            }

            @Override
            public void onChargeState(ChargeState chargeState, ChargeGoingReason chargeGoingReason) {
                // The app gets the raw report before the cache is updated, so a resulting
                // onAppWorkMode comes after onChargeState.
                if (ecoRobotListener != null)
                    ecoRobotListener.onChargeState(chargeState, chargeGoingReason);
                _chargeState = chargeState;
                AppWorkMode appWorkMode = parseAppWorkMode(_chargeState, _cleanState, _deviceErr);
                if (appWorkMode != null) {
                    // Notifies only on a real change, so repeated reports of the same state do not
                    // fire onAppWorkMode again.
                    if (_appWorkMode != null && _appWorkMode != appWorkMode) {
                        _appWorkMode = appWorkMode;
                        if (ecoRobotListener != null) ecoRobotListener.onAppWorkMode(appWorkMode);
                    }
                }
            }

            @Override
            public void onCleanReport(CleanState cleanState) {
                if (ecoRobotListener != null) ecoRobotListener.onCleanReport(cleanState);
                // A pushed clean report replaces the cache outright and makes the clean status
                // known for getAppWorkMode.
                _cleanState = cleanState;
                AppWorkMode appWorkMode = parseAppWorkMode(_chargeState, _cleanState, _deviceErr);
                if (appWorkMode != null) {
                    if (_appWorkMode != null && _appWorkMode != appWorkMode) {
                        _appWorkMode = appWorkMode;
                        if (ecoRobotListener != null) ecoRobotListener.onAppWorkMode(appWorkMode);
                    }

                }

            }

            @Override
            public void onCleanStatistics(CleanStatistics cleanStatistics) {
                if (ecoRobotListener != null) ecoRobotListener.onCleanStatistics(cleanStatistics);
            }

            @Override
            public void onDustCase(String isDustBoxExist) {
            }

            @Override
            public void onErr(ArrayList<DeviceErr> deviceErrs) {
                if (ecoRobotListener != null) ecoRobotListener.onErr(deviceErrs);

                // Uses the same mapping as the GetError path in getAppWorkMode: no error gives
                // null, anything else gives HOST_HANG.
                if (noErrorIn(deviceErrs)) {
                    _deviceErr = null;
                } else {
                    _deviceErr = DeviceErr.HOST_HANG;
                }
                AppWorkMode appWorkMode = parseAppWorkMode(_chargeState, _cleanState, _deviceErr);
                if (appWorkMode != null) {
                    if (_appWorkMode != null && _appWorkMode != appWorkMode) {
                        _appWorkMode = appWorkMode;
                        if (ecoRobotListener != null) ecoRobotListener.onAppWorkMode(appWorkMode);
                    }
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

            @Override
            public void onMapSt(MapBuildState mapBuildState) {
            }

            @Override
            public void onPowerOff(String userId, PowerOffReason powerOffReason) {
                if (ecoRobotListener != null) ecoRobotListener.onPowerOff(userId, powerOffReason);
            }

            @Override
            public void onRecevieCtl(Element element) {
                // Controls other than "MapS" are ignored, and so is "MapS" when no map-change
                // listener is set.
                String td = DomUtils.getInstance().getNodeAttribute(element, "td");
                // A missing or non-numeric attribute throws inside this block. The exception is
                // printed and swallowed; any box or points already applied stay in mapInfo, but
                // the listener is not notified.
                try {


                    if ("MapS".equals(td) && mapChangeListener != null) {

                        int start = Integer.valueOf(DomUtils.getInstance().getNodeAttribute(element, "i"));
                        String box = DomUtils.getInstance().getNodeAttribute(element, "o");
                        // "o" holds four comma-separated numbers: top-left x, y and then
                        // bottom-right x, y. With fewer than four, the box is left as it was.
                        if (!TextUtils.isEmpty(box)) {
                            String boxs[] = box.split(",");
                            if (boxs.length >= 4) {
                                Float ox = Float.valueOf(boxs[0]);
                                Float oy = Float.valueOf(boxs[1]);
                                mapInfo.boxTopLeft = new Position(ox, oy);

                                ox = Float.valueOf(boxs[2]);
                                oy = Float.valueOf(boxs[3]);
                                mapInfo.boxButtomRight = new Position(ox, oy);
                            }
                        }

                        String pStr = DomUtils.getInstance().getNodeAttribute(element, "p");


                        // each point: 3 digits x, 3 digits y, 1 digit value
                        if (!TextUtils.isEmpty(pStr) && pStr.length() % 7 == 0) {
                            int px;
                            int py;
                            byte value;
                            for (int c = 0; c < pStr.length() / 7; c++) {
                                px = Integer.valueOf(pStr.substring(c * 7, c * 7 + 3));
                                py = Integer.valueOf(pStr.substring(c * 7 + 3, c * 7 + 6));
                                value = Integer.valueOf(pStr.substring(c * 7 + 6, c * 7 + 7)).byteValue();
                                mapInfo.UpdateMapBufferWithXY(px, py, value);

                            }
                            // One notification is sent per batch of points, after all of them have
                            // been applied.
                            mapChangeListener.onMapChange(mapInfo);

                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onRobotChargePosionChange(Position position) {
                if (ecoRobotListener != null)
                    ecoRobotListener.onRobotChargePosionChange(position);
            }

            @Override
            public void onRobotPosionChange(DevicePosition devicePosition) {
                if (ecoRobotListener != null) ecoRobotListener.onRobotPosionChange(devicePosition);
            }

            @Override
            public void onSched(ArrayList<Schedule> arrayList) {
                if (ecoRobotListener != null) ecoRobotListener.onSched(arrayList);
            }

            @Override
            public void onWaterBoxInfo(String state) {
                if (ecoRobotListener != null)
                    ecoRobotListener.onWaterBoxInfo(state);
            }

        });

        // Only this field changes here; the wrapper above already holds its own reference to the
        // same listener.
        this.ecoRobotListener = ecoRobotListener;
    }
}
