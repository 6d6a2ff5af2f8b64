/*
 * Drives one robot model over an MQ-backed device link, passing most calls to an XML ctl protocol
 * object and a few (time zone, network info, WK version) to a JSON protocol object built on the
 * same device. setListener wraps the caller's listener so that pushed ctl messages can update
 * cached charge, clean and error state, merge partial map blocks into mapInfo, and end
 * firmware-update tracking. After an update starts, a Timer polls the FW version every five
 * seconds. Polling ends when the version changes, when an UpdateResult push arrives, or after 120
 * polls or ten minutes. startCheckUpdateResult and stopCheckUpdateResult share lastVersion,
 * checkTimes and startCheckTime for this. Schedule changes push the time zone first and send the
 * schedule only after that succeeds.
 */
package com.elnolor.lib_iot_client.robot;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.elnolor.lib_iot_client.IOTClient;
import com.elnolor.lib_iot_client.IOTDeviceInfo;
import com.elnolor.lib_iot_client.IOTLB;
import com.elnolor.lib_iot_client.IOTLanguage;
import com.elnolor.lib_iot_client.IOTMqDevice;
import com.elnolor.lib_iot_client.SendCtlListener;
import com.elnolor.lib_iot_client.api.ParamKey;
import com.elnolor.lib_iot_client.robot.protocol.EcoRobotProtocol;
import com.elnolor.lib_iot_client.robot.protocol.EcoRobotWuKongMqProtocol_json;
import com.elnolor.lib_iot_client.util.DataParseUtil;
import com.elnolor.lib_iot_client.util.DomUtils;
import com.elnolor.lib_iot_client.util.ErrCode;
import com.elnolor.lib_iot_client.util.NetRequestUtil;
import com.elnolor.lib_iot_client.util.RandomUtil;
import com.elnolor.lib_iot_client.util.SLog;
import com.obrinex.robot.atmobot.iot.AppWorkMode;
import com.obrinex.robot.atmobot.iot.ChargeGoingReason;
import com.obrinex.robot.atmobot.iot.ChargeState;
import com.obrinex.robot.atmobot.iot.CleanMode;
import com.obrinex.robot.atmobot.iot.CleanSpeed;
import com.obrinex.robot.atmobot.iot.DeviceErr;
import com.obrinex.robot.atmobot.iot.EventType;
import com.obrinex.robot.atmobot.iot.MapBuildStatus;
import com.obrinex.robot.atmobot.iot.NewVersionInfo;
import com.obrinex.robot.atmobot.iot.PowerOffReason;
import com.obrinex.robot.atmobot.iot.Progress;
import com.obrinex.robot.atmobot.iot.Schedule;
import com.obrinex.robot.atmobot.iot.UpdateStatus;
import com.obrinex.robot.atmobot.iot.UpgradeStatus;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class Slim4 extends DG720 {
    /**
     * Baseline FW version taken from the first successful poll. It is null until then and after
     * every stop, so callers copy it into a local before calling stopCheckUpdateResult.
     */
    private String lastVersion = null;
    /**
     * Counts timer ticks since the last start, not replies; stopCheckUpdateResult resets it to 0.
     */
    private int checkTimes = 0;
    /**
     * Static, so every instance shares it. It is the poll limit, and together with period it gives
     * the time limit: 120 * 5000 = 600000 ms, ten minutes.
     */
    private static int checkCount = 120;
    /**
     * Poll interval in milliseconds, used as the Timer period and in the elapsed-time limit.
     */
    private static int period = 5000;
    /**
     * Both the Timer and its task are nulled on stop, so each start builds a fresh Timer; a
     * cancelled java.util.Timer cannot schedule new tasks.
     */
    private Timer mTimer;
    private TimerTask checkUpdateTask;
    /**
     * Recent MapS block indices, kept ascending and at most five long by insertAndBubbleSort;
     * calLostMap looks for gaps below the newest one.
     */
    ArrayList<Integer> mapInds = new ArrayList<>();
    /**
     * JSON protocol on the same iotDevice, used for SetTZ, GetNetInfo and GetWKVer.
     */
    EcoRobotWuKongMqProtocol_json ecoCommonRobot_json;
    /**
     * Wall-clock start of the current polling run. A value of 0 means no run is active, which
     * switches off the elapsed-time check.
     */
    private long startCheckTime = 0l;

    /**
     * After the parent constructor runs, replaces iotDevice and ecoRobotProtocol with MQ-based
     * versions and builds the JSON protocol on that same device object, so both protocol objects
     * send through it.
     */
    public Slim4(IOTClient iotClient, IOTDeviceInfo iotDeviceInfo, Context context) {
        super(iotClient, iotDeviceInfo, context);
        iotDevice = new IOTMqDevice(iotClient, iotDeviceInfo, context);
        ecoRobotProtocol = new EcoRobotProtocol(iotDevice, context);
        ecoCommonRobot_json = new EcoRobotWuKongMqProtocol_json(iotDevice, context);
    }

    /**
     * Spot area get and set go straight to the ctl protocol; SpotArea messages pushed by the robot
     * are handled separately in setListener.
     */
    @Override
    public void GetSpotArea(final EcoRobotResponseListener<Area> ecoRobotResponseListener) {
        ecoRobotProtocol.GetSpotArea(ecoRobotResponseListener);
    }

    @Override
    public void SetSpotArea(Area area, EcoRobotResponseListener<Object> ecoRobotResponseListener) {
        ecoRobotProtocol.SetSpotArea(area, ecoRobotResponseListener);
    }

    /**
     * Two-step lookup: asks the robot for its current FW version, then passes it to the overload
     * below to query the update server. A failure in the first step is reported as ErrCode.comErr,
     * whatever its original code.
     */
    @Override
    public void GetNewestFwVersion(final IOTLanguage language, final EcoRobotResponseListener<NewVersionInfo> ecoRobotResponseListener) {
        GetVersion("FW", new EcoRobotResponseListener<String>() {
            @Override
            public void onErr(int errCode, String errMsg) {
                ecoRobotResponseListener.onErr(ErrCode.comErr, errMsg);
            }

            @Override
            public void onResult(String fwVersion) {
                GetNewestFwVersion(language, fwVersion, ecoRobotResponseListener);
            }
        });
    }

    /***
     * 固件升级
     */
    @Override
    public void StartFirmwareUpdate(final EcoRobotResponseListener<Object> ecoRobotResponseListener) {
        // Polling starts only after the robot accepts the update command, and only after the
        // caller's onResult has run.
        ecoRobotProtocol.UpdateFirmware(new EcoRobotResponseListener<Object>() {
            @Override
            public void onErr(int errCode, String errMsg) {
                ecoRobotResponseListener.onErr(errCode, errMsg);
            }

            @Override
            public void onResult(Object result) {
                ecoRobotResponseListener.onResult(result);
                startCheckUpdateResult();
            }
        });
    }

    /**
     * 获取升级状态
     */
    @Override
    public void GetUpdateStatus(final EcoRobotResponseListener<UpdateStatus> ecoRobotResponseListener) {

        // Besides returning the status, restarts version polling while the robot reports
        // DOWNLOADING or UPGRADING, so an update already in progress is still followed to its end.
        ecoRobotProtocol.GetUpdateStatus(new EcoRobotResponseListener<UpdateStatus>() {
            @Override
            public void onErr(int errCode, String errMsg) {
                ecoRobotResponseListener.onErr(errCode, errMsg);
            }

            @Override
            public void onResult(UpdateStatus result) {
                ecoRobotResponseListener.onResult(result);
                if (result.upgradeStatus == UpgradeStatus.DOWNLOADING || result.upgradeStatus == UpgradeStatus.UPGRADING) {
                    startCheckUpdateResult();
                }
            }
        });
    }

    /**
     * Records a MapS block index in arrayList. If the list is non-empty and the new index is more
     * than 5 above its last (largest) entry, the list is reset to just that index and the whole
     * map is refreshed. Otherwise the index is appended, the list is bubble-sorted ascending, and
     * the smallest entry is dropped once the size passes 5. Example: [10..14] plus 15 gives
     * [11..15]. Then [11..15] plus 21 (21 − 15 = 6) gives [21] and a refresh. A duplicate index is
     * stored again.
     */
    synchronized private void insertAndBubbleSort(Integer mapIndex, ArrayList<Integer> arrayList) {
        synchronized (Slim4.class) {
            // A null index leaves the list unchanged.
            if (mapIndex == null) return;
            //大于5直接刷图
            if (!arrayList.isEmpty() && mapIndex - arrayList.get(arrayList.size() - 1) > 5) {
                //刷新
                arrayList.clear();
                arrayList.add(mapIndex);
                this.RefreshMap(null);
                return;
            }
            arrayList.add(mapIndex);
            for (int i = 0; i < arrayList.size() - 1; i++) {
                for (int j = 0; j < arrayList.size() - 1 - i; j++) {
                    if (arrayList.get(j) > arrayList.get(j + 1)) {
                        Integer tmp = arrayList.get(j);
                        arrayList.set(j, arrayList.get(j + 1));
                        arrayList.set(j + 1, tmp);
                    }
                }
            }
            //移除多余的
            if (arrayList.size() > 5) {
                // Only one element is removed per call, which keeps the size at five because each
                // call adds at most one.
                arrayList.remove(0);
            }
        }
    }

    /**
     * 开始延时检查升级结果
     */
    private void startCheckUpdateResult() {
        // Because stop also nulls mTimer, the null check below always creates a new Timer here.
        stopCheckUpdateResult();
        startCheckTime = System.currentTimeMillis();
        if (mTimer == null)
            mTimer = new Timer();
//        【问题隔绝】在开启定时器前，先停止之前的定时器，达到幂等的作用。
        checkUpdateTask = new TimerTask() {
            @Override
            public void run() {
                // Incremented on every tick, whether or not earlier requests were answered, so the
                // count limit is reached after 120 ticks even if replies are slow.
                checkTimes++;
                Element element = DomUtils.getInstance().getDocument().createElement("ctl");
                element.setAttribute("id", RandomUtil.getReq_Resp_Id());
                element.setAttribute("td", "GetVersion");
                element.setAttribute("name", "FW");
                // Each request waits up to 15 s for its own reply. With a 5 s period, several
                // requests can be outstanding at once, and each reply runs the checks below.
                iotDevice.SendCtlWithCb(element, "", "", 15 * 1000, 0, new SendCtlListener() {
                    @Override
                    public void onErr(int errCode, String errMsg) {
                        // && binds tighter than ||. The run ends if 120 ticks have fired, or if a
                        // run is active (startCheckTime non-zero) and 600000 ms have passed since
                        // it began. A failed poll therefore ends the run only at the limit,
                        // reporting 1000 with the saved old version and an empty new version.
                        if (checkTimes >= checkCount || 0l != startCheckTime && System.currentTimeMillis() - startCheckTime >= checkCount * period) {
                            // Copied before stop, which clears lastVersion.
                            String oldVersion = lastVersion;
                            stopCheckUpdateResult();
                            ((EcoAllRobotListener) ecoRobotListener).onUpdateResult(1000);
                            ((EcoAllRobotListener) ecoRobotListener).onUpdateResult(1000, oldVersion, "");
                        }
                    }

                    @Override
                    public void onReceiveCtl(Element element) {
                        // Replies other than ok skip the version comparison and go straight to the
                        // limit check below.
                        if ("ok".equals(DomUtils.getInstance().getNodeAttribute(element, "ret"))) {
                            String newVersion = null;
                            NodeList childNodes = element.getChildNodes();
                            // Takes the text of the first child whose name attribute is FW; if
                            // none matches, newVersion stays null.
                            for (int j = 0; j < childNodes.getLength(); j++) {
                                Node item = childNodes.item(j);
                                if ("FW".equals(DomUtils.getInstance().getNodeAttribute(item, "name"))) {
                                    newVersion = item.getTextContent();
                                    break;
                                }
                            }
                            // The first ok reply only sets the baseline. A later reply with a
                            // different version ends the run as a success. For example, baseline
                            // 1.0.3 followed by 1.0.4 reports 0 with both versions.
                            if (lastVersion == null) {
                                lastVersion = newVersion;
                                return;
                            } else if (!lastVersion.equals(newVersion)) {
                                String oldVersion = lastVersion;
                                stopCheckUpdateResult();
                                ((EcoAllRobotListener) ecoRobotListener).onUpdateResult(0);
                                ((EcoAllRobotListener) ecoRobotListener).onUpdateResult(0, oldVersion, newVersion);
                                return;
                            }
                        }
                        // Same limit check as in onErr. It is reached by non-ok replies and by ok
                        // replies whose version is unchanged.
                        if (checkTimes >= checkCount || 0l != startCheckTime && System.currentTimeMillis() - startCheckTime >= checkCount * period) {
                            String oldVersion = lastVersion;
                            stopCheckUpdateResult();
                            ((EcoAllRobotListener) ecoRobotListener).onUpdateResult(1000);
                            ((EcoAllRobotListener) ecoRobotListener).onUpdateResult(1000, oldVersion, "");
                        }
                    }
                });
            }
        };
        // First tick after 500 ms, then one every period ms.
        mTimer.schedule(checkUpdateTask, 500, period);
    }

    /**
     * 停止检查升级结果
     */
    private void stopCheckUpdateResult() {
        // Cancels the task and the Timer, then resets lastVersion, checkTimes and startCheckTime
        // so the next run starts from zero. Calling it when nothing is running does no harm.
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
        startCheckTime = 0l;
    }


    /**
     * 补齐最新的地图
     */
    public void calLostMap(ArrayList<Integer> ints) {
        // Requests missing MapS blocks just below the newest index, under the class lock. Example:
        // with ints = [3, 5] it checks 5 and 4 (newest minus 0 and minus 1); 4 is absent, so block
        // "00004" is pulled. Each block that arrives is drawn into mapInfo, onMapChange fires, and
        // its index is inserted into this same list.
        synchronized (Slim4.class) {
            // A null or empty list gives no newest index to work from.
            if (ints == null || ints.size() == 0) return;
            // With more than five entries, the oldest is dropped and the method recurses until
            // five remain. The outer call then goes on with its own loop over the trimmed list.
            if (ints.size() > 5) {
                ints.remove(0);
                calLostMap(ints);
            }
            //如果中间少了区块 补齐
            for (int i = 0; i < ints.size(); i++) {
                //取最新的index
                Integer finalI = ints.get(ints.size() - 1) - i;
                if (!ints.contains(finalI)) {
                    //补齐中间丢失的
                    String s = finalI.toString();
                    // Left-pads with zeros to five digits, so 42 becomes "00042"; indices of five
                    // or more digits are sent unchanged.
                    int padding = 5 - s.length();
                    for (int j = 0; j < padding; j++) {
                        s = "0" + s;
                    }
                    final String finalIndex = s;
                    // Pull errors are ignored. The gap is still missing from the list, so the next
                    // calLostMap call requests it again.
                    ecoRobotProtocol.PullLMapS_Protocol(s, new EcoRobotResponseListener<String>() {
                        @Override
                        public void onErr(int errCode, String errMsg) {
                        }

                        @Override
                        public void onResult(String result) {
                            // Each cell takes seven characters: a three-digit x, a three-digit y
                            // and a one-digit value. A reply whose length is not a multiple of 7
                            // is dropped whole.
                            if (TextUtils.isEmpty(result) || result.length() % 7 != 0) {
                                return;
                            }
                            for (int i = 0; i < result.length() / 7; i++) {
                                // For example, "0120341" gives x = 12, y = 34 and value 1.
                                final int x = Integer.valueOf(result.substring(i * 7, i * 7 + 3));
                                final int y = Integer.valueOf(result.substring(i * 7 + 3, i * 7 + 6));
                                final byte value = Integer.valueOf(result.substring(i * 7 + 6, i * 7 + 7)).byteValue();
                                mapInfo.UpdateMapBufferWithXY(x, y, value);
                            }
                            mapChangeListener.onMapChange(mapInfo);
                            // If the padded index cannot be parsed back, the exception is ignored:
                            // the cells stay drawn, but the index is not recorded.
                            try {
                                //插入进数组并排序
                                insertAndBubbleSort(Integer.valueOf(finalIndex), ints);
                            } catch (Exception e) {
                                ;//忽略转型异常
                            }
                        }
                    });
                }
            }
        }
    }

    @Override
    public void GetSleepStatus(EcoRobotResponseListener<String> ecoRobotResponseListener) {
        ecoRobotProtocol.GetSleepStatus(ecoRobotResponseListener);
    }

    @Override
    public void AddSched(final Schedule sched, final EcoRobotResponseListener<Object> ecoRobotResponseListener) {
        // The robot's time zone is pushed before every schedule change. If the stored entry host
        // equals the China LB value, the offset is fixed at 480 minutes (UTC+8). Otherwise it is
        // the raw zone offset plus the current DST offset, in ms, divided by 60000; for example,
        // (3600000 + 3600000) / 60000 = 120.
        int offsetInMinutes = 0;
        if (IOTLB.LB_China.getValue().LB.equals(ParamKey.getParam(context, ParamKey.enterHostKey))) {
            offsetInMinutes = 480;
        } else {
            Calendar calendar = Calendar.getInstance();
            offsetInMinutes = (int) ((calendar.getTimeZone().getRawOffset() + calendar.get(Calendar.DST_OFFSET)) / 60000);
        }
        // The schedule is sent only after SetTZ succeeds. A SetTZ error goes to the caller, and no
        // schedule is sent.
        ecoCommonRobot_json.SetTZ("", offsetInMinutes, null, new EcoRobotResponseListener<Object>() {
            @Override
            public void onErr(int errCode, String errMsg) {
                ecoRobotResponseListener.onErr(errCode, errMsg);
            }

            @Override
            public void onResult(Object result) {
                ecoRobotProtocol.AddSched_Protocol(sched, ecoRobotResponseListener);

            }
        });

    }

    @Override
    public void ModSched(final String scheddid, final Schedule modSched, final EcoRobotResponseListener<Object>
            ecoRobotResponseListener) {
        // Same time-zone step as AddSched, done before the schedule with the given id is modified.
        int offsetInMinutes = 0;
        if (IOTLB.LB_China.getValue().LB.equals(ParamKey.getParam(context, ParamKey.enterHostKey))) {
            offsetInMinutes = 480;
        } else {
            Calendar calendar = Calendar.getInstance();
            offsetInMinutes = (int) ((calendar.getTimeZone().getRawOffset() + calendar.get(Calendar.DST_OFFSET)) / 60000);
        }
        ecoCommonRobot_json.SetTZ("", offsetInMinutes, null, new EcoRobotResponseListener<Object>() {
            @Override
            public void onErr(int errCode, String errMsg) {
                ecoRobotResponseListener.onErr(errCode, errMsg);
            }

            @Override
            public void onResult(Object result) {
                ecoRobotProtocol.ModSched_Protocol(scheddid, modSched, ecoRobotResponseListener);
            }
        });
    }

    @Override
    public void GetMapSt(EcoRobotResponseListener<MapBuildState> ecoRobotResponseListener) {
        ecoRobotProtocol.GetMapSt_Protocol(ecoRobotResponseListener);
    }

    @Override
    public void SetTime(long timestamp, int zone, int dst, EcoRobotResponseListener<Object> ecoRobotResponseListener) {
    }

    @Override
    public void SetTime(long milliseconds, int zone, EcoRobotResponseListener<Object> result) {

    }

    /**
     * Registers a wrapper with the ctl protocol, then stores the caller's listener in the field.
     * Inside the wrapper, ecoRobotListener refers to the captured parameter, so its null checks
     * test the caller's listener. The polling callbacks instead read the field and cast it to
     * EcoAllRobotListener.
     */
    @Override
    public void setListener(EcoAllRobotListener ecoRobotListener) {
        ecoRobotProtocol.SetListener(new EcoAllRobotListener() {
            @Override
            public void onWaterBoxInfo(String waterBox) {
                if (ecoRobotListener != null)
                    ecoRobotListener.onWaterBoxInfo(waterBox);
            }

            @Override
            public void offLine() {
                if (ecoRobotListener != null)
                    ecoRobotListener.offLine();
            }

            @Override
            public void onErr(ArrayList<DeviceErr> arrayList) {
                if (ecoRobotListener != null)
                    ecoRobotListener.onErr(arrayList);
                // If noErrorIn finds no error, the cached error is cleared; otherwise it is set to
                // HOST_HANG, which then feeds parseAppWorkMode.
                if (noErrorIn(arrayList)) {
                    _deviceErr = null;
                } else {
                    _deviceErr = DeviceErr.HOST_HANG;
                }
                // onAppWorkMode fires only on a change: the new mode and the current mode must
                // both be non-null and differ. This path never sets _appWorkMode from null.
                AppWorkMode tmp = parseAppWorkMode(_chargeState, _cleanState, _deviceErr);
                if (tmp != null && _appWorkMode != null && _appWorkMode != tmp) {
                    _appWorkMode = tmp;
                    if (ecoRobotListener != null)
                        ecoRobotListener.onAppWorkMode(tmp);
                }

            }

            @Override
            public void onDustCase(String dustCase) {
                if (ecoRobotListener != null)
                    ecoRobotListener.onDustCase(dustCase);
            }

            @Override
            public void onEvent(EventType eventType) {
                if (ecoRobotListener != null)
                    ecoRobotListener.onEvent(eventType);
            }

            @Override
            public void onChargeState(ChargeSt chargeSt) {
                if (ecoRobotListener != null)
                    ecoRobotListener.onChargeState(chargeSt);
            }

            @Override
            public void onBatteryInfo(String battery) {
                if (ecoRobotListener != null)
                    ecoRobotListener.onBatteryInfo(battery);
            }

            @Override
            public void onCleanReport(CleanState cleanState) {
                if (ecoRobotListener != null)
                    ecoRobotListener.onCleanReport(cleanState);
                // The cache is updated after the caller is notified, then the work mode is
                // recomputed as in onErr.
                _cleanState = cleanState;
                AppWorkMode tmp = parseAppWorkMode(_chargeState, _cleanState, _deviceErr);
                if (tmp != null && _appWorkMode != null && _appWorkMode != tmp) {
                    _appWorkMode = tmp;
                    if (ecoRobotListener != null)
                        ecoRobotListener.onAppWorkMode(tmp);
                }
            }

            @Override
            public void onCleanStatistics(CleanStatistics cleanStatistics) {
                if (ecoRobotListener != null)
                    ecoRobotListener.onCleanStatistics(cleanStatistics);
            }

            @Override
            public void onLifeSpan(ComponentLifespan componentLifespan) {
                if (ecoRobotListener != null)
                    ecoRobotListener.onLifeSpan(componentLifespan);
            }

            @Override
            public void onAppWorkMode(AppWorkMode appWorkMode) {
                if (ecoRobotListener != null)
                    ecoRobotListener.onAppWorkMode(appWorkMode);
            }

            @Override
            public void onLine() {
                if (ecoRobotListener != null)
                    ecoRobotListener.onLine();
            }

            @Override
            public void onChargeGoingFail(boolean fail) {
                if (ecoRobotListener != null)
                    ecoRobotListener.onChargeGoingFail(fail);
            }

            @Override
            public void onPowerOff(String container, PowerOffReason powerOffReason) {
                if (ecoRobotListener != null)
                    ecoRobotListener.onPowerOff(container, powerOffReason);
            }

            @Override
            public void onActionError(int cmdID, String tag, String container) {
                if (ecoRobotListener != null)
                    ecoRobotListener.onActionError(cmdID, tag, container);
            }

            @Override
            public void onChargeState(ChargeState chargeState, ChargeGoingReason chargeGoingReason) {
                if (ecoRobotListener != null)
                    ecoRobotListener.onChargeState(chargeState, chargeGoingReason);
                // Same pattern for the charge state: cache it, recompute, and emit only on a
                // change.
                _chargeState = chargeState;
                AppWorkMode tmp = parseAppWorkMode(_chargeState, _cleanState, _deviceErr);
                if (tmp != null && _appWorkMode != null && _appWorkMode != tmp) {
                    _appWorkMode = tmp;
                    if (ecoRobotListener != null)
                        ecoRobotListener.onAppWorkMode(tmp);
                }
            }

            //ctl
            @Override
            public void onRecevieCtl(Element element) {
                // Dispatches pushed ctl messages by their td attribute.
                String td = DomUtils.getInstance().getNodeAttribute(element, "td");
                // A MapS message carries one map block: i is the map id, o the bounding box, f the
                // block index and p the packed cells.
                if ("MapS".equals(td) && mapChangeListener != null) {
                    String index = null;
                    boolean parsed = false;
                    try {
                        String sI = DomUtils.getInstance().getNodeAttribute(element, "i");
                        // A missing i becomes -1 and is ignored. A different map id replaces
                        // mapInfo.mapId and triggers a full RefreshMap instead of merging the
                        // block; the return skips the rest of this handler.
                        int i = Integer.valueOf(TextUtils.isEmpty(sI) ? "-1" : DomUtils.getInstance().getNodeAttribute(element, "i"));
                        if (i != -1 && i != mapInfo.mapId) {
                            mapInfo.mapId = i;
                            RefreshMap(null);
                            return;
                        }
                        String tmpo = DomUtils.getInstance().getNodeAttribute(element, "o");
                        if (!TextUtils.isEmpty(tmpo)) {
                            // o holds x1,y1,x2,y2. The first pair becomes boxTopLeft and the
                            // second boxButtomRight; with fewer than four values the box is left
                            // unchanged.
                            String[] origStrings = tmpo.split(",");
                            if (origStrings.length >= 4) {
                                Float x = Float.valueOf(origStrings[0]);
                                Float y = Float.valueOf(origStrings[1]);
                                mapInfo.boxTopLeft = new Position(x, y);
                                x = Float.valueOf(origStrings[2]);
                                y = Float.valueOf(origStrings[3]);
                                mapInfo.boxButtomRight = new Position(x, y);
                            }
                        }
                        //解析indexcalMapIndex
                        index = DomUtils.getInstance().getNodeAttribute(element, "f");
                        String tmp = DomUtils.getInstance().getNodeAttribute(element, "p");
                        // Same seven-character cell format as in calLostMap. Only a non-empty p
                        // whose length is a multiple of 7 counts as parsed.
                        if (!TextUtils.isEmpty(tmp) && tmp.length() % 7 == 0) {
                            for (int f = 0; f < tmp.length() / 7; f++) {
                                final int x = Integer.valueOf(tmp.substring(f * 7, f * 7 + 3));
                                final int y = Integer.valueOf(tmp.substring(f * 7 + 3, f * 7 + 6));
                                final byte value = Integer.valueOf(tmp.substring(f * 7 + 6, f * 7 + 7)).byteValue();
                                mapInfo.UpdateMapBufferWithXY(x, y, value);
                            }
                            mapChangeListener.onMapChange(mapInfo);
                            parsed = true;
                        }
                    } catch (Exception e) {
                        // Any parse error is printed and leaves parsed false, so the block's index
                        // is not recorded.
                        e.printStackTrace();
                    }
                    // The index is recorded only after its cells were drawn, and then gaps below
                    // the newest index are requested. A missing or non-numeric f makes
                    // Integer.valueOf throw, and that exception is ignored.
                    if (parsed) {
                        try {
                            //插入进数组并排序
                            insertAndBubbleSort(Integer.valueOf(index), mapInds);
                            //如果中间少了区块 补齐
                            calLostMap(mapInds);
                        } catch (Exception e) {
                            ;//忽略转型异常
                        }
                    }
                }
                // x and y are copied only when present, so an absent coordinate keeps Area's
                // default value.
                if ("SpotArea".equals(td)) {
                    Area area = new Area();
                    String tmp = DomUtils.getInstance().getNodeAttribute(element, "x");
                    String tmp1 = DomUtils.getInstance().getNodeAttribute(element, "y");
                    if (!TextUtils.isEmpty(tmp)) {
                        area.x = Float.valueOf(tmp);
                    }
                    if (!TextUtils.isEmpty(tmp1)) {
                        area.y = Float.valueOf(tmp1);
                    }
                    ecoRobotListener.onSpotArea(area);
                } else if ("UpdateResult".equals(td)) {
                    //收到ok则说明 升级成功
                    if ("ok".equals(DomUtils.getInstance().getNodeAttribute(element, "ret"))) {
                        // The old version is saved before stop clears it. Success is reported
                        // twice: at once with an empty new version, then again with the version
                        // that GetVersion fetches. If that fetch fails, only the first report is
                        // made.
                        final String oldVersion = lastVersion;
                        stopCheckUpdateResult();
                        if (ecoRobotListener != null) {
                            ecoRobotListener.onUpdateResult(0);
                            ecoRobotListener.onUpdateResult(0, oldVersion, "");
                        }
                        GetVersion("FW", new EcoRobotResponseListener<String>() {
                            @Override
                            public void onErr(int errCode, String errMsg) {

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
                        //收到nok则 升级失败
                        int i = Integer.parseInt(DomUtils.getInstance().getNodeAttribute(element, "errno"));
                        // Any ret other than ok is a failure, and errno, parsed above, becomes the
                        // result code.
                        String oldVersion = lastVersion;
                        stopCheckUpdateResult();
                        if (ecoRobotListener != null) {
                            ecoRobotListener.onUpdateResult(i);
                            ecoRobotListener.onUpdateResult(i, oldVersion, "");
                        }
                    }
                } else if ("SleepStatus".equals(td)) {
                    ecoRobotListener.onSleepStatus(DomUtils.getInstance().getNodeAttribute(element, "st"));
                } else if ("WorkMode".equals(td)) {
                    ecoRobotListener.onWorkMode(CleanMode.getEnum(DomUtils.getInstance().getNodeAttribute(element, "WorkMode")));
                } else if ("Progress".equals(td)) {
                    ecoRobotListener.onProgress(new Progress(DomUtils.getInstance().getNodeAttribute(element, "progress")));
                }
            }

            @Override
            public void onRobotChargePosionChange(Position position) {
                if (ecoRobotListener != null)
                    ecoRobotListener.onRobotChargePosionChange(position);
            }

            @Override
            public void onSched(ArrayList<Schedule> arrayList) {
                if (ecoRobotListener != null)
                    ecoRobotListener.onSched(arrayList);
            }

            @Override
            public void onMapSt(MapBuildState mapBuildState) {
                if (ecoRobotListener != null)
                    ecoRobotListener.onMapSt(mapBuildState);
                // While the robot reports the map as BUILDING, every map-state report triggers a
                // full map refresh.
                if (mapBuildState != null && mapBuildState.mapStatus != null && mapBuildState.mapStatus == MapBuildStatus.BUILDING) {
                    RefreshMap(null);
                }
            }

            @Override
            public void onRobotPosionChange(DevicePosition position) {
                if (ecoRobotListener != null)
                    ecoRobotListener.onRobotPosionChange(position);
            }
        });
        this.ecoRobotListener = ecoRobotListener;
    }

    @Override
    public void setListener(EcoRobotListener ecoRobotListener) {
        // The plain listener type is refused because the update-result callbacks cast the stored
        // listener to EcoAllRobotListener.
        throw new RuntimeException("please use EcoAllRobotListener");
    }

    /**
     * No-op: map changes reach mapChangeListener through the MapS messages handled in setListener.
     */
    @Override
    public void StartMonitorMapChange() {
        //nothing
    }

    @Override
    public void StopMonitorMapChange() {
        //nothing
    }

    @Override
    public void GetNetInfo(final EcoRobotResponseListener<EcoRobotNetInfo> ecoRobotResponseListener) {
        ecoCommonRobot_json.GetNetInfo(ecoRobotResponseListener);
    }

    @Override
    public void GetCleanSpeed(final EcoRobotResponseListener<CleanSpeed> ecoRobotResponseListener) {
        ecoRobotProtocol.GetCleanSpeed(ecoRobotResponseListener);
    }

    @Override
    public void SetCleanSpeed(CleanSpeed cleanSpeed, EcoRobotResponseListener<Object> ecoRobotResponseListener) {
        ecoRobotProtocol.SetCleanSpeed(cleanSpeed, ecoRobotResponseListener);
    }

    /**
     * Queries the download host for the latest firmware of this device class. The class path
     * segment is the device type's class, or the mid when the type is null. The query carries
     * values from the device info, currentVersion, module fw0 and a millisecond timestamp, plus
     * lang when a language is given.
     */
    @Override
    public void GetNewestFwVersion(IOTLanguage language, String currentVersion, final EcoRobotResponseListener<NewVersionInfo> ecoRobotResponseListener) {
        StringBuffer urlBuffer = new StringBuffer();
        urlBuffer.append(String.format("https://%s/products/wukong/class/%s/firmware/latest.json?did=%s&sn=%s&ver=%s&module=%s&ts=%s", DataParseUtil.getDlUrl(context), iotDevice.getDeviceInfo().iotDeviceType == null ? iotDevice.getDeviceInfo().mid : iotDevice.getDeviceInfo().iotDeviceType.getCls(), iotDevice.getDeviceInfo().sn, iotDevice.getDeviceInfo().name, currentVersion, "fw0", System.currentTimeMillis() + ""));
        if (language != null) {
            urlBuffer.append("&lang=" + language.getValue());
        }
        NetRequestUtil.getInstance(context).addStringRequest(urlBuffer.toString(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                SLog.i("NewVersion", response);
                try {
                    NewVersionInfo newVersionInfo = new NewVersionInfo();
                    JSONObject jsonObject = new JSONObject(response);
                    // version is required: getString throws JSONException when it is absent, and
                    // that is reported as jsonDataErr. changeLog is optional and is base64-decoded
                    // from the fw0 object; force defaults to false.
                    newVersionInfo.version = jsonObject.getString("version");
                    if (jsonObject.has("fw0")) {
                        JSONObject fw0 = jsonObject.getJSONObject("fw0");
                        if (fw0.has("changeLog"))
                            newVersionInfo.changeLog = new String(DataParseUtil.getFromBase64(fw0.getString("changeLog")));
                    }
                    newVersionInfo.force = jsonObject.optBoolean("force", false);
                    ecoRobotResponseListener.onResult(newVersionInfo);
                } catch (JSONException e) {
                    e.printStackTrace();
                    ecoRobotResponseListener.onErr(ErrCode.jsonDataErr, e.getMessage());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Volley network and HTTP failures become ErrCode.comErr, carrying Volley's
                // message.
                error.printStackTrace();
                ecoRobotResponseListener.onErr(ErrCode.comErr, error.getMessage());
            }

        });
    }

    @Override
    public void GetWKVer(final EcoRobotResponseListener<EcoRobotWKVer> ecoRobotResponseListener) {
        ecoCommonRobot_json.GetWKVer(ecoRobotResponseListener);
    }
}
