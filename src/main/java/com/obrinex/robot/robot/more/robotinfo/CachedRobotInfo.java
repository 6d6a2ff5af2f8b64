/*
 * Gives a screen one device's firmware version, battery, charge state, network info and update
 * progress. It reads values already cached in the device's data store, and otherwise asks the
 * device to fetch its properties. Later values arrive through onDataReceived, keyed by data-store
 * names; that method refreshes the cached fields and fires listener events. An update starts with
 * startUpdate: when the device accepts it, a timeout task is armed, and later downloading,
 * upgrading, done or failed pushes cancel, re-arm or report through EVENT_UPDATE_RESULT. Every
 * push is dropped until a listener is registered through onEvent.
 */
package com.obrinex.robot.robot.more.robotinfo;

import android.content.Context;
import android.text.TextUtils;

import com.obrinex.robot.base.CompletionCallback;
import com.obrinex.robot.base.IotClientManager;
import com.obrinex.robot.map.cache.ApiCallback;
import com.obrinex.robot.iot.IotDevice;
import com.obrinex.robot.iot.JsonUtils;
import com.obrinex.robot.robot.module.util.TypeUtil;
import com.obrinex.robot.robot.more.robotinfo.ota.OtaFlags;
import com.obrinex.robot.robot.more.robotinfo.ota.OtaFlagsOff;
import com.obrinex.robot.robotdata.ecoprotocol.api.BaseRespBody;
import com.obrinex.robot.robotdata.ecoprotocol.api.RespHeader;
import com.obrinex.robot.robotdata.ecoprotocol.data.Battery;
import com.obrinex.robot.robotdata.ecoprotocol.data.ChargeState;
import com.obrinex.robot.robotdata.ecoprotocol.data.NetInfo;
import com.obrinex.robot.robotdata.ecoprotocol.data.OTA;
import com.obrinex.robot.robotmanager.DeviceFactory;
import com.obrinex.robot.util.Logger;
import com.obrinex.robot.util.TaskTimer;
import com.elnolor.lib_iot_client.robot.EcoRobotResponseListener;
import com.obrinex.robot.atmobot.iot.NewVersionInfo;

import java.util.TimerTask;

/**
 * Acts both as the view model the screen reads and as the callback that receives data-store
 * changes. chargeState, fwVersion and battery start null, while netInfo, ota and newVersionInfo
 * start as empty objects.
 */
public class CachedRobotInfo implements RobotInfoViewModel, RobotInfoCallback {
    private IotDevice robotClient;
    private ChargeState chargeState;
    private String fwVersion;
    private Battery battery;
    private NetInfo netInfo = new NetInfo();
    private RobotInfoListener listener;
    /**
     * Starts at 0 and becomes 1 once a cached version, a version push or any OTA push is seen;
     * getUpdateState returns it unchanged.
     */
    private int fwVersionState = 0;
    private OTA ota = new OTA();
    private NewVersionInfo newVersionInfo = new NewVersionInfo();
    /**
     * Delay armed when the device accepts a start. If no done, failed or upgrading push cancels it
     * first, OtaTimeoutTask reports the update as failed with result 1000.
     */
    private static final long OTA_TIMEOUT = 600000;
    /**
     * Delay armed on every upgrading push; only a done or failed push cancels it.
     */
    private static final long UPGRADE_TIMEOUT = 180000;

    /**
     * Both timers are created lazily on first use and then reused for later schedules.
     */
    private TaskTimer otaTimeoutTimer;

    private TaskTimer upgradeTimer;

    /**
     * Set when any OtaTimeoutTask fires. From then on, "downloading" pushes no longer produce
     * progress events, until a start accepted by startUpdate sets it back to false.
     */
    private boolean timedOut = false;

    /**
     * The device for this id must be an IotDevice; any other type makes the cast throw
     * ClassCastException.
     */
    public CachedRobotInfo(String did) {
        robotClient = (IotDevice )DeviceFactory.getInstance().getRobot(did);
    }

    @Override
    public ChargeState getChargeState() {
        return chargeState;
    }

