/*
 * Drives a cleaning robot's control screen by sending status queries and commands through robotApi
 * and reacting to cached values in its data store. onStart issues the full set of status queries
 * and sets initialized when done. onResumeUi re-runs a smaller set. onDataChanged dispatches on
 * the changed store key: clean info, events, relocation state or MQTT online state. A reconnect
 * re-runs onStart, but only after initialized is set. Clean-info changes feed handleBreakPoint,
 * which either pulls the map once for a paused auto clean or decides whether the map's break point
 * is kept or cleared. Command methods share one failure rule: only the two timeout codes produce a
 * toast.
 */
package com.obrinex.robot.robot.clean;

import android.text.TextUtils;

import com.obrinex.robot.map.cache.ApiCallback;
import com.obrinex.robot.clean.bottom.CleanPanelHost;
import com.obrinex.robot.clean.bottom.CleanStep;
import com.obrinex.robot.multilang.MultiLangBuilder;
import com.obrinex.robot.robot.dr935.DR935Manager;
import com.obrinex.robot.robot.d700.worklogsync.NewRecordListener;
import com.obrinex.robot.robot.module.overlay.controller.GuideController;
import com.obrinex.robot.robot.module.util.TypeUtil;
import com.obrinex.robot.robot.more.worklog.WorkLogCleanLog;
import com.obrinex.robot.robotdata.ecoprotocol.AbstractEcoRobot;
import com.obrinex.robot.robotdata.ecoprotocol.api.APIErrorCode;
import com.obrinex.robot.robotdata.ecoprotocol.api.BaseRespBody;
import com.obrinex.robot.robotdata.ecoprotocol.api.RespHeader;
import com.obrinex.robot.robotdata.ecoprotocol.data.Battery;
import com.obrinex.robot.robotdata.ecoprotocol.data.Block;
import com.obrinex.robot.robotdata.ecoprotocol.data.BreakPoint;
import com.obrinex.robot.robotdata.ecoprotocol.data.BreakPointStatus;
import com.obrinex.robot.robotdata.ecoprotocol.data.ChargeState;
import com.obrinex.robot.robotdata.ecoprotocol.data.Clean;
import com.obrinex.robot.robotdata.ecoprotocol.data.CleanInfo;
import com.obrinex.robot.robotdata.ecoprotocol.data.DeviceError;
import com.obrinex.robot.robotdata.ecoprotocol.data.Event;
import com.obrinex.robot.robotdata.ecoprotocol.data.LifeSpan;
import com.obrinex.robot.robotdata.ecoprotocol.data.Pos;
import com.obrinex.robot.robotdata.ecoprotocol.data.RelocationState;
import com.obrinex.robot.robotdata.ecoprotocol.data.Sched;
import com.obrinex.robot.robotdata.ecoprotocol.data.Sleep;
import com.obrinex.robot.robotdata.ecoprotocol.data.StatisticsData;
import com.obrinex.robot.robotdata.ecoprotocol.data.WaterInfo;
import com.obrinex.robot.util.Logger;
import com.obrinex.robot.util.VersionUtils;
import com.elnolor.lib_iot_client.robot.EcoRobotResponseListener;
import com.google.gson.Gson;

import java.util.ArrayList;

public class CleanPresenter extends DR935Manager implements NewRecordListener {
    public static final String TAG = "d";

    /**
     * Set at the end of onStart and never cleared here; an MQTT "connected" change re-runs onStart
     * only once this is true, so a reconnect before the first start does nothing extra.
     */
    protected boolean initialized = false;
    protected RelocationState relocationState;
    /**
     * Guards the paused-auto-clean map pull in handleBreakPoint; this class only ever sets it to
     * true, so that pull happens at most once per presenter.
     */
    protected boolean mapPulled;
    /**
     * Receives the result of getLastCleanLog in onNewRecord, so setWorkLogListener must be called
     * before a new record arrives.
     */
    protected EcoRobotResponseListener<WorkLogCleanLog> workLogListener;
    protected long lastSyncTime;


    public CleanPresenter(AbstractEcoRobot robot, CleanPanelHost view) {
        super(robot,view);

    }

    /**
     * Walks the startup checks again against the cached state and resets the view.
     */
    protected void updateState() {
        // Passing true lets the relocation branch of runStateMachine also reset the view.
        runStateMachine(true);
    }

