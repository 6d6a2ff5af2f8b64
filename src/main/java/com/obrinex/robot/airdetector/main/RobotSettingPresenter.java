/*
 * Drives the robot settings screen by sending requests through the inherited mDevice and turning
 * each reply into shared state on the PublicModel singleton, followed by a RobotPushKind notice to
 * the other presenters. Setting the presenter callback installs push listeners for map and trace
 * data and fires the first map requests; the other public methods are called by the view when
 * needed. Reads store non-null replies and notify, while writes refetch or notify on success and
 * report a send timeout on failure when the error code equals PublicModel.requestCode. After zones
 * are set or the map is recovered, the first active ad binding is released when its device matches
 * the first clean point code.
 */
package com.obrinex.robot.airdetector.main;

import android.content.Context;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.obrinex.robot.adbind.AdBindManager;
import com.obrinex.robot.atmobot.aa30.helper.GuideHelper;
import com.obrinex.robot.atmobot.aa30.helper.TimeOutType;
import com.obrinex.robot.atmobot.aa30.pojo.AdBind;
import com.obrinex.robot.atmobot.aa30.presenter.RobotPushKind;
import com.obrinex.robot.atmobot.aa30.presenter.base.PresenterCallback;
import com.obrinex.robot.atmobot.iot.AirCleanPointAttr;
import com.obrinex.robot.atmobot.iot.AirCleanPointInfo;
import com.obrinex.robot.atmobot.iot.BuildMapAction;
import com.obrinex.robot.atmobot.iot.BuildMapCommand;
import com.obrinex.robot.atmobot.iot.MapBuildState2;
import com.obrinex.robot.atmobot.iot.MapInfo;
import com.obrinex.robot.atmobot.iot.MapInfoCallback;
import com.obrinex.robot.atmobot.iot.MapType;
import com.obrinex.robot.atmobot.iot.MoveAction;
import com.obrinex.robot.atmobot.iot.Point2;
import com.obrinex.robot.atmobot.iot.ResultCallback;
import com.obrinex.robot.atmobot.iot.RobotPose;
import com.obrinex.robot.atmobot.iot.TraceInfo;
import com.obrinex.robot.atmobot.iot.TraceInfoCallback;
import com.obrinex.robot.multilang.MultiLangBuilder;
import com.obrinex.robot.util.Logger;

import java.util.ArrayList;
import java.util.List;

public class RobotSettingPresenter extends RobotPushHandler {
    /**
     * Shows toasts on write failures; recoverMap takes its own helper for the wait dialog instead
     * of using this one.
     */
    private GuideHelper loadingHelper;
    /**
     * Activity context, kept so bindAd can build an AdBindManager.
     */
    private Context context;

    public RobotSettingPresenter(FragmentActivity ativity) {
        this.context = ativity;
        loadingHelper = new GuideHelper(ativity);
    }

    /**
     * Fetches the build-map state and stores it; a null reply is dropped without a notice. It is
     * only reached from getMapStatus, after a map summary arrives.
     */
    private void requestMapBuildState() {
        mDevice.getBuildMapState(new ResultCallback<BuildMapCommand>() {
            @Override
            public void onResult(BuildMapCommand buildMapCommand) {
                if (null == buildMapCommand) return;
                PublicModel.getInstance().setBuildMapState(buildMapCommand);
                notifyPresenters(RobotPushKind.MAP_BUILD_STATE);
            }

            @Override
            public void onErr(int errCode, String errMsg) {
                // A timeout is reported only for the error code in PublicModel.requestCode; any
                // other error is dropped, and most handlers in this class follow the same rule.
                if (PublicModel.requestCode == errCode) notifyTimeOut(TimeOutType.GET_TIME_OUT, null);
            }
        });
    }

    /**
     * Map pushes and trace pushes both notify with MAP_INFO, so observers get the same kind for
     * either update.
     */
    private void registerMapListeners() {
        mDevice.setMapListener(new MapInfoCallback() {
            @Override
            public void onMapInfo(MapInfo mapInfo) {
                // Pushed data is stored without a null check, unlike the request replies elsewhere
                // in this class.
                PublicModel.getInstance().getDataHelper().setMapInfo(mapInfo);
                notifyPresenters(RobotPushKind.MAP_INFO);
            }
        });
        mDevice.setTraceListener(new TraceInfoCallback() {
            @Override
            public void onTraceInfo(TraceInfo traceInfo) {
                PublicModel.getInstance().getDataHelper().setTraceInfo(traceInfo);
                notifyPresenters(RobotPushKind.MAP_INFO);
            }
        });
    }

    /**
     * These callbacks do nothing with replies or errors; in this class, map and trace data is
     * stored only by the push listeners that registerListeners installs first.
     */
    private void requestMapCallbacks() {
        mDevice.getMapInfo(new ResultCallback<MapInfo>() {
            @Override
            public void onResult(MapInfo mapInfo) {
            }

            @Override
            public void onErr(int errCode, String errMsg) {
            }
        });
        mDevice.getTraceInfo(new ResultCallback<TraceInfo>() {
            @Override
            public void onResult(TraceInfo traceInfo) {
            }

            @Override
            public void onErr(int errCode, String errMsg) {
            }
        });
        mDevice.loadMap(MapType.WA, new ResultCallback<MapInfo>() {
            @Override
            public void onResult(MapInfo mapInfo) {
            }

            @Override
            public void onErr(int errCode, String errMsg) {
            }
        });
    }

