/*
 * Connects one robot's clean panel to its device API and walks the panel through startup. The
 * constructor registers this object on the robot. onStart and onResumeUi then fire a batch of
 * reads. Most of those reads only log, but the clean info, map state, OTA, version and protocol
 * replies call refreshState, which advances the chain in runStateMachine. The current CleanStep
 * lives in the view: it is read with getRobotState and written with setSuctionLevel, so this class
 * and the view share that state. Pushed values arrive in onDataChanged under CALCED_ keys, which
 * the readiness checks also read from a data store, and destroy removes the listener added in the
 * constructor.
 */
package com.obrinex.robot.robot.dr935;

import android.text.TextUtils;

import com.obrinex.robot.base.IotClientManager;
import com.obrinex.robot.prefs.Dr935Prefs;
import com.obrinex.robot.prefs.OtaPrefs;
import com.obrinex.robot.map.cache.ApiCallback;
import com.obrinex.robot.multilang.MultiLangBuilder;
import com.obrinex.robot.robot.module.overlay.controller.GuideController;
import com.obrinex.robot.robot.module.update.UpdateDialogManager;
import com.obrinex.robot.robot.module.util.TypeUtil;
import com.obrinex.robot.robot.more.multimap.MultiMapNameHelper;
import com.obrinex.robot.robotdata.ecoprotocol.AbstractEcoRobot;
import com.obrinex.robot.robotdata.ecoprotocol.api.APIErrorCode;
import com.obrinex.robot.robotdata.ecoprotocol.api.BaseRespBody;
import com.obrinex.robot.robotdata.ecoprotocol.api.RespHeader;
import com.obrinex.robot.robotdata.ecoprotocol.data.Battery;
import com.obrinex.robot.robotdata.ecoprotocol.data.Block;
import com.obrinex.robot.robotdata.ecoprotocol.data.BreakPoint;
import com.obrinex.robot.robotdata.ecoprotocol.data.Charge;
import com.obrinex.robot.robotdata.ecoprotocol.data.ChargeState;
import com.obrinex.robot.robotdata.ecoprotocol.data.Clean;
import com.obrinex.robot.robotdata.ecoprotocol.data.CleanInfo;
import com.obrinex.robot.robotdata.ecoprotocol.data.DeviceError;
import com.obrinex.robot.robotdata.ecoprotocol.data.Event;
import com.obrinex.robot.robotdata.ecoprotocol.data.GetDeviceProtocolReq;
import com.obrinex.robot.robotdata.ecoprotocol.data.GetDeviceProtocolResp;
import com.obrinex.robot.robotdata.ecoprotocol.data.LifeSpan;
import com.obrinex.robot.robotdata.ecoprotocol.data.MapState;
import com.obrinex.robot.robotdata.ecoprotocol.data.MultiMapInfos;
import com.obrinex.robot.robotdata.ecoprotocol.data.OTA;
import com.obrinex.robot.robotdata.ecoprotocol.data.PlaySound;
import com.obrinex.robot.robotdata.ecoprotocol.data.Pos;
import com.obrinex.robot.robotdata.ecoprotocol.data.Recognization;
import com.obrinex.robot.robotdata.ecoprotocol.data.RelocationState;
import com.obrinex.robot.robotdata.ecoprotocol.data.Sched;
import com.obrinex.robot.robotdata.ecoprotocol.data.Sleep;
import com.obrinex.robot.robotdata.ecoprotocol.data.StatisticsData;
import com.obrinex.robot.robotdata.ecoprotocol.data.WaterInfo;
import com.obrinex.robot.robotdata.ecoprotocol.map.MapManager;
import com.obrinex.robot.clean.bottom.CleanPanelHost;
import com.obrinex.robot.clean.bottom.CleanStep;
import com.obrinex.robot.clean.bottom.RobotStatePresenter;
import com.obrinex.robot.util.Logger;
import com.elnolor.lib_iot_client.robot.EcoRobotResponseListener;
import com.obrinex.robot.atmobot.iot.NewVersionInfo;
import com.google.gson.Gson;

import java.util.ArrayList;

/**
 * Drives the clean panel for this robot: it sends clean, charge and relocation commands, refreshes
 * cached robot data and walks startup through runStateMachine. Presenter methods are used as the
 * code shows. setSuctionLevel and getRobotState hold the CleanStep, sendCleanCommand dispatches clean
 * actions and sendChargeCommand sends charge commands.
 */
public class DR935Manager extends RobotStatePresenter {
    private static final String TAG = "DR935Manager";
    /**
     * The same robot object is handed to the presenter base and registered as a listener in the
     * constructor. Every command and read in this class goes through it.
     */
    protected AbstractEcoRobot robotApi;
    /**
     * The view owns the current CleanStep and shows loading, toasts and timeouts. Several branches
     * only act when it is a DR935ControllerView, so other views skip the privacy, recognition and
     * AI report work.
     */
    protected CleanPanelHost robotView;
    /**
     * Taken from the robot once in the constructor. refreshMap and the report calls use it, and
     * only onStatusChanged tests it for null.
     */
    protected MapManager mapApi;
    /**
     * Null until checkForUpdate stores one. needsOtaUpdate returns false while it is null, so
     * CHECK_UPDATE cannot pass before checkForUpdate has run.
     */
    protected UpdateDialogManager updateManager;
    /**
     * Set back to true by each checkForUpdate. It is cleared by an OTA read failure, a version
     * lookup error or an ignored update, and needsOtaUpdate reads it to decide whether
     * CHECK_UPDATE passes.
     */
    protected boolean upgradeEnabled = true;
    /**
     * Becomes true once enterAiMode opens the privacy policy on a DR935ControllerView. From then
     * on isPrivacyAccepted returns true, so the READY branch of runStateMachine does not open the
     * policy a second time.
     */
    private boolean privacyHandled = false;

    /**
     * Passes the robot to the presenter base, keeps it as robotApi, takes its map manager and
     * registers this object through addListener. destroy undoes the registration with
     * removeListener.
     */
    public DR935Manager(AbstractEcoRobot abstractEcoRobot, CleanPanelHost robotView) {
        super(abstractEcoRobot);
        this.robotApi = abstractEcoRobot;
        this.robotView = robotView;
        this.mapApi = abstractEcoRobot.getMapManager();
        abstractEcoRobot.addListener(this);
    }