    /**
     * Both checks must hold: the clean state is "clean" and the cached clean info has type "auto".
     * In any other case no map refresh is requested.
     */
    protected void pullMapIfAutoClean() {
        if ("clean".equalsIgnoreCase(getCleanState2())) {
            CleanInfo cleanInfo = (CleanInfo) robotApi.getDataStore().get("CALCED_cleaninfo");
            if ("auto".equals(cleanInfo.getCleanState().getType())) {
                // need pull map
                refreshMap();
            }
        }
    }


    @Override
    public void onResumeUi() {
        updateState(); // 先更新一次当前状态
        // Only the clean-info reply acts on its result: it may pull the map and then re-runs
        // updateState with the fresh data. The other replies below are ignored on success and only
        // logged on failure.
        robotApi.getCleanInfo(new ApiCallback<CleanInfo>() {
            @Override
            public void onSuccess(RespHeader resphHeader, BaseRespBody<CleanInfo> resp) {
                Logger.debug(TAG,  new Gson().toJson(resp));
                pullMapIfAutoClean();

                updateState();

            }

            @Override
            public void onFail(int err, String msg) {
                Logger.debug(TAG, "error " + err + " " + msg);
            }
        });
        robotApi.getChargeState(new ApiCallback<ChargeState>() {
            @Override
            public void onSuccess(RespHeader resphHeader, BaseRespBody<ChargeState> resp) {
            }

            @Override
            public void onFail(int err, String msg) {
                Logger.debug(TAG, "error " + err + " " + msg);
            }
        });
        robotApi.getSleep(new ApiCallback<Sleep>() {
            @Override
            public void onSuccess(RespHeader resphHeader, BaseRespBody<Sleep> resp) {
            }

            @Override
            public void onFail(int err, String msg) {
                Logger.debug(TAG, "error " + err + " " + msg);
            }
        });
        // Asks for the remaining life of these three components; the reply body is not used here.
        robotApi.getLifeSpan(new String[]{"brush","sideBrush","heap"}, new ApiCallback<ArrayList<LifeSpan>>() {
            @Override
            public void onSuccess(RespHeader resphHeader, BaseRespBody<ArrayList<LifeSpan>> resp) {
            }

            @Override
            public void onFail(int err, String msg) {
                Logger.debug(TAG, "error " + err + " " + msg);
            }
        });
        robotApi.getSched(new ApiCallback<ArrayList<Sched>>() {
            @Override
            public void onSuccess(RespHeader resphHeader, BaseRespBody<ArrayList<Sched>> resp) {
            }

            @Override
            public void onFail(int err, String msg) {
                Logger.debug(TAG, "error " + err + " " + msg);
            }
        });
        // Failures of this query are dropped without a log, unlike the other queries.
        robotApi.getBreakPointStatus(new ApiCallback<BreakPointStatus>() {
            @Override
            public void onSuccess(RespHeader resphHeader, BaseRespBody<BreakPointStatus> resp) {
            }

            @Override
            public void onFail(int err, String msg) {
            }
        });
        robotApi.getError(new ApiCallback<DeviceError>() {
            @Override
            public void onSuccess(RespHeader resphHeader, BaseRespBody<DeviceError> resp) {
                Logger.debug(TAG, new Gson().toJson(resp));
            }

            @Override
            public void onFail(int err, String msg) {
                Logger.debug(TAG, "error " + err + " " + msg);
            }
        });
    }


    @Override
    public void stopClean() {
        // A stop request carries only the action "stop", with no type or content.
        Clean cleanReq = new Clean();
        cleanReq.setAct("stop");
        robotApi.clean(cleanReq, new ApiCallback() {
            @Override
            public void onSuccess(RespHeader resphHeader, BaseRespBody resp) {
            }

            @Override
            public void onFail(int err, String msg) {
                // Only IOT or device response timeouts show the upload-timeout toast; any other
                // error code is silently ignored.
                if (APIErrorCode.IOT_RESP_TIMEOUT.intValue() == err || APIErrorCode.DEVICE_RESP_TIMEOUT.intValue() == err) {
                    robotView.showToast(MultiLangBuilder.getLoader().getString("hint_timeout_upload"));
                }
            }
        });
    }