    /**
     * Precondition: at least one active ad binding, which isBindMatched checks before every call;
     * otherwise get(0) fails. On success the cached threshold and bindings are cleared, observers
     * are told the bind list changed, and the clean points are read again.
     */
    private void bindAd() {
        String bindId = PublicModel.getInstance().getActiveAdBinds().get(0).getBindId();
        new AdBindManager(this.context).unbindPoint(bindId, new AdBindManager.BindCallback() {
            @Override
            public void onBound(String deviceId) {
                PublicModel.getInstance().setAdThreshold(null);
                PublicModel.getInstance().setActiveAdBinds(null);
                notifyPresenters(RobotPushKind.AD_BIND_LIST);
                getAirCleanPoints();
            }

            @Override
            public void onFail(int errorCode, String errorMsg) {
                // Every failure here is reported as a send timeout, whatever the error code.
                notifyTimeOut(TimeOutType.SEND_TIME_OUT, null);
            }
        });
    }

    public void getPoison() {
        mDevice.getDeviceStatus(new ResultCallback<RobotPose>() {
            @Override
            public void onResult(RobotPose robotPose) {
                // A null pose is ignored, so no POSION_CHANGE notice is sent.
                if (null == robotPose) return;
                PublicModel.getInstance().getDataHelper().setTargetState(robotPose);
                notifyPresenters(RobotPushKind.POSION_CHANGE);
            }

            @Override
            public void onErr(int errCode, String errMsg) {
                if (PublicModel.requestCode == errCode) notifyTimeOut(TimeOutType.GET_TIME_OUT, null);
            }
        });
    }

    public void getMapStatus() {
        mDevice.getMapSummary(new ResultCallback<MapBuildState2>() {
            @Override
            public void onResult(MapBuildState2 mapBuildState) {
                if (null == mapBuildState) return;
                PublicModel.getInstance().setMapBuildInfo(mapBuildState);
                // The build-state request is chained here, but MAPST is notified at once, so the
                // MAP_BUILD_STATE notice arrives later, after its own reply.
                requestMapBuildState();
                notifyPresenters(RobotPushKind.MAPST);
            }

            @Override
            public void onErr(int errCode, String errMsg) {
                // Errors are only logged; this read never reports a timeout.
                Logger.log("TimeOut", "GetMapSt="+ errCode+ "-" +errMsg);
            }
        });
    }

    public void registerListeners() {
        // Listeners are installed before the requests are sent.
        registerMapListeners();
        requestMapCallbacks();
    }

    public void getAirCleanPoints() {
        mDevice.getAirCleanPoints(new ResultCallback<ArrayList<AirCleanPointInfo>>() {
            @Override
            public void onResult(ArrayList<AirCleanPointInfo> airCleanPointInfos) {
                // A null list leaves the stored points unchanged and sends no notice.
                if (null == airCleanPointInfos) return;
                PublicModel.getInstance().setCleanPoints(airCleanPointInfos);
                notifyPresenters(RobotPushKind.AIR_CLEAN_POINT);
            }

            @Override
            public void onErr(int errCode, String errMsg) {
                if (PublicModel.requestCode == errCode) notifyTimeOut(TimeOutType.GET_TIME_OUT, null);
            }
        });
    }

    public void sendAirCleanPoints(ArrayList<AirCleanPointInfo> airCleanPointInfos) {
        mDevice.addAirCleanPoints(airCleanPointInfos, new ResultCallback<ArrayList<AirCleanPointInfo>>() {
            @Override
            public void onErr(int errCode, String errMsg) {
                // Observers are notified even on failure, so they redraw from the stored points,
                // which have not changed; the toast is shown for every error.
                notifyPresenters(RobotPushKind.AIR_CLEAN_POINT);
                loadingHelper.showToast(MultiLangBuilder.getLoader().getString("atomlanid_10237"));
                if (PublicModel.requestCode == errCode) notifyTimeOut(TimeOutType.SEND_TIME_OUT, null);
            }

            @Override
            public void onResult(ArrayList<AirCleanPointInfo> airCleanPointInfos) {
                // The returned list is not used; the points are read back from the device so the
                // model holds the device's copy.
                getAirCleanPoints();
            }
        });
    }

    /**
     * Maps ids to clean point codes. Unknown ids and points without a code are skipped, so the
     * result can be shorter than the input. Example: ids a and b, where a is unknown and b has
     * code X, give [X].
     */
    private List<String> findCleanPoints(String[] strings) {
        List<String> remarks = new ArrayList<>();
        for (String id : strings) {
            AirCleanPointInfo point = PublicModel.getInstance().findCleanPointById(id);
            if (null == point || TextUtils.isEmpty(point.code)) continue;
            remarks.add(point.code);
        }
        return remarks;
    }

