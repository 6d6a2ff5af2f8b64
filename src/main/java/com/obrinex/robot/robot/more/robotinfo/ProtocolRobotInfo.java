/*
 * Provides the same robot-info view model for devices driven through AbstractEcoRobot. It fetches
 * battery, charge state, network info and OTA settings with direct protocol calls and reports each
 * outcome to the registered listener. Update progress arrives as CALCED_ota pushes in
 * onDataReceived, which drive two tasks on a main-thread Handler. One is a download timeout, armed
 * when a start is accepted or downloading is reported. The other is an upgrade poll that asks for
 * OTA status every 15 seconds, begun once the download reaches 100 or upgrading is reported.
 * Either task, on expiring, sets result 1000 and otaTimedOut, after which CALCED_ota pushes are
 * ignored until startUpdate replaces the ota object.
 */
package com.obrinex.robot.robot.more.robotinfo;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.obrinex.robot.base.CompletionCallback;
import com.obrinex.robot.base.IotClientManager;
import com.obrinex.robot.map.cache.ApiCallback;
import com.obrinex.robot.robot.module.util.TypeUtil;
import com.obrinex.robot.robot.more.robotinfo.ota.OtaFlags;
import com.obrinex.robot.robot.more.robotinfo.ota.OtaFlagsOff;
import com.obrinex.robot.robotdata.ecoprotocol.AbstractEcoRobot;
import com.obrinex.robot.robotdata.ecoprotocol.api.BaseRespBody;
import com.obrinex.robot.robotdata.ecoprotocol.api.RespHeader;
import com.obrinex.robot.robotdata.ecoprotocol.data.Battery;
import com.obrinex.robot.robotdata.ecoprotocol.data.ChargeState;
import com.obrinex.robot.robotdata.ecoprotocol.data.NetInfo;
import com.obrinex.robot.robotdata.ecoprotocol.data.OTA;
import com.obrinex.robot.robotmanager.DeviceFactory;
import com.obrinex.robot.util.Logger;
import com.elnolor.lib_iot_client.robot.EcoRobotResponseListener;
import com.obrinex.robot.atmobot.iot.NewVersionInfo;

public class ProtocolRobotInfo implements RobotInfoViewModel, RobotInfoCallback {

    private AbstractEcoRobot protocolRobot;
    private Battery battery;
    private NetInfo netInfo = new NetInfo();
    private RobotInfoListener listener;
    private ChargeState chargeState = new ChargeState();
    /**
     * Starts at 0. It becomes 1 after a version request, successful net info or an OTA push, and 2
     * after a net info failure; getUpdateState returns it.
     */
    private int state = 0;
    private OTA ota = new OTA();
    private NewVersionInfo newVersionInfo = new NewVersionInfo();

    private UpgradePollTask upgradeTask;

    private DownloadTimeoutTask downloadTask;

    private boolean upgradeRunning = false;

    private boolean downloadRunning = false;
    /**
     * Upgrade polling ends at run 12. Runs come at 0.5 s, 15.5 s and so on, so the timeout is
     * reported about 165.5 s after polling starts, with 11 status requests sent.
     */
    private final int MAX_UPGRADE_POLLS = 12;
    /**
     * Passed to Handler.postDelayed, so the value is in milliseconds.
     */
    private static final int DOWNLOAD_TIMEOUT = 600000;//10*60*1000;

    /**
     * upgrade polling
     */
    private int upgradePollCount = 0;

    /**
     * Set when either task expires. It stops pushes from re-arming the download timer or starting
     * polling, and only an accepted start clears it.
     */
    private boolean otaTimedOut = false;

    private void notifyListenerReady() {
        if (listener != null) {
            listener.onComplete();
        }
    }

    public ProtocolRobotInfo(String did) {
        protocolRobot = (AbstractEcoRobot) DeviceFactory.getInstance().getRobot(did);
        // Uses the main looper, so both timeout and poll tasks run on the main thread.
        handler = new Handler(Looper.getMainLooper());
    }

    @Override
    public ChargeState getChargeState() {
        return chargeState;
    }

    @Override
    public void requestVersion() {
        // Does not contact the device. It sets state 1 and fires the event; getVersion then reads
        // the cached response header.
        state = 1;
        if (listener != null) {
            listener.onEvent(RobotInfoListener.EVENT_GET_VERSION);
        }
    }