    protected void requestProtocolStatus() {
        // The cached header must really be a RespHeader. The flag is set only when the firmware
        // version is non-empty and VersionUtils.compare against getSoundVolumeMinVersion returns
        // zero or more.
        Object object = robotApi.getDataStore().get("CALCED_resp_header");
        if (TypeUtil.isClassNamed(object, RespHeader.class.getName())) {
            RespHeader header = (RespHeader) object;
            String ver = header.getFwVer();
            if (!TextUtils.isEmpty(ver) && VersionUtils.compare(ver, getSoundVolumeMinVersion()) >= 0) {
                Logger.info(TAG, "=== support sound volume " + getSoundVolumeMinVersion());
                // Only ever sets the attribute to true; a lower or missing version leaves whatever
                // value was already there.
                robotApi.getAttributes().put("deebot_voice", true);
            }

        }
    }

    // 降低电量时的滚回断点处理
    protected void handleBreakPoint() {

        // While cleaning, only a paused auto clean acts, pulling the map once; other cleaning
        // sub-states neither pull nor clear. Outside cleaning, the break point is kept only when
        // the robot goes charging because the battery is low and the robot reports an enabled
        // break point.
        if ("clean".equalsIgnoreCase(getCleanState2())) {
            CleanInfo cleanInfo = (CleanInfo) robotApi.getDataStore().get("CALCED_cleaninfo");
            if ("auto".equalsIgnoreCase(cleanInfo.getCleanState().getType())) {
                if ("pause".equalsIgnoreCase(cleanInfo.getCleanState().getMotionState())) {
                    if (!mapPulled) {
                        mapPulled = true;
                        Logger.info(TAG, "=== break point pull map");
                        pullMapIfAutoClean();
                    }
                }
            }


        } else {
            // Example: state "goCharging" with trigger "batteryLow" queries the robot. Trigger
            // "app" clears at once. State "idle" falls to the final else and also clears.
            if ("goCharging".equalsIgnoreCase(getCleanState2())) {
                CleanInfo cleanInfo = (CleanInfo) robotApi.getDataStore().get("CALCED_cleaninfo");
                if ("batteryLow".equalsIgnoreCase(cleanInfo.getTrigger())) {
                    robotApi.getBreakPoint(new ApiCallback<BreakPoint>() {
                        @Override
                        public void onSuccess(RespHeader respHeader, BaseRespBody<BreakPoint> resp) {
                            BreakPoint breakPoint = resp.getData();
                            // Only enable equal to 1 keeps the break point; a null body or any
                            // other enable value clears it, as does a failed query.
                            if (breakPoint != null && breakPoint.getEnable().intValue() == 1) {
                                Logger.info(TAG, "=== break point go charge");
                            } else {
                                Logger.info(TAG, "=== break point go charge can't get break point");
                                mapApi.clearBreakPoint();
                            }
                        }

                        @Override
                        public void onFail(int errorCode, String errorMsg) {
                            Logger.info(TAG, "=== break point go charge failed get break point");
                            mapApi.clearBreakPoint();
                        }
                    });
                } else {
                    Logger.info(TAG, "=== break point not lower battery go charge");
                    mapApi.clearBreakPoint();
                }

            } else {
                Logger.info(TAG, "=== break point not go charge " + getCleanState2());
                mapApi.clearBreakPoint();

            }
        }
    }

    protected void handleRelocationState() {
        Object object = robotApi.getDataStore().get("CALCED_relocationstate");
        // The type check also rejects a missing entry, so the view only ever receives a real
        // RelocationState.
        if (TypeUtil.isClassNamed(object, RelocationState.class.getName())) {
            RelocationState state = (RelocationState) object;
            if (state != null) {
                robotView.setRelocationState(state);
            }
        }
    }


    @Override
    public String getMapState() {
        return "none";
    }

    @Override
    public int getDefaultMode() {
        return 1;
    }

    /**
     * Returning true makes runStateMachine start the script guide during relocation until the
     * device's guide flag is set.
     */
    @Override
    public boolean isGuideEnabled() {
        return true;
    }

    @Override
    public boolean isHidden() {
        return true;
    }


    /**
     * Stored as-is and passed to getLastCleanLog on each new record; null is not rejected.
     */
    public void setWorkLogListener(EcoRobotResponseListener<WorkLogCleanLog> l) {
        this.workLogListener = l;
    }


