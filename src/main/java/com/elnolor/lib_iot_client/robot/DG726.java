/*
 * Drives one robot model over a single IOTXmppDevice connection: almost every command goes to a
 * robot-specific protocol object, and network-info and version queries go to a common protocol
 * object that shares the same device. It keeps a map model that RefreshMap fills from map metadata
 * and then fetches piece by piece, pulling only pieces whose checksum differs. Incoming MapS
 * reports patch the same model while a repeating timer keeps asking the robot to auto-report its
 * map. It also caches charge state, clean state and an error flag from queries and reports,
 * derives an AppWorkMode from them, and tells the registered listener when that mode changes. Map
 * reports and cached state are only processed after setListener has installed its wrapper.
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
import java.util.Timer;
import java.util.TimerTask;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Apart from the map and work-mode logic, each override is a one-line delegation, so the request
 * format and reply parsing live in the protocol objects.
 */
public class DG726 extends EcoAllRobot{
    /**加载清扫器工作对象*/
    IOTXmppDevice iotXmppDevice;
    /**扫地机的控制类*/
    EcoRobotProtocol ecoRobotProtocol;
    /**公共命令的控制类*/
    EcoRobotWuKongProtocol ecoCommonRobot;

    /**
     * Kept for reference only; the wrapper installed in setListener calls the listener it captured
     * as a parameter, not this field.
     */
    private EcoRobotListener ecoRobotListener;
    /**
     * Last work mode announced to the listener. It is written only when a report yields a
     * different mode, and GetAppWorkMode answers from it directly once it is no longer UNKNOW.
     */
    protected AppWorkMode _appWorkMode = AppWorkMode.UNKNOW;
    protected ChargeState _chargeState = ChargeState.UNKNOWN;
    /**
     * Three states matter to parseAppWorkMode: UNKNOW means errors have not been learned yet, null
     * means no error, and HOST_HANG stands for any reported error.
     */
    protected DeviceErr _deviceErr = DeviceErr.UNKNOW;
    protected CleanState _cleanState = new CleanState();
    Context context;

    public DG726(IOTClient client, IOTDeviceInfo deviceInfo, Context context) {
        super(client, deviceInfo, context);
        this.context = context;
        // Both protocol objects are given this one device, so their commands and replies share one
        // connection, and Destroy releases it for both.
        iotXmppDevice = new IOTXmppDevice(client, deviceInfo,context);
        // 个性化的命令传入ecoRobotProtocol，公共命令传入ecoCommonRobot的类
        ecoRobotProtocol = new EcoRobotProtocol(iotXmppDevice,context);
        ecoCommonRobot = new EcoRobotWuKongProtocol(iotXmppDevice,context);
    }

    @Override
    public void Destroy() {
        // The map-monitor timer is cancelled and the device connection is released.
        synchronized (this) {
            if (timer != null) {
                timer.cancel();
            }
            timerTask = null;
            timer = null;
        }
        // No SetMapAutoReport(0) is sent here, unlike StopMonitorMapChange. Timer.cancel discards
        // every scheduled task, so the task itself needs no separate cancel.
        iotXmppDevice.Destroy();
    }

    @Override
    public void Clean(CleanType action, CleanSpeed speed, CleanAction act, EcoRobotResponseListener<Object> responseListener) {
        ecoRobotProtocol.Clean_Protocol(action,speed,act,responseListener);
    }

    @Override
    public void Move(MoveAction action) {
       ecoRobotProtocol.Move_Protocol(action);
    }

    @Override
    public void GetError(EcoRobotResponseListener<ArrayList<DeviceErr>> responseListener) {
        ecoRobotProtocol.GetError_Protocol(responseListener);
    }

    @Override
    public void GetChargeState(EcoRobotResponseListener<ChargeState> responseListener) {
        ecoRobotProtocol.GetChargeState_Protocol(responseListener);
    }

    @Override
    public void GetWaterBoxInfo(EcoRobotResponseListener<Boolean> responseListener) {
        ecoRobotProtocol.GetWaterBoxInfo(responseListener);
    }

    @Override
    public void GetNetInfo(EcoRobotResponseListener<EcoRobotNetInfo> responseListener) {
        // Network info and the WK version at GetWKVer are the only requests routed to the common
        // protocol object.
        ecoCommonRobot.GetNetInfo(responseListener);
    }