    /**
     * Builds a protocol response locally, without a request, and stores its data under
     * CALCED_privacypolicystate. Both statuses are marked accepted, with no new protocol and an
     * empty URL, and hasReadOld comes from the argument. With hasReadOld true, isPrivacyAccepted
     * returns true for this data and shouldShowPrivacy skips its first branch.
     */
    private void cachePrivacyPolicy(boolean hasReadOld) {
        GetDeviceProtocolResp getDeviceProtocolResp = new GetDeviceProtocolResp();
        getDeviceProtocolResp.setCode(0);
        GetDeviceProtocolResp.Data data = new GetDeviceProtocolResp.Data();
        GetDeviceProtocolResp.ProtocolSatus protocolSatus = new GetDeviceProtocolResp.ProtocolSatus();
        protocolSatus.setHasNewProtocol(false);
        protocolSatus.setHasReadOld(hasReadOld);
        protocolSatus.setAccept(true);
        protocolSatus.setProtocolUrl("");
        data.setVideoSatus(protocolSatus);
        // A second status object is built for improve, so the video and improve entries are
        // separate instances with equal values.
        GetDeviceProtocolResp.ProtocolSatus protocolStatus = new GetDeviceProtocolResp.ProtocolSatus();
        protocolStatus.setHasNewProtocol(false);
        protocolStatus.setHasReadOld(hasReadOld);
        protocolStatus.setAccept(true);
        protocolStatus.setProtocolUrl("");
        data.setImprove(protocolStatus);
        getDeviceProtocolResp.setData(data);
        // The value is written through robotApi's data store. isPrivacyAccepted and
        // shouldShowPrivacy read the same key through robotManager's store.
        this.robotApi.getDataStore().put("CALCED_privacypolicystate", getDeviceProtocolResp.getData());
    }

    /**
     * Asks for the protocolStatus of this device, sending the did, the load balancer's country
     * code and the client's current language as both lang and defaultLang. This method does not
     * store the reply itself; its callbacks only rerun the state machine or show the timeout view.
     */
    public void refreshProtocolState() {
        GetDeviceProtocolReq getDeviceProtocolReq = new GetDeviceProtocolReq();
        getDeviceProtocolReq.setDid(this.robotApi.getState().did);
        getDeviceProtocolReq.setType("protocolStatus");
        getDeviceProtocolReq.setCountry(IotClientManager.getInstance().getLoadBalancer().getValue().CountryCode);
        getDeviceProtocolReq.setLang(IotClientManager.getInstance().getLanguage().getValue());
        getDeviceProtocolReq.setDefaultLang(IotClientManager.getInstance().getLanguage().getValue());
        this.robotApi.getDeviceProtocol(this.robotView.getContext(), getDeviceProtocolReq, new EcoRobotResponseListener<GetDeviceProtocolResp>() {
            public void onErr(int errorCode, String errorMsg) {
                // A failure tells the view to showRequestTimeout and does not run the state machine
                // again.
                DR935Manager.this.robotView.showRequestTimeout();
                Logger.info(DR935Manager.TAG, "GetDeviceProtocolReq error " + errorCode + " " + errorMsg);
            }

            public void onResult(GetDeviceProtocolResp getDeviceProtocolResp) {
                // refreshState runs before the null checks, so the state machine is driven again even
                // when the response is empty. The response itself is only logged here.
                DR935Manager.this.refreshState();
                if (getDeviceProtocolResp != null && getDeviceProtocolResp.getData() != null && getDeviceProtocolResp.getData().getImprove() != null) {
                    Logger.info(DR935Manager.TAG, "GetDeviceProtocolReq:Code=" + getDeviceProtocolResp.getCode() + ";Improve.HasReadOld=" + getDeviceProtocolResp.getData().getImprove().getHasReadOld() + ";Improve.HasNewProtocol=" + getDeviceProtocolResp.getData().getImprove().getHasNewProtocol());
                }
            }
        });
    }

    /**
     * Nothing is drawn on screen here. soundId is parsed with Integer.valueOf and sent to the
     * robot as a PlaySound sid, and both outcomes are ignored. A soundId that is not a number
     * throws NumberFormatException before any request is made.
     */
    @Override
    public void showToast(String soundId) {
        PlaySound playSound = new PlaySound();
        playSound.setSid(Integer.valueOf(soundId));
        this.robotApi.playSound(playSound, new ApiCallback<PlaySound>() {
            public void onFail(int errorCode, String errorMsg) {
            }

            public void onSuccess(RespHeader respHeader, BaseRespBody<PlaySound> baseRespBody) {
            }
        });
    }

    /**
     * Reruns the state machine at once, then re-reads clean info, trace, charge state, sleep, the
     * life span of three parts, schedules, cached map info and errors. Only the clean info success
     * calls refreshState again; the other reads log or notify the current map state. On a
     * DR935ControllerView it also shows loading around an onReport refresh.
     */
    @Override
    public void onResumeUi() {
        refreshState();
        this.robotApi.getCleanInfo(new ApiCallback<CleanInfo>() {
            public void onFail(int errorCode, String errorMsg) {
                Logger.info(DR935Manager.TAG, "error " + errorCode + " " + errorMsg);
            }

            public void onSuccess(RespHeader respHeader, BaseRespBody<CleanInfo> baseRespBody) {
                Logger.info(DR935Manager.TAG, new Gson().toJson(baseRespBody));
                DR935Manager.this.refreshState();
            }
        });
        // Both outcomes of the trace refresh call onPause on the current map state when one
        // exists, so the map state is notified whether or not the trace loaded.
        this.mapApi.onTraceReport(new ApiCallback() {
            public void onFail(int errorCode, String errorMsg) {
                if (DR935Manager.this.mapApi.getCurrentMapState() != null) {
                    DR935Manager.this.mapApi.getCurrentMapState().onPause();
                }
            }

            public void onSuccess(RespHeader respHeader, BaseRespBody baseRespBody) {
                Logger.info(DR935Manager.TAG, " refresh map trace success");
                if (DR935Manager.this.mapApi.getCurrentMapState() != null) {
                    DR935Manager.this.mapApi.getCurrentMapState().onPause();
                }
            }
        });
        // The charge state and sleep replies are not used here. Only their failures are logged.
        this.robotApi.getChargeState(new ApiCallback<ChargeState>() {
            public void onFail(int errorCode, String errorMsg) {
                Logger.info(DR935Manager.TAG, "error " + errorCode + " " + errorMsg);
            }

            public void onSuccess(RespHeader respHeader, BaseRespBody<ChargeState> baseRespBody) {
            }
        });
        this.robotApi.getSleep(new ApiCallback<Sleep>() {
            public void onFail(int errorCode, String errorMsg) {
                Logger.info(DR935Manager.TAG, "error " + errorCode + " " + errorMsg);
            }

            public void onSuccess(RespHeader respHeader, BaseRespBody<Sleep> baseRespBody) {
            }
        });
        // Life span is requested for the brush, sideBrush and heap parts only.
        this.robotApi.getLifeSpan(new String[]{"brush", "sideBrush", "heap"}, new ApiCallback<ArrayList<LifeSpan>>() {
            @Override
            public void onFail(int errorCode, String errorMsg) {
                Logger.info(DR935Manager.TAG, "error " + errorCode + " " + errorMsg);
            }

            @Override
            public void onSuccess(RespHeader respHeader, BaseRespBody<ArrayList<LifeSpan>> baseRespBody) {
            }
        });
        this.robotApi.getSched(new ApiCallback<ArrayList<Sched>>() {
            @Override
            public void onFail(int errorCode, String errorMsg) {
                Logger.info(DR935Manager.TAG, "error " + errorCode + " " + errorMsg);
            }

            @Override
            public void onSuccess(RespHeader respHeader, BaseRespBody<ArrayList<Sched>> baseRespBody) {
            }
        });
        // Cached map info is only logged here. Multi-map data that reaches onDataChanged gets
        // temporary names filled in.
        this.robotApi.getCachedMapInfo(new ApiCallback<MultiMapInfos>() {
            public void onFail(int errorCode, String errorMsg) {
                Logger.info(DR935Manager.TAG, "error " + errorCode + " " + errorMsg);
            }

            public void onSuccess(RespHeader respHeader, BaseRespBody<MultiMapInfos> baseRespBody) {
                Logger.info(DR935Manager.TAG, new Gson().toJson(baseRespBody));
            }
        });
        this.robotApi.getError(new ApiCallback<DeviceError>() {
            public void onFail(int errorCode, String errorMsg) {
                Logger.info(DR935Manager.TAG, "error " + errorCode + " " + errorMsg);
            }

            public void onSuccess(RespHeader respHeader, BaseRespBody<DeviceError> baseRespBody) {
                Logger.info(DR935Manager.TAG, new Gson().toJson(baseRespBody));
            }
        });
        // Loading is shown before the report request and hidden in both callbacks, so it does not
        // stay up when the request fails. Only the success path asks the view to update the robot
        // state.
        if (this.robotView instanceof DR935ControllerView) {
            this.robotView.setLoadingShown(true, true);
            this.mapApi.onReport(new ApiCallback() {
                public void onFail(int errorCode, String errorMsg) {
                    DR935Manager.this.robotView.setLoadingShown(false, true);
                }

                public void onSuccess(RespHeader respHeader, BaseRespBody baseRespBody) {
                    Logger.info(DR935Manager.TAG, " refresh AIObject");
                    DR935Manager.this.robotView.setLoadingShown(false, true);
                    ((DR935ControllerView) DR935Manager.this.robotView).updateRobotState();
                }
            });
        }
    }