    @Override
    public void pauseOrResumeClean(boolean pause) {
        Clean cleanReq = new Clean();
        // True sends "pause", false sends "resume"; failures follow the same timeout-only toast
        // rule as stopClean.
        cleanReq.setAct(pause?"pause":"resume");
        robotApi.clean(cleanReq, new ApiCallback() {
            @Override
            public void onSuccess(RespHeader resphHeader, BaseRespBody resp) {}

            @Override
            public void onFail(int err, String msg) {
                if (APIErrorCode.IOT_RESP_TIMEOUT.intValue() == err || APIErrorCode.DEVICE_RESP_TIMEOUT.intValue() == err) {
                    robotView.showToast(MultiLangBuilder.getLoader().getString("hint_timeout_upload"));
                }
            }
        });
    }

    @Override
    protected boolean hasMapState() {
        return true;
    }

    @Override
    protected boolean isPrivacyAccepted() {
        return true;
    }

    @Override
    protected boolean shouldShowPrivacy() {
        return false;
    }

    @Override
    protected void runStateMachine(boolean isStart) { //处理初始状态 重定位
        // Only the RELOCATING view state is handled here; every other state goes to the base state
        // machine. The guide runs first if it is enabled and this device has not yet completed it.
        // Otherwise suction is set to DEFAULT and the machine re-runs with isStart false, so the
        // recursive call never resets. Only the outer call that came in with true resets the view.
        if (robotView.getRobotState() == CleanStep.RELOCATING) {
            if (isGuideEnabled() && !GuideController.getControlFlag(robotView.getContext(), robotApi.getState().deviceId)) {
                robotView.startScriptGuide();
            } else {
                robotView.setSuctionLevel(CleanStep.DEFAULT);
                runStateMachine(false);
                if (isStart) {
                    robotView.reset();
                }
            }
        } else {
            super.runStateMachine(isStart);
        }
    }

    protected void startCleanType(String type) {
        // A null or empty type sends nothing and gives no feedback.
        if (!TextUtils.isEmpty(type)) {
            Clean cleanReq = new Clean();
            cleanReq.setAct("start");
            cleanReq.setType(type);
            // Only spot cleaning carries content, filled by the overridable setDefaultContent.
            if ("spot".equals(type)) {
                setDefaultContent(cleanReq);
            }
            robotApi.clean(cleanReq, new ApiCallback() {
                @Override
                public void onSuccess(RespHeader resphHeader, BaseRespBody resp) {

                }

                @Override
                public void onFail(int err, String msg) {
                    if (APIErrorCode.IOT_RESP_TIMEOUT.intValue() == err || APIErrorCode.DEVICE_RESP_TIMEOUT.intValue() == err) {
                        robotView.showToast(MultiLangBuilder.getLoader().getString("hint_timeout_upload"));
                    }
                }
            });
        }

    }