    @Override
    public void GetWorkMode(EcoRobotResponseListener<CleanMode> responseListener) {
        ecoRobotProtocol.GetWorkMode(responseListener);
    }

    @Override
    public void SetWorkMode(CleanMode mode, EcoRobotResponseListener<Object> responseListener) {
        ecoRobotProtocol.SetWorkMode(mode, responseListener);
    }

    @Override
    public void GetCleanSum(EcoRobotResponseListener<CleanSum> responseListener) {
        ecoRobotProtocol.GetCleanSum_Protocol(responseListener);
    }

    @Override
    public void GetLifeSpan(ComponentType com, EcoRobotResponseListener<ComponentLifespan> responseListener) {
        ecoRobotProtocol.GetLifeSpan_Protocol(com,responseListener);
    }

    @Override
    public void EmptyLog(EcoRobotResponseListener<Object> responseListener) {
        ecoRobotProtocol.EmptyLog_Protocol(responseListener);
    }

    @Override
    public void FactoryReset(EcoRobotResponseListener<Object> responseListener) {
        ecoRobotProtocol.FactoryReset_Protocol(responseListener);
    }

    @Override
    public void GetWKVer(EcoRobotResponseListener<EcoRobotWKVer> responseListener) {
        ecoCommonRobot.GetWKVer(responseListener);
    }

    @Override
    public void GetCleanStatistics(EcoRobotResponseListener<CleanStatistics> responseListener) {
        ecoRobotProtocol.GetCleanStatistics_Protocol(responseListener);
    }

    @Override
    public void GetCleanState(EcoRobotResponseListener<CleanState> responseListener) {
        ecoRobotProtocol.GetCleanState_Protocol(responseListener);
    }

    @Override
    public void GetBatteryInfo(EcoRobotResponseListener<String> responseListener) {
        ecoRobotProtocol.GetBatteryInfo_Protocol(responseListener);
    }

    @Override
    public void SetOnOff(SwitchType action, boolean on, EcoRobotResponseListener<Object> responseListener) {
        ecoRobotProtocol.SetOnOff(action,on,responseListener);
    }

    @Override
    public void GetOnOff(SwitchType action, EcoRobotResponseListener<Boolean> responseListener) {
        ecoRobotProtocol.GetOnOff(action,responseListener);
    }

    @Override
    public void GetLogs(int index, EcoRobotResponseListener<ArrayList<DeviceLog>> responseListener) {
        ecoRobotProtocol.GetLogs_Protocol(index,responseListener);
    }

    @Override
    public void GetTime(EcoRobotResponseListener<DeviceTime> responseListener) {
        ecoRobotProtocol.GetTime(responseListener);
    }

    @Override
    public void SetTime(long time, int tz, EcoRobotResponseListener<Object> responseListener) {
        ecoRobotProtocol.SetTime_Protocol(time,tz,responseListener);
    }

    @Override
    public void GetSched(EcoRobotResponseListener<ArrayList<Schedule>> responseListener) {
        ecoRobotProtocol.GetSched_Protocol(responseListener);
    }

    @Override
    public void ModSched(String id, Schedule schedule, EcoRobotResponseListener<Object> responseListener) {
        ecoRobotProtocol.ModSched_Protocol(id,schedule,responseListener);
    }

    @Override
    public void AddSched(Schedule schedule, EcoRobotResponseListener<Object> responseListener) {
        ecoRobotProtocol.AddSched_Protocol(schedule,responseListener);
    }

    @Override
    public void DelSched(String id, EcoRobotResponseListener<Object> responseListener) {
        ecoRobotProtocol.DelSched_Protocol(id, responseListener);
    }

    @Override
    public void GetVersion(String name, EcoRobotResponseListener<String> responseListener) {
        ecoRobotProtocol.GetVersion_Protocol(name,responseListener);
    }

    @Override
    public void Charge(boolean isOn, EcoRobotResponseListener<Object> responseListener) {
        ecoRobotProtocol.Charge_Protocol(isOn,responseListener);
    }

    @Override
    public void SetBlockTime(BlockTime blockTime, EcoRobotResponseListener<Object> responseListener) {
        ecoRobotProtocol.SetBlockTime_Protocol(blockTime,responseListener);
    }

    @Override
    public void GetBlockTime(EcoRobotResponseListener<BlockTime> responseListener) {
        ecoRobotProtocol.GetBlockTime_Protocol(responseListener);
    }