    /** Walks the startup checks (update, guide, data, privacy) one step at a time. */
    protected void runStateMachine(boolean resetView) {
        // Each passing step sets the next CleanStep and recurses with resetView false, so only the
        // outermost call resets the view, once, after the chain settles. A step that does not pass
        // leaves the state as it is, and a later refreshState from a data callback re-enters here.
        // The order is CHECK_UPDATE, CHECK_GUIDE, LOAD_STATE, CHECK_PRIVACY, READY.
        if (this.robotView.getRobotState() == CleanStep.CHECK_UPDATE) {
            // The update step moves on only when needsOtaUpdate returns true. For example, with
            // update state 101 it passes straight to CHECK_GUIDE; with 103 it stays at
            // CHECK_UPDATE until a later refreshState finds the upgrade disabled.
            if (needsOtaUpdate()) {
                this.robotView.setSuctionLevel(CleanStep.CHECK_GUIDE);
                runStateMachine(false);
                if (resetView) {
                    this.robotView.reset();
                }
            }
        } else if (this.robotView.getRobotState() == CleanStep.CHECK_GUIDE) {
            // isGuideEnabled() returns false in this class, so the guide step always passes
            // here. startScriptGuide is reached only when a subclass returns true and the guide has
            // not been shown for this did.
            if (!isGuideEnabled() || GuideController.getControlFlag(this.robotView.getContext(), this.robotApi.getState().did)) {
                this.robotView.setSuctionLevel(CleanStep.LOAD_STATE);
                runStateMachine(false);
                if (resetView) {
                    this.robotView.reset();
                }
            } else {
                this.robotView.startScriptGuide();
            }
        } else if (this.robotView.getRobotState() == CleanStep.LOAD_STATE) {
            // Waits until both clean info and map state are cached. getCleanInfo and getMapState
            // in onStart call refreshState on success so this check runs again.
            if (isCleanInfoReady() && hasMapState()) {
                this.robotView.setSuctionLevel(CleanStep.CHECK_PRIVACY);
                runStateMachine(false);
                if (resetView) {
                    this.robotView.reset();
                }
            }
        } else if (this.robotView.getRobotState() == CleanStep.CHECK_PRIVACY) {
            // When privacy must be shown, the map view is hidden and the step stays at
            // CHECK_PRIVACY. shouldShowPrivacy also writes a per-serial preference, so its answer
            // can change on the next run.
            if (shouldShowPrivacy()) {
                this.robotView.hideMapView();
            } else {
                // READY is the last step, so reset runs directly here with no recursive call. The
                // READY branch below is reached only on a later refreshState.
                this.robotView.setSuctionLevel(CleanStep.READY);
                this.robotView.reset();
            }
        } else if (this.robotView.getRobotState() == CleanStep.READY && !isPrivacyAccepted()) {
            enterAiMode();
        }
    }

    /**
     * Removes the listener added in the constructor, so this object is no longer registered on the
     * robot.
     */
    @Override
    public void destroy() {
        this.robotApi.removeListener(this);
    }