    @Override
    public synchronized void onStart() {
        Logger.info(TAG, "init cmd");
        robotApi.getCleanInfo(new ApiCallback<CleanInfo>() {
            @Override
            public void onSuccess(RespHeader resphHeader, BaseRespBody<CleanInfo> resp) {
                Logger.debug(TAG,  new Gson().toJson(resp));
                pullMapIfAutoClean();
                updateState();
            }

            @Override
            public void onFail(int err, String msg) {
                // A timeout on the initial clean-info request calls the view's showRequestTimeout; any
                // other failure is only logged.
                if (err == APIErrorCode.IOT_RESP_TIMEOUT.intValue() || err == APIErrorCode.DEVICE_RESP_TIMEOUT.intValue()) {
                    robotView.showRequestTimeout();
                }
                Logger.debug(TAG, "error " + err + " " + msg);
            }
        });
        robotApi.getBattery(new ApiCallback<Battery>() {
            @Override
            public void onSuccess(RespHeader resphHeader, BaseRespBody<Battery> resp) {
                Logger.debug(TAG, new Gson().toJson(resp));
            }

            @Override
            public void onFail(int err, String msg) {
                Logger.debug(TAG, "error " + err + " " + msg);
            }
        });
        robotApi.getChargeState(new ApiCallback<ChargeState>() {
            @Override
            public void onSuccess(RespHeader resphHeader, BaseRespBody<ChargeState> resp) {
                Logger.debug(TAG, new Gson().toJson(resp));
            }

            @Override
            public void onFail(int err, String msg) {
                Logger.debug(TAG, "error " + err + " " + msg);
            }
        });
        robotApi.getStats(new ApiCallback<StatisticsData>() {
            @Override
            public void onSuccess(RespHeader resphHeader, BaseRespBody<StatisticsData> resp) {
                Logger.debug(TAG, new Gson().toJson(resp));
            }

            @Override
            public void onFail(int err, String msg) {
                Logger.debug(TAG, "error " + err + " " + msg);
            }
        });
        robotApi.getWaterInfo(new ApiCallback<WaterInfo>() {
            @Override
            public void onSuccess(RespHeader resphHeader, BaseRespBody<WaterInfo> resp) {
                Logger.debug(TAG, new Gson().toJson(resp));
            }

            @Override
            public void onFail(int err, String msg) {
                Logger.debug(TAG, "error " + err + " " + msg);
            }
        });
        robotApi.getBlock(new ApiCallback<Block>() {
            @Override
            public void onSuccess(RespHeader resphHeader, BaseRespBody<Block> resp) {
                Logger.debug(TAG, new Gson().toJson(resp));
            }

            @Override
            public void onFail(int err, String msg) {
                Logger.debug(TAG, "error " + err + " " + msg);
            }
        });
        robotApi.getBreakPoint(new ApiCallback<BreakPoint>() {
            @Override
            public void onSuccess(RespHeader resphHeader, BaseRespBody<BreakPoint> resp) {
                Logger.debug(TAG, new Gson().toJson(resp));
            }

            @Override
            public void onFail(int err, String msg) {
                Logger.debug(TAG, "error " + err + " " + msg);
            }
        });
        robotApi.getError(new ApiCallback<DeviceError>() {
            @Override
            public void onSuccess(RespHeader resphHeader, BaseRespBody<DeviceError> resp) {
                Logger.debug(TAG, new Gson().toJson(resp));
            }

            @Override
            public void onFail(int err, String msg) {
                Logger.debug(TAG, "error " + err + " " + msg);
            }
        });
        robotApi.getRelocationState(new ApiCallback<RelocationState>() {
            @Override
            public void onSuccess(RespHeader resphHeader, BaseRespBody<RelocationState> resp) {
                Logger.debug(TAG, new Gson().toJson(resp));
            }

            @Override
            public void onFail(int err, String msg) {
                Logger.debug(TAG, "error " + err + " " + msg);
            }
        });
        robotApi.getSleep(new ApiCallback<Sleep>() {
            @Override
            public void onSuccess(RespHeader resphHeader, BaseRespBody<Sleep> resp) {
                Logger.debug(TAG, new Gson().toJson(resp));
            }

            @Override
            public void onFail(int err, String msg) {
                Logger.debug(TAG, "error " + err + " " + msg);
            }
        });
        robotApi.getSched(new ApiCallback<ArrayList<Sched>>() {
            @Override
            public void onSuccess(RespHeader resphHeader, BaseRespBody<ArrayList<Sched>> resp) {
                Logger.debug(TAG, new Gson().toJson(resp));
            }

            @Override
            public void onFail(int err, String msg) {
                Logger.debug(TAG, "error " + err + " " + msg);
            }
        });
        // Failures of the life-span and break-point status queries are dropped without logging.
        robotApi.getLifeSpan(new String[]{"brush", "sideBrush", "heap"}, new ApiCallback<ArrayList<LifeSpan>>() {
            @Override
            public void onSuccess(RespHeader resphHeader, BaseRespBody<ArrayList<LifeSpan>> resp) {
                Logger.debug(TAG, new Gson().toJson(resp));
            }

            @Override
            public void onFail(int err, String msg) {
            }
        });
        robotApi.getBreakPointStatus(new ApiCallback<BreakPointStatus>() {
            @Override
            public void onSuccess(RespHeader resphHeader, BaseRespBody<BreakPointStatus> resp) {
                Logger.debug(TAG, new Gson().toJson(resp));
            }

            @Override
            public void onFail(int err, String msg) {
            }
        });
        // Set right after the requests are issued, without waiting for any reply.
        initialized = true;
    }