    @Override
    public void startUpdate() {
        // Discards the result left by an earlier attempt, including a 1000 that would make
        // onDataReceived ignore OTA pushes.
        ota = new OTA();
        OTA otaAct = new OTA();
        otaAct.setAct("start");
        protocolRobot.ota(otaAct, new ApiCallback() {
            @Override
            public void onSuccess(RespHeader respHeader, BaseRespBody baseRespBody) {
                if (listener != null) {
                    listener.onEvent(RobotInfoListener.EVENT_START_UPDATE);
                }
                // Cleared on acceptance so that this attempt can arm the download timer and
                // upgrade polling again.
                otaTimedOut = false;
                if (!otaTimedOut) {
                    setDownloadTimer(true);
                }
            }

            @Override
            public void onFail(int err, String errno) {
                if(ota != null){
                    // A failure that arrives after the device already reports downloading is
                    // ignored, so it does not override a download in progress.
                    if("downloading".equals(ota.getStatus())){
                        return;
                    }
                }
                setUpgradePolling(false);
                Logger.log("OTA", "ecoProtRobot.ota onFail:");
                ota.setResult(1000);
                if (listener != null) {
                    listener.onEvent(RobotInfoListener.EVENT_UPDATE_RESULT);
                }
            }
        });
    }

    @Override
    public void requestBattery() {
        protocolRobot.getBattery(new ApiCallback<Battery>() {
            @Override
            public void onSuccess(RespHeader respHeader, BaseRespBody<Battery> baseRespBody) {
                battery = baseRespBody.getData();
                if (listener != null) {
                    listener.onEvent(RobotInfoListener.EVENT_GET_BATTERY);
                }
            }

            @Override
            public void onFail(int err, String errno) {
                if (listener != null) {
                    listener.onError(RobotInfoListener.EVENT_GET_BATTERY, err, errno);
                }
            }
        });
    }

    @Override
    public int getBattery() {
        // Returns -1 when nothing is known; for example, "72" returns 72. A non-numeric value
        // makes parseInt throw NumberFormatException.
        if (battery != null && !TextUtils.isEmpty(battery.getValue())) {
            return Integer.parseInt(battery.getValue());
        } else {
            return -1;
        }
    }

    @Override
    public String getVersion() {
        // Reads the data store on every call and returns null when no response header is cached.
        Object respHeaderObj = protocolRobot.getDataStore().get("CALCED_resp_header");
        if (TypeUtil.isClassNamed(respHeaderObj, RespHeader.class.getName())) {
            return ((RespHeader) respHeaderObj).getFwVer();
        }
        return null;
    }

    @Override
    public OtaFlags getOtaInfo() {
        Object robotInfo = protocolRobot.getAttributes().get("robot_info");
        if (robotInfo instanceof OtaFlags) {
            return (OtaFlags) robotInfo;
        }
        return new OtaFlagsOff();
    }

    public void setDownloadTimer(boolean update) {
        // The toggle returns early when the state already matches. As a result, repeated
        // downloading pushes keep the first deadline instead of extending it.
        if (downloadRunning == update) {
            return;
        }
        downloadRunning = update;
        if (downloadRunning) {
            if (downloadTask == null) {
                downloadTask = new DownloadTimeoutTask();
            }
            handler.postDelayed(downloadTask, DOWNLOAD_TIMEOUT);
        } else {
            if (handler != null && downloadTask != null) {
                handler.removeCallbacks(downloadTask);
            }
        }
        Logger.log("OTA", "start downloading timeout task:" + update);
    }

    private Handler handler;

    public void setUpgradePolling(boolean upgrade) {
        // Uses the same toggle pattern. Turning polling on resets the run count and posts the
        // first run after 500 ms; turning it off removes whichever run is stored in upgradeTask.
        if (upgradeRunning == upgrade) {
            return;
        }
        upgradeRunning = upgrade;
        Logger.log("OTA", "start task:" + upgradeRunning);
        if (upgradeRunning) {
            upgradePollCount = 0;
            if (upgradeTask == null) {
                upgradeTask = new UpgradePollTask();
            }
            handler.postDelayed(upgradeTask, 500);
        } else {
            if (handler != null && upgradeTask != null) {
                handler.removeCallbacks(upgradeTask);
            }
        }
    }