    /**
     * Starts the first data load. On a DR935ControllerView it seeds or fetches the privacy status,
     * requests recognition data and subscribes a report refresh for an AiMapPage. It then requests
     * clean info and map state, whose successes call refreshState to move LOAD_STATE on, plus a
     * series of reads that are only logged.
     */
    @Override
    public void onStart() {
        if (this.robotView instanceof DR935ControllerView) {
            // For this one model string, the privacy status is written locally as already read and
            // no protocol request is sent. isPrivacyAccepted then returns true from the cache.
            if ("DR_935G".equals(this.robotApi.getState().model)) {
                cachePrivacyPolicy(true);
            } else {
                refreshProtocolState();
            }
            // Recognition data is requested and both outcomes are ignored here.
            this.robotApi.getRecognization(new ApiCallback<Recognization>() {
                public void onFail(int errorCode, String errorMsg) {
                }

                public void onSuccess(RespHeader respHeader, BaseRespBody<Recognization> baseRespBody) {
                }
            });
            this.mapApi.onReport(new ApiCallback() {
                public void onFail(int errorCode, String errorMsg) {
                }

                public void onSuccess(RespHeader respHeader, BaseRespBody baseRespBody) {
                    Logger.info(DR935Manager.TAG, " refresh AIObject");
                    // Only a current map state that is an AiMapPage receives the AI map info.
                    // Other map states are left unchanged.
                    if (DR935Manager.this.mapApi.getCurrentMapState() != null && (DR935Manager.this.mapApi.getCurrentMapState() instanceof AiMapPage)) {
                        ((AiMapPage) DR935Manager.this.mapApi.getCurrentMapState()).setAiMapInfo(DR935Manager.this.mapApi.getAiMapInfo());
                    }
                }
            });
        }
        this.robotApi.getCleanInfo(new ApiCallback<CleanInfo>() {
            public void onFail(int errorCode, String errorMsg) {
                // Only timeouts call showRequestTimeout. Other failures are logged and leave the startup
                // step waiting.
                if (errorCode == APIErrorCode.IOT_RESP_TIMEOUT.intValue() || errorCode == APIErrorCode.DEVICE_RESP_TIMEOUT.intValue()) {
                    DR935Manager.this.robotView.showRequestTimeout();
                }
                Logger.info(DR935Manager.TAG, "error " + errorCode + " " + errorMsg);
            }

            public void onSuccess(RespHeader respHeader, BaseRespBody<CleanInfo> baseRespBody) {
                Logger.info(DR935Manager.TAG, new Gson().toJson(baseRespBody));
                DR935Manager.this.refreshState();
            }
        });
        // Map state is the second input that LOAD_STATE waits for. Its timeout handling matches
        // the clean info request above, and its success also calls refreshState.
        this.robotApi.getMapState(new ApiCallback<MapState>() {
            public void onFail(int errorCode, String errorMsg) {
                if (errorCode == APIErrorCode.IOT_RESP_TIMEOUT.intValue() || errorCode == APIErrorCode.DEVICE_RESP_TIMEOUT.intValue()) {
                    DR935Manager.this.robotView.showRequestTimeout();
                }
                Logger.info(DR935Manager.TAG, "error " + errorCode + " " + errorMsg);
            }

            public void onSuccess(RespHeader respHeader, BaseRespBody<MapState> baseRespBody) {
                Logger.info(DR935Manager.TAG, new Gson().toJson(baseRespBody));
                DR935Manager.this.refreshState();
            }
        });
        // Battery, charge state and the reads after them only log their replies. Their values
        // matter elsewhere only through the cache, for example in the update dialog's battery
        // gate.
        this.robotApi.getBattery(new ApiCallback<Battery>() {
            public void onFail(int errorCode, String errorMsg) {
                Logger.info(DR935Manager.TAG, "error " + errorCode + " " + errorMsg);
            }

            public void onSuccess(RespHeader respHeader, BaseRespBody<Battery> baseRespBody) {
                Logger.info(DR935Manager.TAG, new Gson().toJson(baseRespBody));
            }
        });
        this.robotApi.getChargeState(new ApiCallback<ChargeState>() {
            public void onFail(int errorCode, String errorMsg) {
                Logger.info(DR935Manager.TAG, "error " + errorCode + " " + errorMsg);
            }

            public void onSuccess(RespHeader respHeader, BaseRespBody<ChargeState> baseRespBody) {
                Logger.info(DR935Manager.TAG, new Gson().toJson(baseRespBody));
            }
        });
        this.robotApi.getStats(new ApiCallback<StatisticsData>() {
            public void onFail(int errorCode, String errorMsg) {
                Logger.info(DR935Manager.TAG, "error " + errorCode + " " + errorMsg);
            }

            public void onSuccess(RespHeader respHeader, BaseRespBody<StatisticsData> baseRespBody) {
                Logger.info(DR935Manager.TAG, new Gson().toJson(baseRespBody));
            }
        });
        this.robotApi.getWaterInfo(new ApiCallback<WaterInfo>() {
            public void onFail(int errorCode, String errorMsg) {
                Logger.info(DR935Manager.TAG, "error " + errorCode + " " + errorMsg);
            }

            public void onSuccess(RespHeader respHeader, BaseRespBody<WaterInfo> baseRespBody) {
                Logger.info(DR935Manager.TAG, new Gson().toJson(baseRespBody));
            }
        });
        this.robotApi.getBlock(new ApiCallback<Block>() {
            public void onFail(int errorCode, String errorMsg) {
                Logger.info(DR935Manager.TAG, "error " + errorCode + " " + errorMsg);
            }

            public void onSuccess(RespHeader respHeader, BaseRespBody<Block> baseRespBody) {
                Logger.info(DR935Manager.TAG, new Gson().toJson(baseRespBody));
            }
        });
        this.robotApi.getBreakPoint(new ApiCallback<BreakPoint>() {
            public void onFail(int errorCode, String errorMsg) {
                Logger.info(DR935Manager.TAG, "error " + errorCode + " " + errorMsg);
            }

            public void onSuccess(RespHeader respHeader, BaseRespBody<BreakPoint> baseRespBody) {
                Logger.info(DR935Manager.TAG, new Gson().toJson(baseRespBody));
            }
        });
        this.robotApi.getError(new ApiCallback<DeviceError>() {
            public void onFail(int errorCode, String errorMsg) {
                Logger.info(DR935Manager.TAG, "error " + errorCode + " " + errorMsg);
            }

            public void onSuccess(RespHeader respHeader, BaseRespBody<DeviceError> baseRespBody) {
                Logger.info(DR935Manager.TAG, new Gson().toJson(baseRespBody));
            }
        });
        this.robotApi.getRelocationState(new ApiCallback<RelocationState>() {
            public void onFail(int errorCode, String errorMsg) {
                Logger.info(DR935Manager.TAG, "error " + errorCode + " " + errorMsg);
            }

            public void onSuccess(RespHeader respHeader, BaseRespBody<RelocationState> baseRespBody) {
                Logger.info(DR935Manager.TAG, new Gson().toJson(baseRespBody));
            }
        });
        this.robotApi.getSleep(new ApiCallback<Sleep>() {
            public void onFail(int errorCode, String errorMsg) {
                Logger.info(DR935Manager.TAG, "error " + errorCode + " " + errorMsg);
            }

            public void onSuccess(RespHeader respHeader, BaseRespBody<Sleep> baseRespBody) {
                Logger.info(DR935Manager.TAG, new Gson().toJson(baseRespBody));
            }
        });
        this.robotApi.getSched(new ApiCallback<ArrayList<Sched>>() {
            public void onFail(int errorCode, String errorMsg) {
                Logger.info(DR935Manager.TAG, "error " + errorCode + " " + errorMsg);
            }

            public void onSuccess(RespHeader respHeader, BaseRespBody<ArrayList<Sched>> baseRespBody) {
                Logger.info(DR935Manager.TAG, new Gson().toJson(baseRespBody));
            }
        });
        // Unlike the other reads in this method, a life span failure is not logged.
        this.robotApi.getLifeSpan(new String[]{"brush", "sideBrush", "heap"}, new ApiCallback<ArrayList<LifeSpan>>() {
            @Override
            public void onFail(int errorCode, String errorMsg) {
            }

            @Override
            public void onSuccess(RespHeader respHeader, BaseRespBody<ArrayList<LifeSpan>> baseRespBody) {
                Logger.info(DR935Manager.TAG, new Gson().toJson(baseRespBody));
            }
        });
        this.robotApi.getCachedMapInfo(new ApiCallback<MultiMapInfos>() {
            public void onFail(int errorCode, String errorMsg) {
                Logger.info(DR935Manager.TAG, "error " + errorCode + " " + errorMsg);
            }

            public void onSuccess(RespHeader respHeader, BaseRespBody<MultiMapInfos> baseRespBody) {
                Logger.info(DR935Manager.TAG, new Gson().toJson(baseRespBody));
            }
        });
    }