    @Override
    public void requestVersion() {
        // A cached RespHeader wins. queryInfo runs only when none is cached, and a failure is
        // reported as an error; otherwise the version arrives only if a RespHeader later reaches
        // onDataReceived.
        Object respHeaderObj = robotClient.getDataStore().get("CALCED_resp_header");
        // The cast runs only after TypeUtil.isClassNamed accepts the stored object, so a missing
        // or differently typed entry takes the fetch branch.
        if (TypeUtil.isClassNamed(respHeaderObj, RespHeader.class.getName())) {
            RespHeader header = (RespHeader) respHeaderObj;
            fwVersionState = 1;
            fwVersion = header.getFwVer();
            // An empty or null firmware string is still cached and still sets state 1, but it
            // fires no event.
            if (!TextUtils.isEmpty(fwVersion) && listener != null) {
                listener.onEvent(RobotInfoListener.EVENT_GET_VERSION);
            }
        } else {
            robotClient.getProperties(new ApiCallback() {
                @Override
                public void onSuccess(RespHeader respHeader, BaseRespBody baseRespBody) {

                }

                @Override
                public void onFail(int err, String errno) {
                    if (listener != null) {
                        // The device's err and errno are not passed on, so the listener always
                        // sees code 0 and an empty message.
                        listener.onError(RobotInfoListener.EVENT_GET_VERSION, 0, "");
                    }
                }
            });
        }
    }

    @Override
    public void startUpdate() {
        OTA otaAct = new OTA();
        otaAct.setAct("start");
        // Sends act=start. On success a timeout task is armed; on failure the shared ota object is
        // marked and reported at once.
        robotClient.invokeOta(otaAct, new ApiCallback<OTA>() {

            @Override
            public void onSuccess(RespHeader respHeader, BaseRespBody<OTA> baseRespBody) {
                if (otaTimeoutTimer == null) {
                    otaTimeoutTimer = new TaskTimer();
                }
                timedOut = false;
                otaTimeoutTimer.schedule(new OtaTimeoutTask(), OTA_TIMEOUT);
            }

            @Override
            public void onFail(int err, String errno) {
                // 1000 is the same result OtaTimeoutTask sets, so to the listener a rejected start
                // looks the same as a timeout.
                ota.setResult(1000);
                if (listener != null) {
                    listener.onEvent(RobotInfoListener.EVENT_UPDATE_RESULT);
                }
            }
        });
    }

    @Override
    public void requestBattery() {
        Object batteryObj = robotClient.getDataStore().get("CALCED_battery");
        if (TypeUtil.isClassNamed(batteryObj, Battery.class.getName())) {
            battery = (Battery) batteryObj;
            if (listener != null) {
                listener.onEvent(RobotInfoListener.EVENT_GET_BATTERY);
            }
        } else {
            // onSuccess updates nothing here. Battery pushes in onDataReceived update the field
            // but fire no EVENT_GET_BATTERY, so only the cached branch produces that event.
            robotClient.getProperties(new ApiCallback() {
                @Override
                public void onSuccess(RespHeader respHeader, BaseRespBody baseRespBody) {

                }

                @Override
                public void onFail(int err, String errno) {
                    if (listener != null) {
                        listener.onError(RobotInfoListener.EVENT_GET_BATTERY, 0, "");
                    }
                }
            });
        }
    }

    /**
     * Returns 0 when nothing is known; for example, a stored value of "85" returns 85. A
     * non-numeric string makes parseInt throw NumberFormatException.
     */
    @Override
    public int getBattery() {
        if (battery != null && !TextUtils.isEmpty(battery.getValue())) {
            return Integer.parseInt(battery.getValue());
        } else {
            return 0;
        }
    }

    @Override
    public NetInfo getNetInfo() {
        return netInfo;
    }

    @Override
    public String getVersion() {
        return fwVersion;
    }