    protected boolean isVersionUpToDate() {
        // True only when a newest version is known and it matches the cached header's firmware
        // version, ignoring case; for example, "V1.2" against "v1.2" is true.
        if (newVersionInfo != null && !TextUtils.isEmpty(newVersionInfo.version)) {
            Object respHeaderObj = protocolRobot.getDataStore().get("CALCED_resp_header");
            if (TypeUtil.isClassNamed(respHeaderObj, RespHeader.class.getName())) {
                RespHeader header = (RespHeader) respHeaderObj;
                if (newVersionInfo.version.equalsIgnoreCase(header.getFwVer())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Each run counts itself, posts the next run 15 s later and asks the device for its OTA state.
     * The reply is not used here; status changes are handled in onDataReceived.
     */
    class UpgradePollTask implements Runnable {

        @Override
        public void run() {
            upgradePollCount++;
            Logger.log("OTA", "start task:" + upgradePollCount);
            if (upgradeRunning && upgradePollCount < MAX_UPGRADE_POLLS) {
                // The next run is a new instance stored in upgradeTask before it is posted, so
                // setUpgradePolling(false) removes exactly the pending run.
                upgradeTask = new UpgradePollTask();
                if (handler == null) {
                    handler = new Handler(Looper.getMainLooper());
                }
                handler.postDelayed(upgradeTask, 15000);
                protocolRobot.getOta(new ApiCallback<OTA>() {
                    @Override
                    public void onSuccess(RespHeader respHeader, BaseRespBody<OTA> baseRespBody) {

                    }

                    @Override
                    public void onFail(int err, String errno) {

                    }
                });
            }
            // On run 12 no further run is posted, polling is marked stopped directly, and the
            // timeout is reported as result 1000.
            if (upgradePollCount >= MAX_UPGRADE_POLLS) {
                Logger.log("OTA", "upgrading task timeout");
                upgradeRunning = false;
                otaTimedOut = true;
                ota.setResult(1000);
                if (listener != null) {
                    listener.onEvent(RobotInfoListener.EVENT_UPDATE_RESULT);
                }
            }
        }
    }

    @Override
    public NewVersionInfo getNewVersionInfo() {
        return newVersionInfo;
    }

    @Override
    public boolean hasUpdate() {
        Object updateFlag = protocolRobot.getDataStore().get("generated_has_update");
        if (null != updateFlag) {
            try {
                return (Boolean) updateFlag;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
        return false;
    }

    /**
     * On success, stores the data, sets state 1 and fires EVENT_NET_INFO. On failure, the error is
     * reported first and state becomes 2 afterwards.
     */
    @Override
    public void loadRobotInfo() {
        protocolRobot.getNetInfo(new ApiCallback<NetInfo>() {
            @Override
            public void onSuccess(RespHeader respHeader, BaseRespBody<NetInfo> baseRespBody) {
                state = 1;
                netInfo = baseRespBody.getData();
                if (listener != null) {
                    listener.onEvent(RobotInfoListener.EVENT_NET_INFO);
                }
            }

            @Override
            public void onFail(int err, String errno) {
                if (listener != null) {
                    listener.onError(RobotInfoListener.EVENT_NET_INFO, err, errno);
                }
                state = 2;
            }
        });

    }

    @Override
    public void requestChargeState() {
        protocolRobot.getChargeState(new ApiCallback<ChargeState>() {
            @Override
            public void onSuccess(RespHeader respHeader, BaseRespBody<ChargeState> baseRespBody) {
                // The body's data replaces the initial empty ChargeState and may be null if the
                // body carries none.
                chargeState = baseRespBody.getData();
                if (listener != null) {
                    listener.onEvent(RobotInfoListener.EVENT_GET_CHARGE_STATE);
                }
            }

            @Override
            public void onFail(int err, String errno) {
                if (listener != null) {
                    listener.onError(RobotInfoListener.EVENT_GET_CHARGE_STATE, err, errno);
                }
            }
        });
    }

    @Override
    public OTA getOta() {
        return ota;
    }

    @Override
    public NetInfo getNetInfo() {
        return netInfo;
    }

    @Override
    public void setSilenceUpdate(boolean type) {
        OTA ota = new OTA();
        ota.setAutoSwitch(type ? 1 : 0);
        // Once the setting is accepted, it re-reads the OTA settings and fires EVENT_SET_SILENCE
        // whether or not that read succeeds. With no listener, the re-read is skipped.
        protocolRobot.setOta(ota, new ApiCallback() {
            @Override
            public void onSuccess(RespHeader respHeader, BaseRespBody baseRespBody) {
                if (listener != null) {
                    protocolRobot.getOta(new ApiCallback<OTA>() {
                        @Override
                        public void onSuccess(RespHeader respHeader, BaseRespBody<OTA> baseRespBody) {
                            listener.onEvent(RobotInfoListener.EVENT_SET_SILENCE);
                        }

                        @Override
                        public void onFail(int err, String errno) {
                            listener.onEvent(RobotInfoListener.EVENT_SET_SILENCE);
                        }
                    });
                }
            }

            @Override
            public void onFail(int err, String errno) {
                if (listener != null) {
                    listener.onError(RobotInfoListener.EVENT_SET_SILENCE, err, errno);
                }
            }
        });
    }

    @Override
    public void onDataReceived(int code, String key, Object oldValue, Object newValue) {
        if (listener == null) {
            return;
        }
        if (key.equals("CALCED_ota")) {
            OTA current = ota;
            if (current != null && current.getResult() != null && ota.getResult() == 1000) {//已超时，忽略后续状态
                Logger.log("OTA", "ota.getResult()=1000");
                return;
            }
            if (TypeUtil.isClassNamed(newValue, OTA.class.getName())) {
                state = 1;
                ota = (OTA) newValue;
                Logger.log("OTA", "updateVM:" + ota.toString());
                // A downloading push re-arms the download timer unless a timeout already happened,
                // then reports progress. getStatus must not be null.
                if (ota.getStatus().equals("downloading")) {
                    if (!otaTimedOut) {
                        setDownloadTimer(true);
                    }
                    listener.onEvent(RobotInfoListener.EVENT_UPDATE_PROGRESS);
                    // When progress reaches 100, for example, the download timer is removed and
                    // polling starts 500 ms later, unless a timeout already happened.
                    if (ota.getProgress() == 100) {
                        setDownloadTimer(false);
                        if (!otaTimedOut) {
                            setUpgradePolling(true);
                        }
                    }
                } else if (ota.getStatus().equals("failed")) {
                    // A failed push stops both tasks before reporting, so neither can later
                    // replace the device's result with 1000.
                    setDownloadTimer(false);
                    setUpgradePolling(false);
                    ota.setResult(ota.getResult());
                    listener.onEvent(RobotInfoListener.EVENT_UPDATE_RESULT);
                } else if (ota.getStatus().equals("done")) {
                    setUpgradePolling(false);
                    // Result 0 means success. It clears the has-update flag and rebuilds
                    // newVersionInfo from the cached header's firmware version; with no header,
                    // the version stays unset.
                    if (ota.getResult() == 0) {//升级成功
                        protocolRobot.getDataStore().put("generated_has_update", false);
                        newVersionInfo = new NewVersionInfo();
                        Object respHeaderObj = protocolRobot.getDataStore().get("CALCED_resp_header");
                        if (TypeUtil.isClassNamed(respHeaderObj, RespHeader.class.getName())) {
                            RespHeader header = (RespHeader) respHeaderObj;
                            newVersionInfo.version = header.getFwVer();
                        }
                    }
                    ota.setResult(ota.getResult());
                    listener.onEvent(RobotInfoListener.EVENT_UPDATE_RESULT);
                } else if (ota.getStatus().equals("upgrading")) {
                    // An upgrading push ends the download timer and starts polling. Because the
                    // toggle returns early while polling runs, repeated upgrading pushes do not
                    // reset the run count.
                    setDownloadTimer(false);
                    if (!otaTimedOut) {
                        setUpgradePolling(true);
                    }
                    ota.setProgress(100);
                    listener.onEvent(RobotInfoListener.EVENT_UPDATE_PROGRESS);
                }
            }
        } else if (key.equals("CALCED_battery")) {
            if (newValue instanceof Battery) {
                battery = (Battery) newValue;
            }
        } else if (key.equals("CALCED_chargestate")) {
            if (newValue instanceof ChargeState) {
                chargeState = (ChargeState) newValue;
            }
        }
    }

    @Override
    public void requestNewestVersion(Context context, String version, String robotClass, String did, String sn) {
        // Passes the app's language along with the caller's version, class, id and serial; the
        // result replaces newVersionInfo whole.
        protocolRobot.getNewVersionInfo(context, IotClientManager.getInstance().getLanguage(), version, robotClass, did, sn, new EcoRobotResponseListener<NewVersionInfo>() {
            @Override
            public void onResult(NewVersionInfo result) {
                newVersionInfo = result;
                if (listener != null) {
                    listener.onEvent(RobotInfoListener.EVENT_GET_NEWEST_FW_VERSION);
                }
            }

            @Override
            public void onErr(int code, String err) {
                if (listener != null) {
                    listener.onError(RobotInfoListener.EVENT_GET_NEWEST_FW_VERSION, code, err);
                }
            }
        });
    }

    @Override
    public int getUpdateState() {
        return state;
    }

    @Override
    public void onEvent(CompletionCallback listener) {
        // Replaces any earlier listener. An argument that is not a RobotInfoListener makes the
        // cast throw ClassCastException.
        this.listener = (RobotInfoListener) listener;
    }

    @Override
    public void onUpdate() {
        if (listener != null) {
            listener.onEvent(RobotInfoListener.EVENT_GET_SILENCE);
        }
    }

    @Override
    public void onStatusChanged() {
    }


    @Override
    public boolean isUpdating() {
        return false;
    }

    @Override
    public void stopUpdate() {

    }

    /**
     * Runs on the main thread once the download timeout elapses. It clears downloadRunning and
     * sets otaTimedOut, so pushes neither re-arm it nor start polling, then reports result 1000.
     */
    class DownloadTimeoutTask implements Runnable {

        @Override
        public void run() {
            Logger.log("OTA", "OtaDownloadingTimeoutTask called()");
            downloadRunning = false;
            otaTimedOut = true;
            ota.setResult(1000);
            if (listener != null) {
                listener.onEvent(RobotInfoListener.EVENT_UPDATE_RESULT);
            }
        }
    }
}