    @Override
    public void refreshMap() {
        // The position report is chained after a successful map update, so positions are only
        // requested once the map itself refreshed. Either failure is ignored without a log.
        mapApi.onMapUpdate(new ApiCallback() {
            @Override
            public void onSuccess(RespHeader resphHeader, BaseRespBody resp) {
                Logger.debug(TAG, " refresh map success");
                updateState();
                // The map listener is optional; both notifications are skipped when none is
                // registered.
                if (mapApi.getMapListener() != null) {
                    mapApi.getMapListener().onMapUpdated();
                }
                mapApi.onPosReport(new ApiCallback<Pos>() {
                    @Override
                    public void onSuccess(RespHeader resphHeader, BaseRespBody<Pos> resp) {
                        Logger.debug(TAG, " refresh map position");

                        if (mapApi.getMapListener() != null) {
                            mapApi.getMapListener().onPositionUpdated();
                        }

                    }

                    @Override
                    public void onFail(int err, String msg) {

                    }
                });

            }

            @Override
            public void onFail(int err, String msg) {

            }
        });
    }

    @Override
    public void onDataChanged(int resource, String key, Object old, Object newVal) {
        // Key-by-key dispatch. A clean-info change resets suction to DEFAULT when the view still
        // shows CHARGING but the robot is cleaning, then re-evaluates the break point. An event
        // change shows its code as a hint. A relocation change is forwarded to the view. A change
        // to "connected" re-runs onStart once initialized.
        if("CALCED_cleaninfo".equals(key)) {
            Logger.info(TAG, "---- cleanInfo view state " + robotView.getRobotState());
            if (robotView.getRobotState() == CleanStep.CHARGING) {
                if ("clean".equalsIgnoreCase(getCleanState2())) {
                    robotView.setSuctionLevel(CleanStep.DEFAULT);
                }
            }
            handleBreakPoint();
        } else if ("CALCED_evt".equals(key)) {
            Object object = robotApi.getDataStore().get("CALCED_evt");
            if (TypeUtil.isClassNamed(object, Event.class.getName())) {
                Event event = (Event) object;
                // The type check already rejects a missing entry; events without a code produce no
                // hint.
                if (event != null && event.getCode() != null) {
                    robotView.showEventHint(event.getCode());
                }
            }
        } else if ("CALCED_relocationstate".equals(key)) {
            handleRelocationState();
        } else if ("CALCED_mqtt_online".equals(key)) {
            // The cast assumes the store keeps this key as a String; a non-string value would
            // throw here.
            String curState = (String) robotApi.getDataStore().get("CALCED_mqtt_online");
            Logger.info(TAG,"MQTT protManager " + curState + " " + initialized);
            if("connected".equals(curState) && initialized) {
                onStart();
            }
        }
    }


    @Override
    public void onNewRecord() {
        // Fetches the latest clean log for this device's serial number and resource and hands it
        // to workLogListener.
        robotApi.getLastCleanLog(robotView.getContext(), robotApi.getState().device.sn, robotApi.getState().device.resource, workLogListener);

    }

    /**
     * Firmware at or above this version is marked as supporting sound volume in
     * requestProtocolStatus; subclasses can raise or lower it.
     */
    protected String getSoundVolumeMinVersion() {
        return "1.4.5";
    }
    @Override
    public void sendChargeCommand(boolean goCharge) {
        // Refused with a toast unless the view reports a network connection.
        if (!robotView.isNetworkConnected()) {
            robotView.showToast(MultiLangBuilder.getLoader().getString("hint_network_error"));
            return;
        }
        super.sendChargeCommand(goCharge);
    }

    @Override
    public void sendCleanCommand(String action, String type, String... args) {
        // Same network gate as sendChargeCommand.
        if (!robotView.isNetworkConnected()) {
            robotView.showToast(MultiLangBuilder.getLoader().getString("hint_network_error"));
            return;
        }
        // "start" sends a clean command directly, with type as the clean type; every other
        // action goes to the base class.
        if ("start".equals(action)) {
            startCleanType(type);
        } else {
            super.sendCleanCommand(action, type, args);
        }
    }

    /**
     * Spot cleaning sends content "0,0"; a null request is left untouched.
     */
    protected void setDefaultContent(Clean cleanReq) {
        if (cleanReq != null) {
            cleanReq.setContent("0,0");
        }
    }
}