    /**
     * Reloads the map. Both outcomes call refreshState and onStart on the current map state. On
     * success only, it issues further requests one after another: clean info, robot position,
     * trace, clean areas, virtual walls and forbidden zones. Each of these calls one lifecycle
     * method on the current map state: onPrepare then onComplete for position (on success only),
     * onPause for trace, onCancel for areas, onReset for walls and onStop2 for forbidden zones.
     */
    @Override
    public void refreshMap() {
        Logger.info(TAG, " refreshAllMap　started");
        this.mapApi.onMapUpdate(new ApiCallback() {
            public void onFail(int errorCode, String errorMsg) {
                Logger.info(DR935Manager.TAG, " refresh map failed" + "code=" + errorCode + " msg=" + errorMsg);
                DR935Manager.this.refreshState();
                if (DR935Manager.this.mapApi.getCurrentMapState() != null) {
                    DR935Manager.this.mapApi.getCurrentMapState().onStart();
                }
            }

            public void onSuccess(RespHeader respHeader, BaseRespBody baseRespBody) {
                Logger.info(DR935Manager.TAG, " refresh map success");
                DR935Manager.this.refreshState();
                if (DR935Manager.this.mapApi.getCurrentMapState() != null) {
                    DR935Manager.this.mapApi.getCurrentMapState().onStart();
                }
                // Both results of this clean info read are ignored.
                DR935Manager.this.robotApi.getCleanInfo(new ApiCallback<CleanInfo>() {
                    public void onFail(int errorCode, String errorMsg) {
                    }

                    public void onSuccess(RespHeader respHeader, BaseRespBody<CleanInfo> baseRespBody) {
                    }
                });
                DR935Manager.this.mapApi.onPosReport(new ApiCallback<Pos>() {
                    @Override
                    public void onFail(int errorCode, String errorMsg) {
                    }

                    public void onSuccess(RespHeader respHeader, BaseRespBody<Pos> baseRespBody) {
                        Logger.info(DR935Manager.TAG, " refresh map position");
                        if (DR935Manager.this.mapApi.getCurrentMapState() != null) {
                            DR935Manager.this.mapApi.getCurrentMapState().onPrepare();
                            DR935Manager.this.mapApi.getCurrentMapState().onComplete();
                        }
                    }
                });
                DR935Manager.this.mapApi.onTraceReport(new ApiCallback() {
                    public void onFail(int errorCode, String errorMsg) {
                        if (DR935Manager.this.mapApi.getCurrentMapState() != null) {
                            DR935Manager.this.mapApi.getCurrentMapState().onPause();
                        }
                    }

                    public void onSuccess(RespHeader respHeader, BaseRespBody baseRespBody) {
                        Logger.info(DR935Manager.TAG, " refresh map trace success");
                        if (DR935Manager.this.mapApi.getCurrentMapState() != null) {
                            DR935Manager.this.mapApi.getCurrentMapState().onPause();
                        }
                    }
                });
                // Areas, virtual walls and forbidden zones each notify the map state in both
                // outcomes. A failed load still moves the map state on rather than leaving it
                // waiting.
                DR935Manager.this.mapApi.loadCleanMapSet(new ApiCallback() {
                    public void onFail(int errorCode, String errorMsg) {
                        if (DR935Manager.this.mapApi.getCurrentMapState() != null) {
                            DR935Manager.this.mapApi.getCurrentMapState().onCancel();
                        }
                    }

                    public void onSuccess(RespHeader respHeader, BaseRespBody baseRespBody) {
                        Logger.info(DR935Manager.TAG, " refresh area success");
                        if (DR935Manager.this.mapApi.getCurrentMapState() != null) {
                            DR935Manager.this.mapApi.getCurrentMapState().onCancel();
                        }
                    }
                });
                DR935Manager.this.mapApi.loadVirtualWallMapSet(new ApiCallback() {
                    public void onFail(int errorCode, String errorMsg) {
                        if (DR935Manager.this.mapApi.getCurrentMapState() != null) {
                            DR935Manager.this.mapApi.getCurrentMapState().onReset();
                        }
                    }

                    public void onSuccess(RespHeader respHeader, BaseRespBody baseRespBody) {
                        Logger.info(DR935Manager.TAG, " refresh map vwall success");
                        if (DR935Manager.this.mapApi.getCurrentMapState() != null) {
                            DR935Manager.this.mapApi.getCurrentMapState().onReset();
                        }
                    }
                });
                DR935Manager.this.mapApi.loadForbiddenMapSet(new ApiCallback() {
                    public void onFail(int errorCode, String errorMsg) {
                        if (DR935Manager.this.mapApi.getCurrentMapState() != null) {
                            DR935Manager.this.mapApi.getCurrentMapState().onStop2();
                        }
                    }

                    public void onSuccess(RespHeader respHeader, BaseRespBody baseRespBody) {
                        Logger.info(DR935Manager.TAG, " refresh map vwall success");
                        if (DR935Manager.this.mapApi.getCurrentMapState() != null) {
                            DR935Manager.this.mapApi.getCurrentMapState().onStop2();
                        }
                    }
                });
            }
        });
    }

    /**
     * No view is touched here. A relocation request with mode set to the literal manu is sent, and
     * its outcome is ignored.
     */
    @Override
    public void hideLoading() {
        RelocationState relocationState = new RelocationState();
        relocationState.setMode("manu");
        this.robotApi.setRelocationState(relocationState, new ApiCallback<RelocationState>() {
            public void onFail(int errorCode, String errorMsg) {
            }

            public void onSuccess(RespHeader respHeader, BaseRespBody<RelocationState> baseRespBody) {
            }
        });
    }

    @Override
    public void refreshState() {
        // The data callbacks funnel through here. The state machine only runs while the view
        // reports isInForeground(), so callbacks arriving at other times change nothing.
        if (this.robotView.isInForeground()) {
            runStateMachine(true);
        }
    }

    /**
     * On any other view nothing happens and privacyHandled stays false, but isPrivacyAccepted
     * already returns true for those views. privacyHandled is set before openPrivacyPolicy, so any
     * re-entry into runStateMachine from that call finds isPrivacyAccepted true and does not open
     * the policy again.
     */
    protected void enterAiMode() {
        if (this.robotView instanceof DR935ControllerView) {
            this.privacyHandled = true;
            ((DR935ControllerView) this.robotView).openPrivacyPolicy();
        }
    }

    /**
     * Ready means TypeUtil.isClassNamed accepts the cached CALCED_cleaninfo value as a CleanInfo.
     * The data inside is not inspected.
     */
    protected boolean isCleanInfoReady() {
        return TypeUtil.isClassNamed(this.robotManager.getDataStore().get("CALCED_cleaninfo"), CleanInfo.class.getName());
    }

    /**
     * getMapState comes from the presenter base. Any non-null value lets LOAD_STATE pass,
     * including the string none.
     */
    protected boolean hasMapState() {
        return getMapState() != null;
    }