    @Override
    public void ResetLifeSpan(ComponentType co, EcoRobotResponseListener<Object> responseListener) {
        ecoRobotProtocol.ResetLifeSpan_Protocol(co,responseListener);
    }

    @Override
    public void LocateMe(EcoRobotResponseListener<Object> responseListener) {
        // Locating the robot is done through the sound-playing request with the fixed argument
        // "0". No separate locate command exists in this class.
        ecoRobotProtocol.PlaySound_Protocol("0", responseListener);
    }

    @Override
    public void GetCleanLogs(int index, EcoRobotResponseListener<ArrayList<CleanStatistics>> responseListener) {
        ecoRobotProtocol.GetCleanLogs_Protocol(index,responseListener);
    }

    @Override
    public void GetCleanSpeed(EcoRobotResponseListener<CleanSpeed> responseListener) {
        ecoRobotProtocol.GetCleanSpeed(responseListener);
    }

    @Override
    public void SetCleanSpeed(CleanSpeed speed, EcoRobotResponseListener<Object> responseListener) {
        ecoRobotProtocol.SetCleanSpeed(speed, responseListener);
    }



    @Override
    public void GetWaterPermeability(EcoRobotResponseListener<Integer> responseListener) {
        ecoRobotProtocol.GetWaterPermeability(responseListener);
    }

    @Override
    public void SetWaterPermeability(int value, EcoRobotResponseListener<Object> responseListener) {
        ecoRobotProtocol.SetWaterPermeability(value,responseListener);
    }

    private MapInfo mapInfo = new MapInfo();
    private MapChangeListener mapChangeListener;


    /*设置地图信息*/
    @Override
    public void RefreshMap(EcoRobotResponseListener<MapInfo> responseListener) {
        // A fresh model is created on every refresh, so the pieces of an earlier map are not kept.
        // Checksum comparisons below are made against this new model.
        mapInfo = new MapInfo();
        ecoRobotProtocol.GetMapM_Protocol(new EcoRobotResponseListener<MapM>() {
            @Override
            public void onResult(MapM response) {
                mapInfo.mapId = response.mapId;
                // Sizes the model from the grid and piece counts in the metadata before any piece
                // data is written.
                mapInfo.init(response.row_grid, response.column_grid, response.row_piece, response.column_piece);
                mapInfo.pixelWidth = response.pixelWidth;
                mapInfo.boxTopLeft = response.boxTopLeft;
                mapInfo.boxButtomRight = response.boxButtomRight;
                // Both listeners receive the model before any piece data arrives. Later piece
                // updates are announced only through mapChangeListener, not through
                // responseListener.
                if (mapChangeListener != null) {
                    mapChangeListener.onMapChange(mapInfo);
                }
                if (responseListener != null) {
                    responseListener.onResult(mapInfo);
                }
                // A missing or empty checksum list means no pieces are pulled, and the refresh
                // ends with metadata only.
                if (response.crc == null || response.crc.length == 0) {
                    return;
                }

                // Starts the sequential piece walk at index 0. The checksum array index doubles as
                // the piece index.
                updataPieceOfBuffer(0, response.crc);

            }

            @Override
            public void onErr(int err, String ctl) {
                if (responseListener != null) {
                    responseListener.onErr(err, ctl);
                }
            }
        });
    }