    @Override
    public void setBaseModelPresenter(PresenterCallback presenterCallback) {
        // The base setup runs first, so the callback is in place before registerListeners starts
        // any device traffic.
        super.setBaseModelPresenter(presenterCallback);
        registerListeners();
    }

    public void getChargePosition() {
        mDevice.getRobotPosition(new ResultCallback<Point2>() {
            @Override
            public void onResult(Point2 point2) {
                if (null == point2) return;
                // The charge position is stored as the map origin.
                PublicModel.getInstance().getDataHelper().setOrigin(point2);
                notifyPresenters(RobotPushKind.CHARGE_POSION_CHANGE);
            }

            @Override
            public void onErr(int errCode, String errMsg) {
                if (PublicModel.requestCode == errCode) notifyTimeOut(TimeOutType.GET_TIME_OUT, null);
            }
        });
    }

    public void sendBuildMapAction(BuildMapAction buildMapAction, ResultCallback<Object> resultCallback) {
        // The caller's callback is passed straight through; no model update or notice happens
        // here.
        mDevice.buildMap(buildMapAction, resultCallback);
    }

    public void sendBindIds(String[] strings) {
        // Codes are looked up before sending, so the check after success uses the points as they
        // were when the zones were sent.
        List<String> remarks = findCleanPoints(strings);
        mDevice.setZones(strings, new ResultCallback<Object>() {
            @Override
            public void onErr(int errCode, String errMsg) {
                notifyPresenters(RobotPushKind.AIR_CLEAN_POINT);
                loadingHelper.showToast(MultiLangBuilder.getLoader().getString("atomlanid_10237"));
                if (PublicModel.requestCode == errCode) notifyTimeOut(TimeOutType.SEND_TIME_OUT, null);
            }

            @Override
            public void onResult(Object responseBody) {
                // When the first code matches the first binding's device, bindAd runs and reads
                // the points again only once its own call succeeds; otherwise the points are read
                // again directly.
                if (isBindMatched(remarks)) {
                    bindAd();
                } else {
                    getAirCleanPoints();
                }
            }
        });
    }

    // True when the first point belongs to the device of the first active ad binding and that binding has an id.
    private boolean isBindMatched(List<String> remarks) {
        List<AdBind> activeAdBinds = PublicModel.getInstance().getActiveAdBinds();
        if (null == activeAdBinds || activeAdBinds.isEmpty()) return false;
        AdBind adBind = activeAdBinds.get(0);
        if (null == adBind) return false;
        if (null == remarks || remarks.isEmpty()) return false;
        String remark = remarks.get(0);
        if (TextUtils.isEmpty(remark)) return false;
        // Example: a binding for device D1 with bind id B7 and a first code of D1 yields B7, so
        // the result is true; a first code of D2 yields the empty string, so false.
        String adId = adBind.getDid().equals(remark) ? adBind.getBindId() : "";
        return !TextUtils.isEmpty(adId);
    }

    public void sendAirCleanPoint(AirCleanPointInfo airCleanPointInfo) {
        // The attribute call takes a list, so the single point is wrapped in a one-element list.
        ArrayList<AirCleanPointInfo> carrier = new ArrayList<AirCleanPointInfo>() {{
            add(airCleanPointInfo);
        }};
        // Only the NAME attribute is sent; failures here show no toast, unlike the other writes.
        mDevice.setAirCleanPointAttr(carrier, AirCleanPointAttr.NAME, new ResultCallback<Object>() {
            @Override
            public void onErr(int errCode, String errMsg) {
                if (PublicModel.requestCode == errCode) notifyTimeOut(TimeOutType.SEND_TIME_OUT, null);
            }

            @Override
            public void onResult(Object responseBody) {
                notifyPresenters(RobotPushKind.AIR_CLEAN_POINT);
            }
        });
    }

    public void recoverMap(GuideHelper loadingHelper1) {
        // The caller's wait dialog is dismissed on every outcome of the stop request.
        loadingHelper1.showWaitDialog();
        // Codes are read before the request, so the binding check uses the points as they were
        // before recovery.
        List<String> points = PublicModel.getInstance().getCleanPointRemarks();
        mDevice.stopCleaning(new ResultCallback<Object>() {
            @Override
            public void onResult(Object responseBody) {
                // RECOVER_MAP is notified before the binding check, and bindAd runs only after the
                // dialog is closed.
                notifyPresenters(RobotPushKind.RECOVER_MAP);
                if (isBindMatched(points)) {
                    loadingHelper1.dismissWaitDialog();
                    bindAd();
                } else {
                    loadingHelper1.dismissWaitDialog();
                }
            }

            @Override
            public void onErr(int errCode, String errMsg) {
                loadingHelper1.dismissWaitDialog();
                loadingHelper1.showToast(MultiLangBuilder.getLoader().getString("atomlanid_10237"));
                if (PublicModel.requestCode == errCode) notifyTimeOut(TimeOutType.SEND_TIME_OUT, null);
            }
        });
    }

    public void sendMoveAction(MoveAction moveAction) {
        // No callback is given, so failures are not reported from here.
        mDevice.sendMoveAction(moveAction);
    }
}