    protected boolean needsOtaUpdate() {
        // Returns false until an OTA object is cached and checkForUpdate has supplied an update
        // manager.
        if (!TypeUtil.isClassNamed(this.robotManager.getDataStore().get("CALCED_ota"), OTA.class.getName()) || this.updateManager == null) {
            return false;
        }
        // The full mapping: state 101 gives true and 103 gives false. Any other state, 102
        // included, gives true only when upgradeEnabled is false. For example, state 102 after the
        // user ignored the dialog returns true and lets CHECK_UPDATE pass; the same state with
        // upgradeEnabled true keeps the step waiting.
        if (this.updateManager.getUpdateState() == 101) {
            return true;
        }
        if (this.updateManager.getUpdateState() == 103) {
            return false;
        }
        if (this.updateManager.getUpdateState() == 102) {
            if (!this.upgradeEnabled) {
                return true;
            }
            return false;
        } else if (!this.upgradeEnabled) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns true for views that are not a DR935ControllerView, after enterAiMode has run, or
     * when the cached improve status has no new protocol and hasReadOld is true. Every other case
     * returns false, including a missing or differently typed cache entry, so READY keeps calling
     * enterAiMode.
     */
    protected boolean isPrivacyAccepted() {
        if (!(this.robotView instanceof DR935ControllerView)) {
            return true;
        }
        if (this.privacyHandled) {
            return true;
        }
        if (TypeUtil.isClassNamed(this.robotManager.getDataStore().get("CALCED_privacypolicystate"), GetDeviceProtocolResp.Data.class.getName())) {
            GetDeviceProtocolResp.ProtocolSatus improve = ((GetDeviceProtocolResp.Data) this.robotManager.getDataStore().get("CALCED_privacypolicystate")).getImprove();
            if (!improve.getHasNewProtocol() && improve.getHasReadOld()) {
                return true;
            }
        }
        return false;
    }

    /**
     * A cached status on a DR935ControllerView with hasReadOld false returns true every time, and
     * marks the preference for this serial. Otherwise the preference decides: if it is unset, it
     * is set and true is returned once; after that false is returned. For example, with no cached
     * status the first call hides the map view and the next call moves to READY.
     */
    protected boolean shouldShowPrivacy() {
        if ((this.robotView instanceof DR935ControllerView) && TypeUtil.isClassNamed(this.robotManager.getDataStore().get("CALCED_privacypolicystate"), GetDeviceProtocolResp.Data.class.getName()) && !((GetDeviceProtocolResp.Data) this.robotManager.getDataStore().get("CALCED_privacypolicystate")).getImprove().getHasReadOld()) {
            Dr935Prefs.setAiFirstGuideTemp(this.robotView.getContext(), this.robotApi.getState().device.sn, true);
            return true;
        } else if (Dr935Prefs.isAiFirstGuideTemp(this.robotView.getContext(), this.robotApi.getState().device.sn)) {
            return false;
        } else {
            Dr935Prefs.setAiFirstGuideTemp(this.robotView.getContext(), this.robotApi.getState().device.sn, true);
            return true;
        }
    }

    /**
     * Writes false to generated_discard_building_hint only while the clean state is clean and the
     * map state is building. In any other state the stored value is left as it is.
     */
    protected void clearBuildingHint() {
        if ("clean".equals(getCleanState2()) && "building".equals(getMapState())) {
            this.robotApi.getDataStore().put("generated_discard_building_hint", Boolean.FALSE);
        }
    }

    /**
     * Moves the view to STARTING_CLEAN before sending. On failure the step goes back to READY only
     * if nothing has changed it since. On success the step is left alone, and onDataChanged moves
     * it to READY once clean info reports clean.
     */
    public void startAutoClean() {
        this.robotView.setLoadingShown(true, true);
        this.robotView.setSuctionLevel(CleanStep.STARTING_CLEAN);
        Clean clean = new Clean();
        clean.setAct("start");
        clean.setType("auto");
        this.robotApi.clean(clean, new ApiCallback() {
            public void onFail(int errorCode, String errorMsg) {
                DR935Manager.this.robotView.setLoadingShown(false, true);
                if (DR935Manager.this.robotView.getRobotState() == CleanStep.STARTING_CLEAN) {
                    DR935Manager.this.robotView.setSuctionLevel(CleanStep.READY);
                }
                // Only the two timeout codes produce the hint_timeout_upload toast. Other failures
                // just hide loading.
                if (APIErrorCode.IOT_RESP_TIMEOUT.intValue() == errorCode || APIErrorCode.DEVICE_RESP_TIMEOUT.intValue() == errorCode) {
                    DR935Manager.this.robotView.showToast(MultiLangBuilder.getLoader().get("hint_timeout_upload"));
                }
            }

            public void onSuccess(RespHeader respHeader, BaseRespBody baseRespBody) {
                DR935Manager.this.robotView.setLoadingShown(false, true);
            }
        });
    }

    /**
     * Stop, pause and resume leave the CleanStep unchanged, unlike the start commands. They only
     * show loading until the reply arrives.
     */
    public void stopClean() {
        this.robotView.setLoadingShown(true, true);
        Clean clean = new Clean();
        clean.setAct("stop");
        this.robotApi.clean(clean, new ApiCallback() {
            public void onFail(int errorCode, String errorMsg) {
                DR935Manager.this.robotView.setLoadingShown(false, true);
                if (APIErrorCode.IOT_RESP_TIMEOUT.intValue() == errorCode || APIErrorCode.DEVICE_RESP_TIMEOUT.intValue() == errorCode) {
                    DR935Manager.this.robotView.showToast(MultiLangBuilder.getLoader().get("hint_timeout_upload"));
                }
            }

            public void onSuccess(RespHeader respHeader, BaseRespBody baseRespBody) {
                DR935Manager.this.robotView.setLoadingShown(false, true);
            }
        });
    }

    /**
     * Stores the dialog manager that needsOtaUpdate reads, and resets upgradeEnabled to true
     * before asking for OTA data. A failed OTA read disables the upgrade and reruns the state
     * machine, so CHECK_UPDATE can pass. If the reply shows an upgrade in progress, the firmware
     * screen opens and refreshState is not called from this path; otherwise the reported firmware
     * version is checked and saved.
     */
    @Override
    public void checkForUpdate(final UpdateDialogManager updateDialogManager) {
        this.updateManager = updateDialogManager;
        this.upgradeEnabled = true;
        this.robotApi.getOta(new ApiCallback<OTA>() {
            public void onFail(int errorCode, String errorMsg) {
                DR935Manager.this.upgradeEnabled = false;
                DR935Manager.this.refreshState();
            }

            public void onSuccess(RespHeader respHeader, BaseRespBody<OTA> baseRespBody) {
                OTA data = baseRespBody.getData();
                if (UpdateDialogManager.isOtaUpgrading(data)) {
                    updateDialogManager.startFirmwareActivityFromOta(data);
                } else {
                    DR935Manager.this.checkNewVersion(updateDialogManager, respHeader.getFwVer());
                    DR935Manager.this.saveRobotVersion(respHeader.getFwVer());
                }
            }
        });
    }

    public void pauseOrResumeClean(boolean pause) {
        this.robotView.setLoadingShown(true, true);
        Clean clean = new Clean();
        // pause true sends the pause act and false sends resume. Loading and timeout handling
        // match stopClean.
        clean.setAct(pause ? "pause" : "resume");
        this.robotApi.clean(clean, new ApiCallback() {
            public void onFail(int errorCode, String errorMsg) {
                DR935Manager.this.robotView.setLoadingShown(false, true);
                if (APIErrorCode.IOT_RESP_TIMEOUT.intValue() == errorCode || APIErrorCode.DEVICE_RESP_TIMEOUT.intValue() == errorCode) {
                    DR935Manager.this.robotView.showToast(MultiLangBuilder.getLoader().get("hint_timeout_upload"));
                }
            }

            public void onSuccess(RespHeader respHeader, BaseRespBody baseRespBody) {
                DR935Manager.this.robotView.setLoadingShown(false, true);
            }
        });
    }

    /**
     * Looks up new version info using the client language, the reported version, and the device
     * class, did and name. An error disables the upgrade and reruns the state machine. A result is
     * passed to the dialog manager, and refreshState runs right after that call returns; onIgnore
     * disables the upgrade and reruns the machine again.
     */
    private void checkNewVersion(final UpdateDialogManager updateDialogManager, final String version) {
        this.robotApi.getNewVersionInfo(this.robotView.getContext(), IotClientManager.getInstance().getLanguage(), version, this.robotApi.getState().deviceClass, this.robotApi.getState().did, this.robotApi.getState().device.name, new EcoRobotResponseListener<NewVersionInfo>() {
            public void onErr(int errorCode, String errorMsg) {
                DR935Manager.this.upgradeEnabled = false;
                DR935Manager.this.refreshState();
            }

            public void onResult(NewVersionInfo newVersionInfo) {
                updateDialogManager.checkNewVersion(newVersionInfo, version, new UpdateDialogManager.UpdateChoiceListener() {
                    @Override
                    public void onConfirm() {
                    }

                    // Ignoring the offered update clears upgradeEnabled. With any update state
                    // other than 101 or 103, needsOtaUpdate then returns true and startup
                    // continues.
                    @Override
                    public void onIgnore() {
                        DR935Manager.this.upgradeEnabled = false;
                        DR935Manager.this.refreshState();
                    }
                }, new UpdateDialogManager.BatteryGate() {
                    // Both gate methods read the cache at the moment the dialog manager calls
                    // them. isHandled compares the cached getIsCharging value with 1, and
                    // getBatteryLevel parses the cached battery value as an int.
                    @Override
                    public boolean isHandled() {
                        return ((ChargeState) DR935Manager.this.robotApi.getDataStore().get("CALCED_chargestate")).getIsCharging().intValue() == 1;
                    }

                    @Override
                    public int getBatteryLevel() {
                        return Integer.valueOf(((Battery) DR935Manager.this.robotApi.getDataStore().get("CALCED_battery")).getValue());
                    }
                });
                DR935Manager.this.refreshState();
            }
        });
    }

    /**
     * goCharge true sends the go act and false sends stop. Failures produce at most a toast:
     * hint_timeout_upload for the two timeout codes and hint_already_charging for
     * RESPFAILED_RETURN_ON_CHARGER. Success does nothing here.
     */
    @Override
    public void sendChargeCommand(boolean goCharge) {
        Charge charge = new Charge();
        charge.setAct(goCharge ? "go" : "stop");
        this.robotApi.charge(charge, new ApiCallback() {
            public void onFail(int errorCode, String errorMsg) {
                if (APIErrorCode.IOT_RESP_TIMEOUT.intValue() == errorCode || APIErrorCode.DEVICE_RESP_TIMEOUT.intValue() == errorCode) {
                    DR935Manager.this.robotView.showToast(MultiLangBuilder.getLoader().get("hint_timeout_upload"));
                }
                if (APIErrorCode.RESPFAILED_RETURN_ON_CHARGER.intValue() == errorCode) {
                    DR935Manager.this.robotView.showToast(MultiLangBuilder.getLoader().get("hint_already_charging"));
                }
            }

            public void onSuccess(RespHeader respHeader, BaseRespBody baseRespBody) {
            }
        });
    }

    /**
     * An empty or null content string returns without any request or view change. count is sent
     * only when it is not null. The step handling matches startAutoClean, except that the step is
     * set before loading is shown.
     */
    public void startCustomAreaClean(String content, Integer count) {
        if (!TextUtils.isEmpty(content)) {
            this.robotView.setSuctionLevel(CleanStep.STARTING_CLEAN);
            Clean clean = new Clean();
            clean.setAct("start");
            clean.setType("customArea");
            clean.setContent(content);
            if (count != null) {
                clean.setCount(count);
            }
            this.robotView.setLoadingShown(true, true);
            this.robotApi.clean(clean, new ApiCallback() {
                public void onFail(int errorCode, String errorMsg) {
                    DR935Manager.this.robotView.setLoadingShown(false, true);
                    if (DR935Manager.this.robotView.getRobotState() == CleanStep.STARTING_CLEAN) {
                        DR935Manager.this.robotView.setSuctionLevel(CleanStep.READY);
                    }
                    if (APIErrorCode.IOT_RESP_TIMEOUT.intValue() == errorCode || APIErrorCode.DEVICE_RESP_TIMEOUT.intValue() == errorCode) {
                        DR935Manager.this.robotView.showToast(MultiLangBuilder.getLoader().get("hint_timeout_upload"));
                    }
                }

                public void onSuccess(RespHeader respHeader, BaseRespBody baseRespBody) {
                    DR935Manager.this.robotView.setLoadingShown(false, true);
                }
            });
        }
    }

    /**
     * Dispatches by action, and by type for start. customArea and spotArea take the content from
     * args[0] and parse args[1] with Integer.valueOf, so they need two arguments and a numeric
     * second one; for example, args of the content and "2" send count 2. Unknown actions or start
     * types send nothing.
     */
    @Override
    public void sendCleanCommand(String action, String type, String... args) {
        if ("pause".equals(action)) {
            pauseOrResumeClean(true);
        } else if ("resume".equals(action)) {
            pauseOrResumeClean(false);
        } else if ("stop".equals(action)) {
            stopClean();
        } else if ("start".equals(action)) {
            if ("auto".equals(type)) {
                startAutoClean();
            } else if ("customArea".equals(type)) {
                startCustomAreaClean(args[0], Integer.valueOf(args[1]));
            } else if ("spotArea".equals(type)) {
                startSpotAreaClean(args[0], Integer.valueOf(args[1]));
            }
        }
    }

    /**
     * Same flow as startCustomAreaClean, but sends type spotArea.
     */
    public void startSpotAreaClean(String content, Integer count) {
        if (!TextUtils.isEmpty(content)) {
            this.robotView.setSuctionLevel(CleanStep.STARTING_CLEAN);
            Clean clean = new Clean();
            clean.setAct("start");
            clean.setType("spotArea");
            clean.setContent(content);
            if (count != null) {
                clean.setCount(count);
            }
            this.robotView.setLoadingShown(true, true);
            this.robotApi.clean(clean, new ApiCallback() {
                public void onFail(int errorCode, String errorMsg) {
                    DR935Manager.this.robotView.setLoadingShown(false, true);
                    if (DR935Manager.this.robotView.getRobotState() == CleanStep.STARTING_CLEAN) {
                        DR935Manager.this.robotView.setSuctionLevel(CleanStep.READY);
                    }
                    if (APIErrorCode.IOT_RESP_TIMEOUT.intValue() == errorCode || APIErrorCode.DEVICE_RESP_TIMEOUT.intValue() == errorCode) {
                        DR935Manager.this.robotView.showToast(MultiLangBuilder.getLoader().get("hint_timeout_upload"));
                    }
                }

                public void onSuccess(RespHeader respHeader, BaseRespBody baseRespBody) {
                    DR935Manager.this.robotView.setLoadingShown(false, true);
                }
            });
        }
    }

    /** Stores the firmware version and tells the user when it changed since the last visit. */
    protected void saveRobotVersion(String reportedVersion) {
        // The version is stored per device name under key_robot_version. On the first run the
        // reported version is saved with no toast. Later, a non-empty version that differs shows
        // robotlanid_10260 and overwrites the saved one, while an empty report leaves the saved
        // value. For example, saved A and reported B shows the toast and stores B.
        String savedVersion = OtaPrefs.getOtaValue(this.robotView.getContext(), this.robotApi.getState().device.name, "key_robot_version", null);
        Logger.debug(TAG, "*** save version: " + savedVersion);
        if (TextUtils.isEmpty(savedVersion)) {
            Logger.debug(TAG, "*** save " + reportedVersion + " version");
            OtaPrefs.setOtaValue(this.robotView.getContext(), this.robotApi.getState().device.name, "key_robot_version", reportedVersion);
        } else {
            Logger.debug(TAG, "*** check current version: " + reportedVersion);
            if (!TextUtils.isEmpty(reportedVersion) && !reportedVersion.equals(savedVersion)) {
                this.robotView.showToast(MultiLangBuilder.getLoader().get("robotlanid_10260"));
                OtaPrefs.setOtaValue(this.robotView.getContext(), this.robotApi.getState().device.name, "key_robot_version", reportedVersion);
            }
        }
    }

    /**
     * On idle it rereads the charge state and, when a map manager exists, the robot position,
     * whose success calls onPrepare and onComplete on the current map state. On goCharging it sets
     * isCharging to 0 on the cached charge state object in place, without any request. Other
     * states do nothing.
     */
    @Override
    public void onStatusChanged(String state) {
        if ("idle".equals(state)) {
            this.robotApi.getChargeState(new ApiCallback<ChargeState>() {
                public void onFail(int errorCode, String errorMsg) {
                    Logger.info(DR935Manager.TAG, "error " + errorCode + " " + errorMsg);
                }

                public void onSuccess(RespHeader respHeader, BaseRespBody<ChargeState> baseRespBody) {
                }
            });
            if (this.mapApi != null) {
                this.mapApi.onPosReport(new ApiCallback<Pos>() {
                    @Override
                    public void onFail(int errorCode, String errorMsg) {
                    }

                    public void onSuccess(RespHeader respHeader, BaseRespBody<Pos> baseRespBody) {
                        Logger.info(DR935Manager.TAG, " refresh map position");
                        if (DR935Manager.this.mapApi.getCurrentMapState() != null) {
                            DR935Manager.this.mapApi.getCurrentMapState().onPrepare();
                            DR935Manager.this.mapApi.getCurrentMapState().onComplete();
                        }
                    }
                });
            }
        } else if ("goCharging".equals(state)) {
            ChargeState chargeState = (ChargeState) this.robotApi.getDataStore().get("CALCED_chargestate");
            if (chargeState != null) {
                chargeState.setIsCharging(0);
            }
        }
    }

    /**
     * Handles pushed data by key. Events and relocation state go to the view after a type check.
     * The privacy status reruns the state machine, and multi-map data gets temporary names. The
     * clean info and map state branches both end with clearBuildingHint, so the hint follows
     * whichever of the two changed last.
     */
    @Override
    public void onDataChanged(int code, String key, Object extra, Object data) {
        Logger.info(TAG, "onDataReceived.keys=" + key);
        if ("CALCED_cleaninfo".equals(key)) {
            // For example, a start command sets STARTING_CLEAN. When clean info arrives and
            // getCleanState2 returns clean in any letter case, the step becomes READY, and the
            // same call can go on to the stats check below.
            if (this.robotView.getRobotState() == CleanStep.STARTING_CLEAN && "clean".equalsIgnoreCase(getCleanState2())) {
                this.robotView.setSuctionLevel(CleanStep.READY);
            }
            // Stats are fetched only in READY, and only while no StatisticsData is cached, so
            // repeated clean info updates do not keep requesting them.
            if (this.robotView.getRobotState() == CleanStep.READY && !TypeUtil.isClassNamed(this.robotApi.getDataStore().get("CALCED_stats"), StatisticsData.class.getName())) {
                this.robotApi.getStats(new ApiCallback<StatisticsData>() {
                    public void onFail(int errorCode, String errorMsg) {
                    }

                    public void onSuccess(RespHeader respHeader, BaseRespBody<StatisticsData> baseRespBody) {
                    }
                });
            }
            clearBuildingHint();
        } else if ("CALCED_mapstate".equals(key)) {
            Logger.info(TAG, " refresh map start getmapState=" + getMapState());
            // "built" and "building" both start the full refresh chain in refreshMap, and "none"
            // clears the map. Any other value only updates the building hint.
            if ("built".equals(getMapState()) || "building".equals(getMapState())) {
                refreshMap();
            } else if ("none".equals(getMapState())) {
                this.mapApi.onReset();
            }
            clearBuildingHint();
        } else if ("CALCED_evt".equals(key)) {
            // The event is read back from the data store rather than taken from the data argument.
            // It is shown only when it is an Event with a non-null code.
            if (TypeUtil.isClassNamed(this.robotApi.getDataStore().get("CALCED_evt"), Event.class.getName())) {
                Event event = (Event) this.robotApi.getDataStore().get("CALCED_evt");
                if (event != null && event.getCode() != null) {
                    this.robotView.showEventHint(event.getCode());
                }
            }
        } else if ("CALCED_relocationstate".equals(key)) {
            if (TypeUtil.isClassNamed(this.robotApi.getDataStore().get("CALCED_relocationstate"), RelocationState.class.getName())) {
                RelocationState relocationState = (RelocationState) this.robotApi.getDataStore().get("CALCED_relocationstate");
                if (relocationState != null) {
                    this.robotView.setRelocationState(relocationState);
                }
            }
        } else if ("CALCED_privacypolicystate".equals(key)) {
            refreshState();
        } else if ("CALCED_multilayermap".equals(key) && TypeUtil.isClassNamed(data, MultiMapInfos.class.getName())) {
            MultiMapNameHelper.fillTemporaryNames((MultiMapInfos) data);
        }
    }

    /**
     * Returns null, not an empty array.
     */
    @Override
    public String[] getKeys() {
        return null;
    }

    @Override
    public boolean isHidden() {
        return false;
    }

    @Override
    public boolean isGuideEnabled() {
        return false;
    }
}