    /*地图的片段更新*/
    private void updataPieceOfBuffer(final int i, final long[] crc) {
        // Recursion ends one past the last checksum, so the chain never asks for more pieces than
        // the robot listed.
        if (i >= crc.length) {
            return;
        }
        // Pieces whose stored CRC already matches are skipped without a request. For example, with
        // crc of length 3 where only index 1 differs, exactly one PullMP is sent, for piece 1.
        if (crc[i] == mapInfo.getPieceCrc16(i)) {
            updataPieceOfBuffer(i + 1, crc);
        } else {
            // Only one piece request is outstanding at a time, because the next index is requested
            // from inside this callback.
            ecoRobotProtocol.PullMP_Protocol(i, new EcoRobotResponseListener<String>() {
                @Override
                public void onResult(String response) {
                    if (!TextUtils.isEmpty(response)) {
                        // An empty reply leaves the piece untouched, but the chain still moves on
                        // and the listener is still notified.
                        mapInfo.UpdateMapBuffer(i, hexStr2Str(response));
                    }
                    // The next piece request is issued before the listener hears about this piece,
                    // so notifications overlap with the following fetch.
                    updataPieceOfBuffer(i + 1, crc);
                    if (mapChangeListener != null) {
                        mapChangeListener.onMapChange(mapInfo);
                    }

                }

                @Override
                public void onErr(int err, String ctl) {
                    // A failed piece is left as it was, with no notification. The walk continues
                    // so that one bad piece does not block the rest.
                    updataPieceOfBuffer(i + 1, crc);
                }
            });
        }

    }
    //十六进制字符串转换成每2位一个值的字节数组
    public static byte[] hexStr2Str(String hexStr) {
        String hexDigits = "0123456789ABCDEF";
        char[] hexs = hexStr.toCharArray();
        byte[] bytes = new byte[hexStr.length() / 2];
        int n;
        for (int i = 0; i < bytes.length; i++) {
            // The position of a character in the digit table is its value, so the first character
            // of each pair is the high nibble and the second is the low nibble.
            n = hexDigits.indexOf(hexs[2 * i]) * 16;
            n += hexDigits.indexOf(hexs[2 * i + 1]);
            bytes[i] = (byte) (n & 0xff);
        }
        // The output is four times the byte count. Entry i takes pair i % 4 of byte i / 4, shifted
        // down by 6, 4, 2 or 0 bits.
        byte[] result = new byte[bytes.length * 4];
        for (int i = 0; i < result.length; i++) {
            result[i] = (byte) ((bytes[i / 4] >> ((3 - i % 4) * 2)) & 0x03);
        }
        return result;
    }

    @Override
    public void SetMapChangeCb(MapChangeListener listener) {
        // The same listener serves RefreshMap, the piece walk and MapS reports. With null set,
        // MapS reports are dropped entirely, so the map model is not patched from them.
        mapChangeListener = listener;
    }

    /**
     * Created eagerly. startTimer only replaces it after StopMonitorMapChange or Destroy has nulled it.
     */
    private Timer timer = new Timer();//实例化Timer类
    /**
     * Identifies the live task. MyTimerTask.run sends nothing unless it is still the task stored
     * here.
     */
    private MyTimerTask timerTask;

    /*开始监听地图的改变*/
    @Override
    public void StartMonitorMapChange() {
        // Each call restarts the repeating request, and the first send follows after about 100 ms.
        startTimer();
    }

    /*停止监听地图的改变*/
    @Override
    public void StopMonitorMapChange() {
        // The timer is torn down under the lock the task holds before the "off" command is sent,
        // so no "on" can follow it.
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
        // Sent after the lock is released and after the task has been cleared, so a task already
        // running sees a mismatch and skips its "on" send.
        SetMapAutoReport(0);
    }

    //发送命令设置定时上报
    private void SetMapAutoReport(final int action) {
        // Builds a ctl element with a fresh request id and td SetMapAutoReport, with on set to 1
        // or 0. It is sent without a response listener, so replies or failures are not observed
        // here.
        Document document = DomUtils.getInstance().getDocument();
        Element ctl = document.createElement("ctl");
        ctl.setAttribute("id", RandomUtil.getReq_Resp_Id());
        ctl.setAttribute("td", "SetMapAutoReport");
        ctl.setAttribute("on", action+"");
        iotXmppDevice.SendCtl(ctl);
    }

    //开始定时任务-每10s发送一次开启地图自动上报的命令
    private void startTimer() {
        // After StopMonitorMapChange or Destroy, timer is null and a cancelled Timer cannot take
        // new tasks, so a new one is made here.
        if (timer == null) {
            timer = new Timer();
        }
        if (timerTask != null) {
            // Without this cancel, repeated starts would leave several tasks running on the same
            // timer and multiply the requests.
            timerTask.cancel();//将原任务从队列中移除
        }
        timerTask = new MyTimerTask();//新建一个任务
        timer.schedule(timerTask, 100,10000);//延时100ms后执行，10000ms执行一次
    }

    class MyTimerTask extends TimerTask {
        @Override
        public void run() {
            // This takes the same lock as StopMonitorMapChange and Destroy. Together with the
            // identity check, it means a replaced or stopped task never sends an "on" command
            // after a stop.
            synchronized (DG726.this) {
                if (timerTask == this) {
                    SetMapAutoReport(1);
                }
            }
        }
    }

