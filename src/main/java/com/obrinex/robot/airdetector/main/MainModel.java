/*
 * MainModel loads the state of an air-cleaning robot and its bound air detector, stores each
 * result in the PublicModel singleton and tells attached presenters which kind of data changed
 * through notifyPresenters. Attaching a presenter starts a staged load: the device name is read at
 * once, then three handler messages run batches of requests. Some replies start further requests:
 * update status leads to device version and then newest firmware, map summary leads to build-map
 * state, and clean points lead to ad binding, then ad PM2.5 and threshold. The clean and charge
 * commands snapshot the stored state first and restore it on error. release drops pending stage
 * messages and the detector's report listener.
 */
package com.obrinex.robot.airdetector.main;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.obrinex.robot.control.DeviceSession;
import com.obrinex.robot.adbind.AdBindManager;
import com.obrinex.robot.adbind.AdThresholdManager;
import com.obrinex.robot.atmobot.aa30.helper.DataType;
import com.obrinex.robot.atmobot.aa30.helper.TimeOutType;
import com.obrinex.robot.atmobot.aa30.pojo.AdBind;
import com.obrinex.robot.atmobot.aa30.pojo.AdPM25;
import com.obrinex.robot.atmobot.aa30.pojo.AdThreshold;
import com.obrinex.robot.atmobot.aa30.presenter.RobotPushKind;
import com.obrinex.robot.atmobot.aa30.presenter.base.PresenterCallback;
import com.obrinex.robot.atmobot.airdetector.account.AirDetectorManager;
import com.obrinex.robot.atmobot.airdetector.bean.Coordinate;
import com.obrinex.robot.atmobot.airdetector.bean.OutdoorPmLatLng;
import com.obrinex.robot.atmobot.airdetector.location.LocationProvider;
import com.obrinex.robot.atmobot.airdetector.protocol.AdTypeAdapter;
import com.obrinex.robot.atmobot.airdetector.protocol.BaseRequestPayload;
import com.obrinex.robot.atmobot.airdetector.protocol.RequestHeader;
import com.obrinex.robot.atmobot.iot.AirCleanPointInfo;
import com.obrinex.robot.atmobot.iot.BuildMapCommand;
import com.obrinex.robot.atmobot.iot.ChargeState;
import com.obrinex.robot.atmobot.iot.CleanAction;
import com.obrinex.robot.atmobot.iot.CleanInfo2;
import com.obrinex.robot.atmobot.iot.CleanSpeed;
import com.obrinex.robot.atmobot.iot.CleanStatus;
import com.obrinex.robot.atmobot.iot.CleanType;
import com.obrinex.robot.atmobot.iot.ComponentInfo;
import com.obrinex.robot.atmobot.iot.ComponentType;
import com.obrinex.robot.atmobot.iot.DeviceErr;
import com.obrinex.robot.atmobot.iot.MapBuildState2;
import com.obrinex.robot.atmobot.iot.NewVersionInfo;
import com.obrinex.robot.atmobot.iot.Pm25Info;
import com.obrinex.robot.atmobot.iot.ResultCallback;
import com.obrinex.robot.atmobot.iot.Schedule;
import com.obrinex.robot.atmobot.iot.TimeRange;
import com.obrinex.robot.atmobot.iot.UpdateStatus;
import com.obrinex.robot.atmobot.iot.UpgradeStatus;
import com.obrinex.robot.atmobot.iot.WorkStateInfo;
import com.obrinex.robot.util.Logger;
import com.obrinex.utils.log.LogUtils;
import com.elnolor.lib_iot_client.IOTClient;
import com.elnolor.lib_iot_client.IOTDevice;
import com.elnolor.lib_iot_client.IOTDeviceInfo;
import com.elnolor.lib_iot_client.IOTDeviceType;
import com.elnolor.lib_iot_client.IOTLanguage;
import com.elnolor.lib_iot_client.IOTPayload;
import com.elnolor.lib_iot_client.IOTPayloadType;
import com.elnolor.lib_iot_client.IOTReportListener;
import com.elnolor.lib_iot_client.IOTResponseListener;
import com.elnolor.lib_iot_client.NetRequest;
import com.elnolor.lib_iot_client.Vendor;
import com.elnolor.lib_iot_client.interfaces_private.IOTCommonListener;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

public class MainModel extends RobotPushHandler {
    public static final String TAG = "MainModel";
    private Context context;
    private AdBindManager adRepository;
    /**
     * Snapshot written by backupOrRestoreState(true) before each command and written back by
     * backupOrRestoreState(false) on failure. The empty CleanInfo2 and the UNKNOWN charge state
     * set in the constructor are what a restore would write if no backup had been taken yet.
     */
    private CleanInfo2 savedCleanState;
    private ChargeState savedChargeState;
    private ChargeState chargeState;


    /**
     * Stays null until requestAdPm25 runs. Each call to requestAdPm25 replaces it with a new
     * IOTDevice, and release unregisters the listener on whichever device is held at that time.
     */
    private IOTDevice airQualityDevice;
    /**
     * The same array is passed to RegisterReportListener and UnRegisterReportListener, so release
     * removes exactly the events requestAdPm25 registered.
     */
    private String[] airQualityEvents = new String[]{"onAirQuality"};