    /**
     * Sends only autoSwitch, 1 for true and 0 for false. It uses a local OTA that shadows the
     * field, so the cached update state is untouched.
     */
    @Override
    public void setSilenceUpdate(boolean type) {
        OTA ota = new OTA();
        ota.setAutoSwitch(type ? 1 : 0);
        robotClient.setOta(ota, new ApiCallback() {
            @Override
            public void onSuccess(RespHeader respHeader, BaseRespBody baseRespBody) {
                if (listener != null) {
                    listener.onEvent(RobotInfoListener.EVENT_SET_SILENCE);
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
    public OtaFlags getOtaInfo() {
        // Falls back to a new OtaFlagsOff when the robot_info attribute is missing or is not an
        // OtaFlags.
        Object robotInfo = robotClient.getAttributes().get("robot_info");
        if (robotInfo instanceof OtaFlags) {
            return (OtaFlags) robotInfo;
        }
        return new OtaFlagsOff();
    }

    @Override
    public NewVersionInfo getNewVersionInfo() {
        return newVersionInfo;
    }

    @Override
    public boolean hasUpdate() {
        Object updateFlag = robotClient.getDataStore().get("generated_has_update");
        if (null != updateFlag) {
            try {
                // A stored value that is not a Boolean makes this cast throw ClassCastException;
                // the catch turns that into false, the same answer as a missing entry.
                return (Boolean) updateFlag;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
        return false;
    }

    @Override
    public void loadRobotInfo() {
        // Only errors are reported from here. An empty body is ignored, and a message without an
        // Ota data field becomes an EVENT_NET_INFO error; network info itself comes from
        // CALCED_netinfo pushes.
        robotClient.getProperties(new ApiCallback() {
            @Override
            public void onSuccess(RespHeader respHeader, BaseRespBody baseRespBody) {
                if (baseRespBody == null || TextUtils.isEmpty(baseRespBody.getMsg())) {
                    return;
                }
                boolean flag = JsonUtils.hasDataField(baseRespBody.getMsg(), "Ota");
                if (!flag) {
                    if (listener != null) {
                        // The body's code must be a decimal integer string, otherwise parseInt
                        // throws NumberFormatException.
                        listener.onError(RobotInfoListener.EVENT_NET_INFO, Integer.parseInt(baseRespBody.getCode()), "");
                    }
                }
            }

            @Override
            public void onFail(int err, String errno) {

            }
        });

    }

    @Override
    public void requestChargeState() {
        Object chargeSateObj = robotClient.getDataStore().get("CALCED_chargestate");
        if (TypeUtil.isClassNamed(chargeSateObj, ChargeState.class.getName())) {
            chargeState = (ChargeState) chargeSateObj;
            if (listener != null) {
                listener.onEvent(RobotInfoListener.EVENT_GET_CHARGE_STATE);
            }
        } else {
            // As with battery, charge-state pushes fire no event, so EVENT_GET_CHARGE_STATE comes
            // only from the cached branch.
            robotClient.getProperties(new ApiCallback() {
                @Override
                public void onSuccess(RespHeader respHeader, BaseRespBody baseRespBody) {

                }

                @Override
                public void onFail(int err, String errno) {
                    if (listener != null) {
                        listener.onError(RobotInfoListener.EVENT_GET_CHARGE_STATE, 0, "");
                    }
                }
            });
        }
    }

    @Override
    public OTA getOta() {
        return ota;
    }

    /**
     * Dispatches on the data-store key. newValue is cast only after its class name matches, so any
     * other object under a known key is ignored.
     */
    @Override
    public void onDataReceived(int code, String key, Object oldValue, Object newValue) {
        if (listener == null) {
            return;
        }
        if (key.equals("CALCED_netinfo")) {
            if (TypeUtil.isClassNamed(newValue, NetInfo.class.getName())) {
                netInfo = (NetInfo) newValue;
                if (listener != null) {
                    listener.onEvent(RobotInfoListener.EVENT_NET_INFO);
                }
            }
        } else if (key.equals("CALCED_resp_header")) {
            if (TypeUtil.isClassNamed(newValue, RespHeader.class.getName())) {
                RespHeader header = (RespHeader) newValue;
                fwVersion = header.getFwVer();
                fwVersionState = 1;
                if (listener != null) {
                    listener.onEvent(RobotInfoListener.EVENT_GET_VERSION);
                }
            }
        } else if (key.equals("CALCED_battery")) {
            // Battery and charge-state pushes replace the cached field without firing an event.
            if (TypeUtil.isClassNamed(newValue, Battery.class.getName())) {
                battery = (Battery) newValue;
            }
        } else if (key.equals("CALCED_chargestate")) {
            if (TypeUtil.isClassNamed(newValue, ChargeState.class.getName())) {
                chargeState = (ChargeState) newValue;
            }
        } else if (key.equals("CALCED_ota")) {
            if (TypeUtil.isClassNamed(newValue, OTA.class.getName())) {
                fwVersionState = 1;
                ota = (OTA) newValue;
                // getStatus must not be null here, otherwise equals throws NullPointerException.
                // Progress events stop after a timeout until startUpdate accepts a new start.
                if (ota.getStatus().equals("downloading")) {
                    if (!timedOut) {
                        listener.onEvent(RobotInfoListener.EVENT_UPDATE_PROGRESS);
                    }
                } else if (ota.getStatus().equals("failed")) {
                    // A terminal status cancels both timers, so no pending OtaTimeoutTask can
                    // later override this result with 1000.
                    if (otaTimeoutTimer != null) {
                        otaTimeoutTimer.cancel();
                    }
                    if (upgradeTimer != null) {
                        upgradeTimer.cancel();
                    }
                    ota.setResult(ota.getResult());
                    listener.onEvent(RobotInfoListener.EVENT_UPDATE_RESULT);
                } else if (ota.getStatus().equals("done")) {
                    if (otaTimeoutTimer != null) {
                        otaTimeoutTimer.cancel();
                    }
                    if (upgradeTimer != null) {
                        upgradeTimer.cancel();
                    }
                    // Result 0 means success. It clears the flag that hasUpdate reads and records
                    // the robot's current version from getCver as the newest known version.
                    if (ota.getResult() == 0) {//升级成功
                        robotClient.getDataStore().put("generated_has_update", false);
                        newVersionInfo.version = ota.getCver();
                    }
                    ota.setResult(ota.getResult());
                    listener.onEvent(RobotInfoListener.EVENT_UPDATE_RESULT);
                } else if (ota.getStatus().equals("upgrading")) {
                    // The download phase is over, so the long timer is cancelled and the shorter
                    // one is used. Each upgrading push schedules a fresh OtaTimeoutTask on the
                    // same timer.
                    if (otaTimeoutTimer != null) {
                        otaTimeoutTimer.cancel();
                    }
                    if(upgradeTimer == null){
                      upgradeTimer = new TaskTimer();
                    }
                    upgradeTimer.schedule(new OtaTimeoutTask(),UPGRADE_TIMEOUT);
                    // Progress is set to 100 before the event, so the listener shows a full bar
                    // during the upgrading phase.
                    ota.setProgress(100);
                    listener.onEvent(RobotInfoListener.EVENT_UPDATE_PROGRESS);
                }
            }
        }
    }

    @Override
    public void requestNewestVersion(Context context, String version, String robotClass, String did, String sn) {
        // Passes the app's language from IotClientManager along with the caller's version, class,
        // id and serial; the result replaces newVersionInfo whole.
        robotClient.checkNewVersion(context, IotClientManager.getInstance().getLanguage(), version, robotClass, did, sn, new EcoRobotResponseListener<NewVersionInfo>() {
            @Override
            public void onResult(NewVersionInfo result) {
                newVersionInfo = result;
                if (listener != null) {
                    listener.onEvent(RobotInfoListener.EVENT_GET_NEWEST_FW_VERSION);
                }
            }

            @Override
            public void onErr(int code, String err) {
                if(listener !=null){
                    listener.onError(RobotInfoListener.EVENT_GET_NEWEST_FW_VERSION, code, err);
                }
            }
        });
    }

    @Override
    public int getUpdateState() {
        return fwVersionState;
    }

    /**
     * Replaces any earlier listener. An argument that is not a RobotInfoListener makes the cast
     * throw ClassCastException.
     */
    @Override
    public void onEvent(CompletionCallback listener) {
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
     * Shared by both timers. When it fires, it sets timedOut, marks the result 1000 and reports
     * EVENT_UPDATE_RESULT.
     */
    class OtaTimeoutTask extends TimerTask {

        @Override
        public void run() {
            Logger.log("OTA", "ota manual timeout");
            timedOut = true;
            ota.setResult(1000);
            if (listener != null) {
                listener.onEvent(RobotInfoListener.EVENT_UPDATE_RESULT);
            }
        }
    }
}