    @Override
    public void GetAppWorkMode(EcoRobotResponseListener<AppWorkMode> responseListener) {
        // With no listener nothing is queried, because the result would have nowhere to go.
        if (responseListener == null) {
            return;
        }
        /*如果当前的值有，直接返回就行了*/
        if (_appWorkMode != AppWorkMode.UNKNOW) {
            responseListener.onResult(_appWorkMode);
            return;
        }
        /*否则需要重新获取下*/
        getAppWorkMode(responseListener);

    }


    /**
     * Charge state is fetched first, then clean state, then errors. An error at any step goes to the
     * listener and ends the chain.
     */
    protected void getAppWorkMode(final EcoRobotResponseListener<AppWorkMode> responseListener) {
        GetChargeState(new EcoRobotResponseListener<ChargeState>() {
            @Override
            public void onResult(ChargeState response) {
                // Each step stores its result in the shared fields before the next request, so
                // report callbacks and later parses see these values even if a later step fails.
                _chargeState = response;
                /*再获取清扫状态，然后解析出当前的工作模式*/
                GetCleanState(new EcoRobotResponseListener<CleanState>() {
                    @Override
                    public void onResult(CleanState cleanState) {
                        _cleanState = cleanState;
                        GetError(new EcoRobotResponseListener<ArrayList<DeviceErr>>() {
                            @Override
                            public void onResult(ArrayList<DeviceErr> errs) {
                                // When noErrorIn(errs) holds, the flag becomes null, which means
                                // no error. Otherwise it becomes HOST_HANG, which parseAppWorkMode
                                // turns into ERROR.
                                _deviceErr = noErrorIn(errs) ? null : DeviceErr.HOST_HANG;
                                responseListener.onResult(parseAppWorkMode(_chargeState, _cleanState, _deviceErr));
                            }

                            @Override
                            public void onErr(int err, String ctl) {
                                responseListener.onErr(err, ctl);
                            }
                        });
                    }

                    @Override
                    public void onErr(int err, String ctl) {
                        responseListener.onErr(err, ctl);
                    }
                });
            }

            @Override
            public void onErr(int err, String ctl) {
                responseListener.onErr(err, ctl);
            }
        });

    }


    protected AppWorkMode parseAppWorkMode(ChargeState chargeState, CleanState cleanState, DeviceErr error) {
        // _deviceErr starts as UNKNOW, so every result is UNKNOW until getAppWorkMode or the first
        // onErr report sets it.
        if (error == DeviceErr.UNKNOW || chargeState == ChargeState.UNKNOWN || cleanState.status == CleanStatus.UNKNOW || cleanState.type == CleanType.UNKNOWN) {
            return AppWorkMode.UNKNOW;
        }
        // Any known error other than UNKNOW outranks every clean and charge state.
        if(error != null && error != null) {
            return AppWorkMode.ERROR;
        }
        // Active non-IR cleaning outranks charge state. For example, status PAUSED with a non-IR
        // type and charge state GOING gives CLEAN_PAUSE, not GOING_CHARGE.
        if (cleanState != null && cleanState.type != CleanType.IR) {
            if (cleanState.status == CleanStatus.CLEANNING) {
                return AppWorkMode.CLEANING;
            }
            if (cleanState.status == CleanStatus.PAUSED) {
                return AppWorkMode.CLEAN_PAUSE;
            }
        }
        // Charging is reached only when no non-IR cleaning or pausing applies. Both slot and wire
        // charging map to the same CHARGING mode.
        if (chargeState != null) {
            if (chargeState == ChargeState.SLOT_CHARGING || chargeState == ChargeState.WIRE_CHARGING) {
                return AppWorkMode.CHARGING;
            }
            if (chargeState == ChargeState.GOING) {
                return AppWorkMode.GOING_CHARGE;
            }

        }
        // IR cleaning ranks below charging. For example, type IR with status CLEANNING and charge
        // state GOING gives GOING_CHARGE, and only without charging or going does it give IR.
        if (cleanState != null && (cleanState.status == CleanStatus.CLEANNING || cleanState.status == CleanStatus.PAUSED) && CleanType.IR == cleanState.type) {
            return AppWorkMode.IR;
        }

        // Everything else with fully known inputs falls through to STANDBY, for instance a known
        // idle status while not charging.
        return AppWorkMode.STANDBY;
    }


    @Override
    public void setListener(EcoAllRobotListener listener) {
        // Only EcoRobotListener implementations are accepted, and any other EcoAllRobotListener
        // fails the cast with ClassCastException.
        setListener((EcoRobotListener) listener);
    }