    // Loads the device data in three staggered stages
    protected Handler handler = new Handler(Looper.getMainLooper()) {
        // The what values come from setBaseModelPresenter: 1 is sent at once, 2 after 250 ms and 3
        // after 450 ms. Each case starts its requests back to back without waiting for replies, so
        // replies can arrive in any order. Because the handler uses the main looper, these loads
        // and the ad PM2.5 parsing posted later all run on the main thread.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Stage one holds the loads whose failures are tagged DataType.MAIN_MSG (battery,
                // charge state, map summary), together with update status, indoor air quality,
                // available ads and outdoor weather.
                case 1:
                    loadUpdateStatus();
                    loadBatteryInfo();
                    loadChargeState();
                    loadAirQuality();
                    loadAdAvailableList();
                    loadMapState();
                    loadOutdoorWeather();
                    break;
                case 2:
                    prepareSecondStage();
                    loadAirCleanSpeed();
                    loadAirFilterLife();
                    // The ion-sterilizer life and state are requested only when the session's
                    // product id matches the A680 class string, ignoring case. Other products
                    // never request them, so LIFE_ION and ION_STERILIZE are not pushed for them.
                    if (IOTDeviceType.ECO_DEVICE_A680.getCls().equalsIgnoreCase(DeviceSession.getInstance().getProductId())) {
                        loadIonSterilizeLife();
                        loadIonSterilizeState();
                    }
                    loadAirCleanPoints();
                    loadTimeSwitch();
                    loadAirCleanState();
                    break;
                case 3:
                    prepareThirdStage();
                    loadDeviceMode();
                    loadDeviceErrors();
                    loadSchedules();
                    break;
                default:
                    break;
            }
        }
    };

    public MainModel(Context context) {
        this.savedCleanState = new CleanInfo2();
        this.chargeState = null;
        this.savedChargeState = ChargeState.UNKNOWN;
        this.airQualityDevice = null;
        this.context = context;
        this.adRepository = new AdBindManager(context);

    }

    /**
     * Runs only from loadUpdateStatus's result. A non-empty reply is stored through setMapName and
     * then starts loadNewestFwVersion, so the firmware check needs both earlier replies to
     * succeed. An empty reply ends the chain without notifying anyone.
     */
    private void loadDeviceVersion() {
        this.mDevice.queryAttribute("", new ResultCallback<String>() {
            @Override
            public void onResult(String info) {
                if (!TextUtils.isEmpty(info)) {
                    PublicModel.getInstance().setMapName(info);
                    MainModel.this.loadNewestFwVersion();
                }
            }

            @Override
            public void onErr(int errCode, String errMsg) {
                // Only an error whose code equals PublicModel.requestCode becomes a timeout
                // notice. Every other error code is dropped here without notice. Most loaders
                // below use the same filter.
                if (PublicModel.requestCode != errCode) {
                    return;
                }
                MainModel.this.notifyTimeOut(TimeOutType.GET_TIME_OUT, null);
            }
        });
    }

    /**
     * Starts only after clean points have loaded. When the refresh succeeds, the bind list is
     * announced and a no-timeout signal is sent. If there is also a current bind, AD_PM25 is
     * pushed with whatever PublicModel already holds, and then fresh PM2.5 and threshold requests
     * go out. A failed refresh sends a timeout tagged MAIN_MSG, whatever the cause.
     */
    private void loadAdBinding() {
        new AdBindFlow(context, (success, hasBind, currentBind) -> {
            if (success) {
                notifyPresenters(RobotPushKind.AD_BIND_LIST);
                notifyTimeOut(TimeOutType.GET_NO_TIME_OUT, null);
                if (hasBind && currentBind != null) {
                    notifyPresenters(RobotPushKind.AD_PM25);
                    requestAdPm25(currentBind);
                    loadAdThreshold();
                }
            } else {
                notifyTimeOut(TimeOutType.GET_TIME_OUT, DataType.MAIN_MSG);
            }
        }).refreshBinds();
    }


    /**
     * Called only from loadMapState after a non-null summary arrives, so the build-map state is
     * never requested on its own. A null state and every error are ignored.
     */
    private void loadMapBuildState() {
        this.mDevice.getBuildMapState(new ResultCallback<BuildMapCommand>() {
            @Override
            public void onResult(BuildMapCommand state) {

                if (state == null) {
                    return;
                }
                PublicModel.getInstance().setBuildMapState(state);
                MainModel.this.notifyPresenters(RobotPushKind.MAP_BUILD_STATE);
            }

            @Override
            public void onErr(int errCode, String errMsg) {
            }
        });
    }

    /**
     * The volume-limit reply is written straight into PublicModel.lowBatteryThreshold. No
     * presenter is notified, so the value is seen only when a presenter next reads it. Errors are
     * ignored.
     */
    private void loadDeviceMode() {
        this.mDevice.getVolumeLimit(new ResultCallback<Integer>() {
            @Override
            public void onResult(Integer info) {

                PublicModel.getInstance().lowBatteryThreshold = info;
            }

            @Override
            public void onErr(int errCode, String errMsg) {
            }
        });
    }

    /**
     * The coordinate cached in AirDetectorManager is preferred, and LocationProvider's last
     * location is used only when none is cached. A usable location is cached back, so later calls
     * skip the provider. Failures are only logged and never turn into a timeout notice.
     */
    private void loadOutdoorWeather() {
        Coordinate coordinate = AirDetectorManager.getInstance().getCoordinate();
        if (coordinate == null) {
            coordinate= LocationProvider.getInstance(context).getLastLocation();
        }
        // A coordinate counts as missing only when both latitude and longitude are exactly 0.0. In
        // that case no weather request is sent.
        if (coordinate != null && !(coordinate.latitude == 0.0 && coordinate.longtitude == 0.0)) {
            AirDetectorManager.getInstance().setCoordinate(coordinate);
            NetRequest netRequest = new NetRequest();
            netRequest.setPath("/api/appsvr/app.do");

            JSONObject jsonObject = new JSONObject();
            // JSONObject.put rejects NaN or infinite doubles with an exception. The request is
            // still sent with whichever keys were added before the failure.
            try {
                jsonObject.put("todo", "GetWeatherReal");
                jsonObject.put("lat", coordinate.latitude);
                jsonObject.put("lon", coordinate.longtitude);
            } catch (Exception e) {
                e.printStackTrace();
            }

            netRequest.setParam(jsonObject.toString());
            IOTClient.getInstance(context).SendNetRequest(netRequest, new IOTCommonListener<String>() {
                @Override
                public void onSuccess(String response) {

                    if (!TextUtils.isEmpty(response)) {
                        try {
                            JSONObject result = new JSONObject(response);
                            // The reply must carry ret equal to "ok". For example
                            // {"ret":"ok","data":{...}} is parsed, while {"ret":"fail"} or a reply
                            // with no ret field is dropped.
                            String ret = result.optString("ret");
                            if (!"ok".equals(ret)) {
                                return;
                            }
                            // optString returns the nested data object as its JSON text, which
                            // Gson then parses. A missing data field makes Gson return null, so
                            // nothing is stored and no presenter is notified.
                            String data = result.optString("data");
                            OutdoorPmLatLng outdoorPmLatLng = new Gson().fromJson(data, OutdoorPmLatLng.class);
                            if (outdoorPmLatLng != null) {
                                PublicModel.getInstance().setOutdoorLatLng(outdoorPmLatLng);
                                MainModel.this.notifyPresenters(RobotPushKind.PM_OUTDOOR_LATLNG);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFail(int errCode, String errMsg) {

                    Logger.error(TAG, "i=" + errCode + ",s =" + errMsg);
                }
            });
        }
    }

    /**
     * First request of stage one. The reported status is stored through setUpdateInfo along with a
     * null version info, and loadDeviceVersion is then started. That leads on to
     * loadNewestFwVersion, which calls setUpdateInfo a second time with the version info and a
     * null status.
     */
    private void loadUpdateStatus() {
        this.mDevice.checkUpdateStatus(new ResultCallback<UpdateStatus>() {
            @Override
            public void onResult(UpdateStatus status) {


                NewVersionInfo newVersionInfo = null;
                if (!(status.upgradeStatus == UpgradeStatus.DOWNLOADING || status.upgradeStatus == UpgradeStatus.UPGRADING)) {
                }
                PublicModel.getInstance().setUpdateInfo(newVersionInfo, status);
                MainModel.this.loadDeviceVersion();
            }

            @Override
            public void onErr(int errCode, String errMsg) {
                if (PublicModel.requestCode != errCode) {
                    return;
                }
                LogUtils.info(MainModel.class.getSimpleName(), "timeout getUpdateStatus: ");
                MainModel.this.notifyTimeOut(TimeOutType.GET_TIME_OUT, null);
            }
        });
    }

    /**
     * Runs synchronously before the staged loads, so the name is set before any reply arrives. The
     * polled nickname is used when present and non-empty. Otherwise the session's deviceName is
     * used.
     */
    private void loadDeviceName() {
        String title;
        if (this.mDevice.startPolling() == null || TextUtils.isEmpty(this.mDevice.startPolling().nickName)) {
            title = DeviceSession.getInstance().getDeviceInfo().deviceName;
        } else {
            title = this.mDevice.startPolling().nickName;
        }
        PublicModel.getInstance().setDeviceName(title);
    }

    /**
     * A new AdThresholdManager is created for each call. The threshold is stored and presenters
     * are told AD_CLEAN_GET. Errors follow the request-code filter.
     */
    private void loadAdThreshold() {
        new AdThresholdManager(context).getAdThreshold(new AdThresholdManager.ThresholdCallback() {
            @Override
            public void onLoaded(AdThreshold adSetting) {

                PublicModel.getInstance().setAdThreshold(adSetting);
                MainModel.this.notifyPresenters(RobotPushKind.AD_CLEAN_GET);
            }

            @Override
            public void onError(int errCode, String errMsg) {

                if (PublicModel.requestCode != errCode) {
                    return;
                }
                MainModel.this.notifyTimeOut(TimeOutType.GET_TIME_OUT, null);
            }

        });
    }

    /**
     * A null list or any error stops here, so loadAdBinding and everything chained from it (ad
     * PM2.5, threshold) never run for this load. Every error is logged, but only the request code
     * produces a timeout notice.
     */
    private void loadAirCleanPoints() {
        this.mDevice.getAirCleanPoints(new ResultCallback<ArrayList<AirCleanPointInfo>>() {
            @Override
            public void onResult(ArrayList<AirCleanPointInfo> airCleanPointInfos) {
                if (airCleanPointInfos == null) {
                    return;
                }
                Logger.info("MainModel", "获取净化点" + airCleanPointInfos.size());
                PublicModel.getInstance().setCleanPoints(airCleanPointInfos);
                MainModel.this.notifyPresenters(RobotPushKind.AIR_CLEAN_POINT);
                MainModel.this.loadAdBinding();
            }

            @Override
            public void onErr(int errCode, String errMsg) {
                Logger.info("MainModel", "获取净化点: " + errCode + "s:" + errMsg);

                if (PublicModel.requestCode != errCode) {
                    return;
                }
                MainModel.this.notifyTimeOut(TimeOutType.GET_TIME_OUT, null);
                LogUtils.info(MainModel.class.getSimpleName(), "timeout GetAirCleanPoint: ");

            }
        });
    }

    /**
     * A non-null speed is stored and pushed as WIND. The same kind is also pushed when the clean
     * state loads, because CleanInfo2 carries a speed as well.
     */
    private void loadAirCleanSpeed() {
        this.mDevice.getCleanSpeed(new ResultCallback<CleanSpeed>() {
            @Override
            public void onResult(CleanSpeed gear) {
                if (gear == null) {
                    return;
                }
                PublicModel.getInstance().setCleanSpeed(gear);
                MainModel.this.notifyPresenters(RobotPushKind.WIND);
            }

            @Override
            public void onErr(int errCode, String errMsg) {
                if (PublicModel.requestCode != errCode) {
                    return;
                }
                MainModel.this.notifyTimeOut(TimeOutType.GET_TIME_OUT, null);
                LogUtils.info(MainModel.class.getSimpleName(), "timeout GetAirCleanSpeed: ");

            }
        });
    }

    /**
     * Stage-two load of the current cleaning state. Success pushes both AIR_CLEAN_STATE and WIND
     * and sends a no-timeout signal. A request-code error is tagged MAIN_MSG, like the stage-one
     * battery, charge and map loads.
     */
    private void loadAirCleanState() {
        this.mDevice.getCleanState(new ResultCallback<CleanInfo2>() {
            @Override
            public void onResult(CleanInfo2 airCleanState) {
                Logger.info("MainModel", "NO_TIME_OUT 2 GetAirCleanState : " + airCleanState);
                if (airCleanState == null) {
                    return;
                }
                // The start, pause and stop reasons are cleared before the state is stored, so
                // presenters reading the state after this load see no reason attached.
                airCleanState.startReason = null;
                airCleanState.pauseReason = null;
                airCleanState.stopReason = null;
                PublicModel.getInstance().setCleanState(airCleanState);
                MainModel.this.notifyPresenters(RobotPushKind.AIR_CLEAN_STATE);
                MainModel.this.notifyPresenters(RobotPushKind.WIND);
                MainModel.this.notifyTimeOut(TimeOutType.GET_NO_TIME_OUT, null);

            }

            @Override
            public void onErr(int errCode, String errMsg) {
                Logger.info("TimeOut", "GetAirCleanState=" + errCode + "-" + errMsg);
                if (PublicModel.requestCode != errCode) {
                    return;
                }
                MainModel.this.notifyTimeOut(TimeOutType.GET_TIME_OUT, DataType.MAIN_MSG);
                LogUtils.info(MainModel.class.getSimpleName(), "timeout GetAirCleanState: ");

            }
        });
    }

    /**
     * Indoor reading from the robot itself, stored through setSettings as PM_IN. loadOutdoorPm25
     * stores its reading through setTempSettings as PM_OUT instead.
     */
    private void loadAirQuality() {
        this.mDevice.getAirQuality(new ResultCallback<Pm25Info>() {
            @Override
            public void onResult(Pm25Info info) {
                if (info == null) {
                    return;
                }
                PublicModel.getInstance().setSettings(info);
                MainModel.this.notifyPresenters(RobotPushKind.PM_IN);
            }

            @Override
            public void onErr(int errCode, String errMsg) {
                if (PublicModel.requestCode != errCode) {
                    return;
                }
                MainModel.this.notifyTimeOut(TimeOutType.GET_TIME_OUT, null);
                LogUtils.info(MainModel.class.getSimpleName(), "timeout GetAirQuality: ");

            }
        });
    }

    /**
     * A non-null error list replaces the stored list and is pushed as GET_ERR. An empty list still
     * passes the check, so previously stored errors are replaced by nothing.
     */
    private void loadDeviceErrors() {
        this.mDevice.getDeviceErrors(new ResultCallback<ArrayList<DeviceErr>>() {
            @Override
            public void onResult(ArrayList<DeviceErr> deviceErrs) {
                if (deviceErrs == null) {
                    return;
                }
                PublicModel.getInstance().setDeviceErrors(deviceErrs);
                MainModel.this.notifyPresenters(RobotPushKind.GET_ERR);
            }

            @Override
            public void onErr(int errCode, String errMsg) {
                if (PublicModel.requestCode != errCode) {
                    return;
                }
                MainModel.this.notifyTimeOut(TimeOutType.GET_TIME_OUT, null);
                LogUtils.info(MainModel.class.getSimpleName(), "timeout GetError: ");

            }
        });
    }

    /**
     * Requested only for the A680 product. The ION_STERILIZE component info is stored through
     * setLastBatteryLevel and pushed as LIFE_ION.
     */
    private void loadIonSterilizeLife() {
        this.mDevice.getComponentInfo(ComponentType.ION_STERILIZE, new ResultCallback<ComponentInfo>() {
            @Override
            public void onResult(ComponentInfo info) {


                if (info == null) {
                    return;
                }
                PublicModel.getInstance().setLastBatteryLevel(info);
                MainModel.this.notifyPresenters(RobotPushKind.LIFE_ION);
            }

            @Override
            public void onErr(int errCode, String errMsg) {
                if (PublicModel.requestCode != errCode) {
                    return;
                }
                MainModel.this.notifyTimeOut(TimeOutType.GET_TIME_OUT, null);
            }
        });
    }

    /**
     * A680-only. A non-null work state is stored through setWorkStatus and pushed as
     * ION_STERILIZE.
     */
    private void loadIonSterilizeState() {
        this.mDevice.getIonSterilizeState(new ResultCallback<WorkStateInfo>() {
            @Override
            public void onResult(WorkStateInfo workStateInfo) {
                if (workStateInfo == null) {
                    return;
                }
                PublicModel.getInstance().setWorkStatus(workStateInfo);
                MainModel.this.notifyPresenters(RobotPushKind.ION_STERILIZE);
            }

            @Override
            public void onErr(int errCode, String errMsg) {
                if (PublicModel.requestCode != errCode) {
                    return;
                }
                MainModel.this.notifyTimeOut(TimeOutType.GET_TIME_OUT, null);
            }
        });
    }

    /**
     * Unlike the other loaders, an error that is not the request code is not ignored: it clears
     * the stored update info. So a failed version check removes the earlier update data, while a
     * timeout keeps it.
     */
    private void loadNewestFwVersion() {
        this.mDevice.checkNewVersion(IOTLanguage.IOTCLIENT_LANG_SIMPLIFIED_CHINESE, new ResultCallback<NewVersionInfo>() {
            @Override
            public void onResult(NewVersionInfo newVersionInfo) {
                if (newVersionInfo == null) {
                    return;
                }
                PublicModel.getInstance().setUpdateInfo(newVersionInfo, null);
                MainModel.this.notifyPresenters(RobotPushKind.NEW_VERSION);
            }

            @Override
            public void onErr(int errCode, String errMsg) {
                if (errCode == PublicModel.requestCode) {
                    MainModel.this.notifyTimeOut(TimeOutType.GET_TIME_OUT, null);
                } else {
                    PublicModel.getInstance().clearUpdateInfo();
                }
            }
        });
    }

    /**
     * Reads the AIRFILTER component. The result is stored through setBatteryLevel and pushed as
     * LIFE_SPAN.
     */
    private void loadAirFilterLife() {
        this.mDevice.getComponentInfo(ComponentType.AIRFILTER, new ResultCallback<ComponentInfo>() {
            @Override
            public void onResult(ComponentInfo info) {

                if (info == null) {
                    return;
                }
                PublicModel.getInstance().setBatteryLevel(info);
                MainModel.this.notifyPresenters(RobotPushKind.LIFE_SPAN);
            }

            @Override
            public void onErr(int errCode, String errMsg) {
                if (PublicModel.requestCode != errCode) {
                    return;
                }
                MainModel.this.notifyTimeOut(TimeOutType.GET_TIME_OUT, null);
                LogUtils.info(MainModel.class.getSimpleName(), "timeout GetLifeSpan: ");

            }
        });
    }

    /**
     * Public and not part of the staged loads, so callers decide when it runs. Nothing is sent
     * while the session has no serial number. The serial and product id identify the device whose
     * reading is queried.
     */
    public void loadOutdoorPm25() {
        String sn = DeviceSession.getInstance().getSn();
        if (!TextUtils.isEmpty(sn)) {
            this.mDevice.queryAirQuality(sn, DeviceSession.getInstance().getProductId(), new ResultCallback<Pm25Info>() {
                @Override
                public void onResult(Pm25Info info) {

                    if (info == null) {
                        return;
                    }
                    PublicModel.getInstance().setTempSettings(info);
                    MainModel.this.notifyPresenters(RobotPushKind.PM_OUT);
                }

                @Override
                public void onErr(int errCode, String errMsg) {
                    if (PublicModel.requestCode != errCode) {
                        return;
                    }
                    MainModel.this.notifyTimeOut(TimeOutType.GET_TIME_OUT, null);
                    LogUtils.info(MainModel.class.getSimpleName(), "timeout GetPm25: ");
                }
            });
        }
    }

    /**
     * A non-null schedule list replaces the stored one and is pushed as SCHED. This is the last
     * load issued in stage three.
     */
    private void loadSchedules() {
        this.mDevice.getSchedules(new ResultCallback<ArrayList<Schedule>>() {
            @Override
            public void onResult(ArrayList<Schedule> schedules) {
                if (schedules == null) {
                    return;
                }
                PublicModel.getInstance().setSchedules(schedules);
                MainModel.this.notifyPresenters(RobotPushKind.SCHED);
            }

            @Override
            public void onErr(int errCode, String errMsg) {
                if (PublicModel.requestCode != errCode) {
                    return;
                }
                MainModel.this.notifyTimeOut(TimeOutType.GET_TIME_OUT, null);
                LogUtils.info(MainModel.class.getSimpleName(), "timeout GetShed: ");

            }
        });
    }

    /**
     * A non-null time range is stored through setTimeRecord and pushed as TIME_SWITCH.
     */
    private void loadTimeSwitch() {
        this.mDevice.getDeviceTime(new ResultCallback<TimeRange>() {
            @Override
            public void onResult(TimeRange timeRange) {

                if (timeRange == null) {
                    return;
                }
                PublicModel.getInstance().setTimeRecord(timeRange);
                MainModel.this.notifyPresenters(RobotPushKind.TIME_SWITCH);
            }

            @Override
            public void onErr(int errCode, String errMsg) {
                if (PublicModel.requestCode != errCode) {
                    return;
                }
                MainModel.this.notifyTimeOut(TimeOutType.GET_TIME_OUT, null);
                LogUtils.info(MainModel.class.getSimpleName(), "timeout GetTimeSwitch: ");
            }
        });
    }


    /**
     * An empty battery string counts as no data, so no presenter is notified and no no-timeout
     * signal is sent. A request-code error is tagged MAIN_MSG.
     */
    public void loadBatteryInfo() {
        this.mDevice.getBattery(new ResultCallback<String>() {
            @Override
            public void onResult(String battery) {
                Logger.info(MainModel.TAG, "NO_TIME_OUT 3 GetBatteryInfo : " + battery);
                if (TextUtils.isEmpty(battery)) {
                    return;
                }
                PublicModel.getInstance().setBatteryText(battery);
                MainModel.this.notifyPresenters(RobotPushKind.BATTERY);
                MainModel.this.notifyTimeOut(TimeOutType.GET_NO_TIME_OUT, null);
            }

            @Override
            public void onErr(int errCode, String errMsg) {
                if (PublicModel.requestCode != errCode) {
                    return;
                }
                MainModel.this.notifyTimeOut(TimeOutType.GET_TIME_OUT, DataType.MAIN_MSG);
            }
        });
    }

    /**
     * The charge state is stored with a null second argument. Success pushes CHARGE_STATE and
     * sends a no-timeout signal, and a request-code error is tagged MAIN_MSG.
     */
    public void loadChargeState() {
        this.mDevice.getChargeState(new ResultCallback<ChargeState>() {
            @Override
            public void onResult(ChargeState chargeState) {
                Logger.info(MainModel.TAG, "NO_TIME_OUT 1 GetChargeState : " + chargeState);
                if (chargeState == null) {
                    return;
                }
                PublicModel.getInstance().setChargeState(chargeState, null);
                MainModel.this.notifyPresenters(RobotPushKind.CHARGE_STATE);
                MainModel.this.notifyTimeOut(TimeOutType.GET_NO_TIME_OUT, null);
            }

            @Override
            public void onErr(int errCode, String errMsg) {
                Logger.info("TimeOut", "GetChargeState=" + errCode + "-" + errMsg);
                if (PublicModel.requestCode != errCode) {
                    return;
                }
                MainModel.this.notifyTimeOut(TimeOutType.GET_TIME_OUT, DataType.MAIN_MSG);
            }
        });
    }

    /**
     * A non-null summary is stored and the build-map state is requested before MAPST is pushed.
     * The build-map reply therefore always arrives after this notification.
     */
    public void loadMapState() {
        this.mDevice.getMapSummary(new ResultCallback<MapBuildState2>() {
            @Override
            public void onResult(MapBuildState2 mapBuildState2) {
                Logger.info(MainModel.TAG, "NO_TIME_OUT 4 GetChargeState : " + mapBuildState2);
                if (mapBuildState2 == null) {
                    return;
                }
                PublicModel.getInstance().setMapBuildInfo(mapBuildState2);
                MainModel.this.loadMapBuildState();
                MainModel.this.notifyPresenters(RobotPushKind.MAPST);
                MainModel.this.notifyTimeOut(TimeOutType.GET_NO_TIME_OUT, null);
            }

            @Override
            public void onErr(int errCode, String errMsg) {
                if (PublicModel.requestCode != errCode) {
                    return;
                }
                MainModel.this.notifyTimeOut(TimeOutType.GET_TIME_OUT, DataType.MAIN_MSG);
            }
        });
    }

    /**
     * Handles onAirQuality pushes, posted onto the main thread. Each member of body.data is parsed
     * as one AdPM25, stored and announced in turn. For example,
     * {"body":{"data":{"a":{...},"b":{...}}}} stores a, notifies, then stores b over it and
     * notifies again. Parse errors are printed and otherwise ignored.
     */
    private void handleAdPm25Report(IOTPayload<String> response) {
        try {
            JsonObject returnObj = new JsonParser().parse(response.getPayload()).getAsJsonObject();
            JsonObject body = returnObj.getAsJsonObject("body");
            JsonObject data = body.get("data").getAsJsonObject();

            if (body != null) {
                Set<String> keys = data.keySet();
                if (keys != null && !keys.isEmpty()) {
                    for (String key : keys) {
                        AdPM25 adPM25 = new Gson().fromJson(data.get(key), AdPM25.class);
                        PublicModel.getInstance().setPm25Ad(adPM25);
                        notifyPresenters(RobotPushKind.AD_PM25);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The presenter is attached before any load starts, so replies have someone to notify. Stage
     * one is queued rather than run inline, so it starts after the current main-thread message
     * finishes. Calling this again queues another full set of stages.
     */
    @Override
    public void setBaseModelPresenter(PresenterCallback presenter) {
        super.setBaseModelPresenter(presenter);
        loadDeviceName();
        handler.sendEmptyMessage(1);
        handler.sendEmptyMessageDelayed(2, 250);
        handler.sendEmptyMessageDelayed(3, 450);
    }

    /**
     * Only stage messages still waiting in the queue are removed. The report listener is
     * unregistered only when requestAdPm25 has created a detector device.
     */
    @Override
    public void release() {
        super.release();
        handler.removeMessages(1);
        handler.removeMessages(2);
        handler.removeMessages(3);
        if (airQualityDevice != null) {
            airQualityDevice.UnRegisterReportListener(airQualityEvents);
        }
    }

    /**
     * A new AdBindManager is created for each call. A null or empty list is ignored, which leaves
     * any list already in PublicModel in place. Failures are ignored too.
     */
    public void loadAdAvailableList() {
        new AdBindManager(context).getAvailableAds(new AdBindManager.AdListCallback() {
            @Override
            public void onAdsLoaded(List<AdBind> adBindList) {
                if (adBindList != null && !adBindList.isEmpty()) {
                    PublicModel.getInstance().setAdBinds(adBindList);
                    MainModel.this.notifyPresenters(RobotPushKind.AD_AVAILABLE_LIST);
                }
            }

            @Override
            public void onFail(int errCode, String errMsg) {
            }

        });
    }

    /**
     * Called with true, it copies references to the current clean and charge state from
     * PublicModel into the fields. Called with false, it writes them back and pushes REVERT. There
     * is only one snapshot, so a second command sent before the first one fails overwrites it, and
     * the restore goes back to the state from just before the second command.
     */
    private void backupOrRestoreState(boolean isBackup) {
        if (isBackup) {
            this.savedCleanState = PublicModel.getInstance().getCleanState();
            this.savedChargeState = PublicModel.getInstance().getChargeState();
            return;
        }
        PublicModel.getInstance().setCleanState(this.savedCleanState);
        PublicModel.getInstance().setChargeState(this.savedChargeState, null);
        notifyPresenters(RobotPushKind.REVERT);
    }


    /**
     * Builds the detector's identity from the bind: mid, then did used as the serial, then res,
     * with vendor ng. It sends getAirQuality carrying a JSON payload made from an empty request
     * with a header, serialized with AdTypeAdapter. The same device is also registered for
     * onAirQuality pushes, so the reading both arrives once as a reply and keeps arriving as
     * reports.
     */
    public void requestAdPm25(AdBind currentBind) {
        IOTDeviceInfo deviceInfo = new IOTDeviceInfo();
        deviceInfo.mid = currentBind.getMid();
        deviceInfo.sn = currentBind.getDid();
        deviceInfo.resource = currentBind.getRes();
        deviceInfo.vendor = Vendor.ng;
        BaseRequestPayload baseRequestPayload = new BaseRequestPayload<>();
        baseRequestPayload.setHeader(new RequestHeader());
        String data = new GsonBuilder().registerTypeAdapter(BaseRequestPayload.class, new AdTypeAdapter<>()).create().toJson(baseRequestPayload);

        IOTPayload<String> payload = new IOTPayload<>(IOTPayloadType.JSON, data);
        airQualityDevice = new IOTDevice(IOTClient.getInstance(context), deviceInfo, context);
        airQualityDevice.SendRequest("getAirQuality", payload, 15000L, new IOTResponseListener<IOTPayload<String>>() {

            @Override
            public void onResponse(IOTPayload<String> response) {
                Logger.info("MainModel", "getAdPm25 response =" + response.getPayload());
                // Posting to the main-looper handler means PublicModel updates and presenter
                // notices for the detector happen on the main thread, the same thread the staged
                // loads run on.
                handler.post(() -> handleAdPm25Response(response));
            }

            @Override
            public void onErr(int errCode, String errMsg) {
                Logger.info("MainModel", "errCode=" + errCode + ",errMsg=" + errMsg);

            }
        });

        airQualityDevice.RegisterReportListener(airQualityEvents, new IOTReportListener() {
            @Override
            public void onReceivePayload(String event, IOTPayload<String> payload) {
                if ("onAirQuality".equals(event)) {
                    Logger.info("MainModel", "getAdPm25 Register =" + payload.getPayload());
                    handler.post(() -> handleAdPm25Report(payload));
                }
            }
        });

    }

    /**
     * Accepts only a body whose code is 0, and parses body.data as a single AdPM25. For example,
     * {"body":{"code":0,"data":{...}}} is stored and announced, while code 1 is dropped. A missing
     * code throws, and the exception is caught and printed.
     */
    private void handleAdPm25Response(IOTPayload<String> response) {
        try {
            JsonObject returnObj = new JsonParser().parse(response.getPayload()).getAsJsonObject();
            JsonObject body = returnObj.getAsJsonObject("body");
            if (body != null) {
                int code = body.get("code").getAsInt();
                if (code == 0) {
                    AdPM25 adPM25 = new Gson().fromJson(body.get("data"), AdPM25.class);
                    PublicModel.getInstance().setPm25Ad(adPM25);
                    notifyPresenters(RobotPushKind.AD_PM25);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Takes the snapshot first, so a failed command can be rolled back. The speed is INTELLIGENT
     * when defaultSpeed is set, and otherwise the stored speed is used. The stored cleaned point
     * ids and map points go with the command.
     */
    public void startAirClean(CleanType airCleanType, boolean defaultSpeed) {
        backupOrRestoreState(true);

        CleanSpeed speedWind;
        if (defaultSpeed) {
            speedWind = CleanSpeed.INTELLIGENT;
        } else {
            speedWind = PublicModel.getInstance().getCleanSpeed();
        }
        Logger.info("MainModel", "defaultSpeed=" + defaultSpeed + ";CleanSpeed=" + speedWind);
        this.mDevice.startClean(airCleanType, speedWind, CleanAction.START, PublicModel.getInstance().getCleanedPointIds(), PublicModel.getInstance().getMapPoints(), new ResultCallback<Object>() {
            @Override
            public void onResult(Object o) {

                // On success, a fresh CleanInfo2 replaces the stored state. It holds only the
                // type, speed and CLEANNING status, so any other fields of the previous state are
                // not carried over.
                CleanInfo2 state = new CleanInfo2();
                state.cleanType = airCleanType;
                state.speed = speedWind;
                state.status = CleanStatus.CLEANNING;
                PublicModel.getInstance().setCleanState(state);
                MainModel.this.notifyPresenters(RobotPushKind.AIR_CLEAN_STATE);
                MainModel.this.notifyPresenters(RobotPushKind.WIND);
            }

            @Override
            public void onErr(int errCode, String errMsg) {
                // The restore runs before the error-code filter, so every failure rolls the state
                // back, but only the request code also sends a SEND_TIME_OUT notice.
                MainModel.this.backupOrRestoreState(false);
                if (PublicModel.requestCode != errCode) {
                    return;
                }
                MainModel.this.notifyTimeOut(TimeOutType.SEND_TIME_OUT, null);
            }
        });
    }


    /**
     * Sends STOP with the stored speed and with null point lists. Success stores a HALTED state
     * with INTELLIGENT speed, whatever speed was in use before.
     */
    public void stopAirClean(CleanType airCleanType) {
        Logger.info(TAG, "stopAirClean:cleanType=" + airCleanType);

        backupOrRestoreState(true);
        this.mDevice.startClean(airCleanType, PublicModel.getInstance().getCleanSpeed(), CleanAction.STOP, null, null, new ResultCallback<Object>() {
            @Override
            public void onResult(Object result) {
                Logger.info(MainModel.TAG, "stopAirClean:o=" + result);
                CleanInfo2 state = new CleanInfo2();
                state.cleanType = airCleanType;
                state.speed = CleanSpeed.INTELLIGENT;
                state.status = CleanStatus.HALTED;
                PublicModel.getInstance().setCleanState(state);
                MainModel.this.notifyPresenters(RobotPushKind.AIR_CLEAN_STATE);
                MainModel.this.notifyPresenters(RobotPushKind.WIND);
            }

            @Override
            public void onErr(int errCode, String errMsg) {
                Logger.info(MainModel.TAG, "stopAirClean:onErr=" + errCode + errMsg);
                MainModel.this.backupOrRestoreState(false);
                if (PublicModel.requestCode == errCode) {
                    MainModel.this.notifyTimeOut(TimeOutType.SEND_TIME_OUT, null);
                }
            }
        });
    }

    /**
     * Snapshots the state and reports the charge event before sending the power command. Success
     * leaves PublicModel unchanged. Any error restores the snapshot and pushes REVERT, and only
     * the request code adds a SEND_TIME_OUT notice.
     */
    public void setChargeMode(boolean isBackCharge) {
        backupOrRestoreState(true);
        IotStatusReporter.getInstance(context).reportEvent("ROBOT_CHARGE_ATMOBOT");
        this.mDevice.setPowerState(isBackCharge, new ResultCallback<Object>() {

            @Override
            public void onResult(Object obj) {
            }

            @Override
            public void onErr(int errCode, String errMsg) {
                MainModel.this.backupOrRestoreState(false);
                if (PublicModel.requestCode != errCode) {
                    return;
                }
                MainModel.this.notifyTimeOut(TimeOutType.SEND_TIME_OUT, null);
            }
        });
    }

    private void prepareThirdStage() {
    }

    private void prepareSecondStage() {
    }

}