    @Override
    public void setListener(final EcoRobotListener ecoRobotListener) {
        // The wrapper is installed on the robot-specific protocol only. It forwards events to the
        // given listener and also keeps the map model and cached state current.
        ecoRobotProtocol.SetListener(new EcoRobotListener() {
            @Override
            public void onRecevieCtl(Element ele) {
                String td = DomUtils.getInstance().getNodeAttribute(ele, "td");
                try {
                    // MapS is the only ctl handled here, and received ctl elements are not passed
                    // on to the outer listener.
                    if ("MapS".equals(td)) {
                        if (mapChangeListener == null) {
                            return;
                        }
                        // 校验 i 属性是否为数字，不是则抛异常跳过本次处理
                        Integer.valueOf(DomUtils.getInstance().getNodeAttribute(ele, "i"));
                        // The o attribute carries four comma-separated floats: the top-left x and
                        // y, then the bottom-right x and y of the map box. With fewer than four
                        // parts the box is left unchanged.
                        String o = DomUtils.getInstance().getNodeAttribute(ele, "o");
                        if (!TextUtils.isEmpty(o)) {
                            String[] part = o.split(",");
                            if (part.length >= 4) {
                                float x = Float.valueOf(part[0]);
                                float y = Float.valueOf(part[1]);
                                mapInfo.boxTopLeft = new Position(x, y);
                                x = Float.valueOf(part[2]);
                                y = Float.valueOf(part[3]);
                                mapInfo.boxButtomRight = new Position(x, y);

                            }

                        }
                        String buf = DomUtils.getInstance().getNodeAttribute(ele, "p");
                        // The p attribute is a run of 7-character records: a 3-digit x, a 3-digit
                        // y and a 1-digit value. For example, "0120341" sets cell (12, 34) to 1. A
                        // length that is not a multiple of 7 skips the whole attribute.
                        if (!TextUtils.isEmpty(buf) && buf.length() % 7 == 0) {
                            int cut = 7;
                            for (int index = 0; index < buf.length() / cut; index++) {
                                int x = Integer.valueOf(buf.substring(cut * index, cut * index + 3));
                                int y = Integer.valueOf(buf.substring(cut * index + 3, cut * index + 6));
                                byte val = Integer.valueOf(buf.substring(cut * index + 6, cut * index + 7)).byteValue();
                                mapInfo.UpdateMapBufferWithXY(x, y, val);
                                // The listener is notified once per record, not once per report.
                                mapChangeListener.onMapChange(mapInfo);
                            }
                        }

                    }
                } catch (Exception e) {
                    // A malformed number anywhere aborts the rest of the report, but cells and box
                    // coordinates already written stay applied.
                    e.printStackTrace();
                }
            }

            @Override
            public void offLine() {
                // Every forwarding callback checks for null, so passing a null listener still
                // keeps the map and state tracking active.
                if(ecoRobotListener!=null){
                    ecoRobotListener.offLine();
                }
            }

            @Override
            public void onActionError(int errcode, String errMsg, String ctl) {
                if(ecoRobotListener!=null){
                    ecoRobotListener.onActionError(errcode,errMsg,ctl);
                }
            }

            @Override
            public void onCleanReport(CleanState cleanState) {
                if(ecoRobotListener!=null){
                    ecoRobotListener.onCleanReport(cleanState);
                }
                // The new clean state is stored after forwarding, so the outer listener's
                // onCleanReport runs before any onAppWorkMode caused by the same report.
                _cleanState = cleanState;
                /*如果解析出的值与当前的值不同，那么表示需要处理*/
                AppWorkMode workMode = parseAppWorkMode(_chargeState, _cleanState, _deviceErr);
                // onAppWorkMode fires only when the derived mode differs from the cached one. For
                // example, a cached UNKNOW and a report that derives CLEANING store CLEANING and
                // fire once, and a repeat report fires nothing.
                if (workMode != null && _appWorkMode != null && _appWorkMode != workMode) {
                    _appWorkMode = workMode;
                    if (ecoRobotListener != null) {
                        ecoRobotListener.onAppWorkMode(workMode);
                    }

                }
            }

            @Override
            public void onChargeState(ChargeState chargeState, ChargeGoingReason reason) {
                if(ecoRobotListener!=null){
                    ecoRobotListener.onChargeState(chargeState,reason);
                }
                // Charge state is stored and the mode is re-derived in the same way as for clean
                // reports.
                _chargeState = chargeState;
                /*如果解析出的值与当前的值不同，那么表示需要处理*/
                AppWorkMode workMode = parseAppWorkMode(_chargeState, _cleanState, _deviceErr);
                if (workMode != null && _appWorkMode != null && _appWorkMode != workMode) {
                    _appWorkMode = workMode;
                    if (ecoRobotListener != null) {
                        ecoRobotListener.onAppWorkMode(workMode);
                    }
                }
            }

            @Override
            public void onAppWorkMode(AppWorkMode appWorkMode) {
                // A mode pushed by the protocol is only forwarded. The cache keeps its old value,
                // so the next derived mode is compared against that old value.
                if(ecoRobotListener!=null){
                    ecoRobotListener.onAppWorkMode(appWorkMode);
                }

            }

            @Override
            public void onLine() {
                if(ecoRobotListener!=null){
                    ecoRobotListener.onLine();
                }
            }

            @Override
            public void onPowerOff(String ctl, PowerOffReason reason) {
                if(ecoRobotListener!=null){
                    ecoRobotListener.onPowerOff(ctl,reason);
                }
            }

            @Override
            public void onRobotPosionChange(DevicePosition position) {
                if(ecoRobotListener!=null){
                    ecoRobotListener.onRobotPosionChange(position);
                }
            }

            @Override
            public void onRobotChargePosionChange(Position position) {
                if(ecoRobotListener!=null){
                    ecoRobotListener.onRobotChargePosionChange(position);
                }
            }

            @Override
            public void onEvent(EventType eventType) {
                if(ecoRobotListener!=null){
                    ecoRobotListener.onEvent(eventType);
                }
            }

            @Override
            public void onErr(ArrayList<DeviceErr> errs) {
                if(ecoRobotListener!=null){
                    ecoRobotListener.onErr(errs);
                }
                // This sets the same three-way flag as getAppWorkMode. Once any error list
                // arrives, the flag is no longer UNKNOW, so parseAppWorkMode can give a known
                // mode.
                if(noErrorIn(errs)) {
                    _deviceErr = null;
                } else {
                    _deviceErr = DeviceErr.HOST_HANG;
                }
                /*如果解析出的值与当前的值不同，那么表示需要处理*/
                AppWorkMode workMode = parseAppWorkMode(_chargeState, _cleanState, _deviceErr);
                if (workMode != null && _appWorkMode != null && _appWorkMode != workMode) {
                    _appWorkMode = workMode;
                    if (ecoRobotListener != null) {
                        ecoRobotListener.onAppWorkMode(workMode);
                    }
                }
            }

            @Override
            public void onChargeGoingFail(boolean isFail) {
                if(ecoRobotListener!=null){
                    ecoRobotListener.onChargeGoingFail(isFail);
                }
            }

            @Override
            public void onBatteryInfo(String batInfo) {
                if(ecoRobotListener!=null){
                    ecoRobotListener.onBatteryInfo(batInfo);
                }
            }

            @Override
            public void onCleanStatistics(CleanStatistics statistics) {
                if(ecoRobotListener!=null){
                    ecoRobotListener.onCleanStatistics(statistics);
                }
            }

            @Override
            public void onMapSt(MapBuildState mapBuildSt) {
                if(ecoRobotListener!=null){
                    ecoRobotListener.onMapSt(mapBuildSt);
                }
            }

            @Override
            public void onWaterBoxInfo(String waterBoxInfo) {
                if(ecoRobotListener!=null){
                    ecoRobotListener.onWaterBoxInfo(waterBoxInfo);
                }
            }

            @Override
            public void onDustCase(String dustCase) {
                if(ecoRobotListener!=null){
                    ecoRobotListener.onDustCase(dustCase);
                }
            }

            @Override
            public void onSched(ArrayList<Schedule> sch) {
                if(ecoRobotListener!=null){
                    ecoRobotListener.onSched(sch);
                }
            }

            @Override
            public void onLifeSpan(ComponentLifespan lifespan) {
                if(ecoRobotListener!=null){
                    ecoRobotListener.onLifeSpan(lifespan);
                }
            }

        });
        // The field is set after the wrapper is installed, and the wrapper does not read it.
        this.ecoRobotListener = ecoRobotListener;
    }


}
