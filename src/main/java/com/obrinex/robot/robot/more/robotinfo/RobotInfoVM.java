/*
 * Links one robot, looked up by device id, to a single listening screen. The request methods pass
 * straight through to the robot, and answers come back through onDataReceived as a key string plus
 * a value. Each answer is cached into fields such as version, netInfo, otaInfo, battery,
 * chargeState and progress, and then an event name is sent to the listener. A failure arrives as a
 * RobotMsgBean with its flag unset; it sets updateState to 2 and goes to the listener's onError.
 * Values are cached even when no listener is registered, so a screen can read them through the
 * getters later.
 */
package com.obrinex.robot.robot.more.robotinfo;

import android.content.Context;

import androidx.annotation.Keep;

import com.obrinex.robot.base.CompletionCallback;
import com.obrinex.robot.base.IotClientManager;
import com.obrinex.robot.multilang.MultiLangBuilder;
import com.obrinex.robot.robot.more.robotinfo.ota.OtaFlags;
import com.obrinex.robot.robot.more.robotinfo.ota.OtaFlagsOff;
import com.obrinex.robot.robotdata.ecoprotocol.data.ChargeState;
import com.obrinex.robot.robotdata.ecoprotocol.data.NetInfo;
import com.obrinex.robot.robotdata.ecoprotocol.data.OTA;
import com.obrinex.robot.robotmanager.BaseRobot;
import com.obrinex.robot.robotmanager.DeviceFactory;
import com.obrinex.robot.robotmanager.RobotMsgBean;
import com.obrinex.robot.util.Logger;
import com.elnolor.lib_iot_client.robot.EcoRobotNetInfo;
import com.elnolor.lib_iot_client.robot.EcoRobotWKVer;
import com.obrinex.robot.atmobot.iot.NewVersionInfo;
import com.obrinex.robot.atmobot.iot.Progress;

public class RobotInfoVM implements RobotInfoViewModel {

    private static final String TAG = "RobotInfoVM";

    private BaseRobot robot;
    private EcoRobotWKVer wkVer;
    private String version;
    private int progress;
    /**
     * Numeric code taken from the leading part of an updateResult message.
     */
    private int updateResult;
    /**
     * -1 means unknown. It is the starting value and is set again whenever a battery value fails
     * to parse.
     */
    private int battery = -1;
    /**
     * The enum overload of setChargeState changes this object in place, while the other overload
     * replaces it. A reference taken from getChargeState therefore follows enum updates only until
     * the next replacement.
     */
    private com.obrinex.robot.robotdata.ecoprotocol.data.ChargeState chargeState = new com.obrinex.robot.robotdata.ecoprotocol.data.ChargeState();
    private NewVersionInfo newVersionInfo;

    /**
     * One value is shared by every request. It is 0 until the first answer, is set to 1 by the
     * version, net-info, newest-version and update-result keys, and is set to 2 by onError. It
     * therefore reflects the latest outcome, not the outcome of any particular request.
     */
    private int updateState = 0;
    /**
     * Both GetVersion and GetNewestFwVersion write its version, so it holds whichever of the two
     * arrived last.
     */
    private OTA otaInfo = new OTA();
    NetInfo netInfo = new NetInfo();

    private static String title = MultiLangBuilder.getLoader().getString("robot_info");
    /**
     * Only one listener is held, and onEvent replaces it. While it is null, events and errors are
     * dropped, but cached values still update.
     */
    private RobotInfoListener view;
    private NetInfo cachedNetInfo;

    @Keep
    public RobotInfoVM(String did) {
        robot = (BaseRobot) DeviceFactory.getInstance().getRobot(did);
    }


    /**
     * The failure state is set before the view is told, so a listener that reads getUpdateState
     * inside its callback sees 2.
     */
    private void onError(String type, RobotMsgBean msgBean) {

        Logger.info("RobotInfoVM", " error returned" + msgBean.key);
        updateState = 2;
        if (view != null) {
            view.onError(type, msgBean.errorCode, msgBean.errorMsg);
        }
    }

    private void notifyView(String type) {
        if (view != null)
            view.onEvent(type);
    }

    @Override
    public ChargeState getChargeState() {
        return chargeState;
    }

    @Override
    public void requestVersion() {
        robot.getVersion("");
    }

    @Override
    public void startUpdate() {
        robot.startFirmwareUpdate();
    }

    @Override
    public void requestBattery() {
        robot.getBattery();
    }

    @Override
    public int getBattery() {
        return battery;
    }

    /**
     * Answers are routed by key. The version, net-info, newest-version and update-result branches
     * notify only when the value has the expected type. The battery, charge and progress branches
     * notify even when the value is missing or has the wrong type.
     */
    @Override
    public void onDataReceived(int code, String key, Object oldValue, Object newValue) {
        if ("GetVersion".equals(key)) {
            // State becomes 1 before the type check, even when newValue is a failure bean. The
            // bean block at the end of this method then moves it to 2.
            updateState = 1;
            if (newValue instanceof String) {
                version = (String) newValue;
                otaInfo.setVersion(version);
                notifyView("GET_VERSION");
            }
        } else if ("GetWKVer".equals(key)) {
            updateState = 1;
            if (newValue instanceof EcoRobotWKVer) {
                wkVer = (EcoRobotWKVer) newValue;
                netInfo.setWkVer(wkVer.ver);
                notifyView("GET_WK_VER");
            }
        } else if ("GetNetInfo".equals(key)) {
            updateState = 1;
            if (newValue instanceof EcoRobotNetInfo) {
                EcoRobotNetInfo cachedNetInfo = (EcoRobotNetInfo) newValue;
                netInfo.setIp(cachedNetInfo.address);
                netInfo.setSsid(cachedNetInfo.ssid);
                // Strength arrives as text, so "-55" becomes -55. The net-info screen later maps
                // this value to a signal band.
                netInfo.setRssi(Integer.parseInt(cachedNetInfo.strength));
                notifyView("NET_INFO");
            }
        } else if ("GetNewestFwVersion".equals(key)) {
            updateState = 1;
            if (newValue instanceof NewVersionInfo) {
                newVersionInfo = (NewVersionInfo) newValue;
                otaInfo.setVersion(newVersionInfo.version);
                otaInfo.setIsForce(newVersionInfo.force ? 1 : 0);
                notifyView("GET_NEWEST_FW_VERSION");
            }
        } else if ("updateResult".equals(key)) {
            updateState = 1;
            if (newValue instanceof String) {
                String result = (String) newValue;
                Logger.info("RobotInfoVM", " KEY_UPDATE_RESULT returned=" + result);
                // result is either "<code>" or "<code>_<version>"
                String detail[] = result.split("_");
                // Example: "3_2.1.0" gives updateResult 3 and a new NewVersionInfo whose version
                // is "2.1.0". "3" alone sets only the code. "3_2_1" splits into three parts, so
                // neither branch runs, yet the view is still notified.
                if (detail.length == 2) {
                    updateResult = Integer.parseInt(detail[0]);
                    this.newVersionInfo = new NewVersionInfo();
                    this.newVersionInfo.version = detail[1];
                    Logger.info("RobotInfoVM", " KEY_UPDATE_RESULT returned=" + updateResult);
                    otaInfo.setResult(updateResult);
                } else if (detail.length == 1) {
                    updateResult = Integer.parseInt(detail[0]);
                    otaInfo.setResult(updateResult);
                }
                notifyView("UPDATE_RESULT");
            }
        } else if ("battery".equals(key)) {
            try {
                // Concatenation turns any value into text before parsing, null included. So 87
                // gives 87, while null gives "null", which fails to parse and leaves -1.
                battery = Integer.valueOf("" + newValue);
                Logger.info("RobotInfoVM", " KEY_ battery returned=" + battery);
            } catch (Exception e) {
                battery = -1;
            }
            notifyView("GET_BATTERY");
        } else if ("chargeState".equals(key) || "chargeReport".equals(key)) {
            if (newValue != null) {
                // This value uses the atmobot enum type, not the ecoprotocol class held in the
                // field, so it goes through the enum overload of setChargeState.
                if (newValue instanceof com.obrinex.robot.atmobot.iot.ChargeState) {
                    setChargeState((com.obrinex.robot.atmobot.iot.ChargeState) newValue);
                }
            }
            notifyView("GET_CHARGE_STATE");
        } else if ("update_progress".equals(key)) {
            if (newValue != null) {
                if (newValue instanceof Progress) {
                    Progress progress = (Progress) newValue;
                    try {
                        // Parsed the same way as battery: an unparsable progress becomes -1, and
                        // that -1 is also copied into otaInfo.
                        this.progress = Integer.valueOf("" + progress.progress);
                    } catch (Exception e) {
                        this.progress = -1;
                    }
                    otaInfo.setProgress(this.progress);
                    Logger.info("RobotInfoVM", " KEY_ UPDATE_PROGRESS returned=" + this.progress);
                }
            }
            notifyView("UPDATE_PROGRESS");
        }
        // failed requests arrive as a RobotMsgBean with the flag unset
        if (newValue instanceof RobotMsgBean) {
            RobotMsgBean msgBean = (RobotMsgBean) newValue;
            if (!msgBean.flag) {
                if (msgBean.key.equals("GetVersion")) {
                    onError("GET_VERSION", msgBean);
                } else if (msgBean.key.equals("GetNetInfo")) {
                    onError("NET_INFO", msgBean);
                } else if (msgBean.key.equals("GetNewestFwVersion")) {
                    onError("GET_NEWEST_FW_VERSION", msgBean);
                } else if (msgBean.key.equals("Start_Update")) {
                    onError("START_UPDATE", msgBean);
                } else if (msgBean.key.equals("GetWKVer")) {
                    onError("GET_WK_VER", msgBean);
                }
            }

        }
    }


    @Override
    public void onStatusChanged() {

    }

    @Override
    public NetInfo getNetInfo() {
        return netInfo;
    }

    @Override
    public String getVersion() {
        return version;
    }

    @Override
    public OtaFlags getOtaInfo() {
        // The flags come from the robot's "robot_info" attribute. If that attribute is absent or
        // has another type, an OtaFlagsOff is returned instead, so callers never receive null
        // here.
        Object tmpotainfo = robot.getAttributes().get("robot_info");
        if (tmpotainfo instanceof OtaFlags) {
            return (OtaFlags) tmpotainfo;
        }
        return new OtaFlagsOff();
    }

    @Override
    public NewVersionInfo getNewVersionInfo() {
        return this.newVersionInfo;
    }

    @Override
    public boolean hasUpdate() {
        // Returns false when the entry is absent. A non-Boolean value fails the cast, is logged,
        // and also gives false.
        Object o = robot.getDataStore().get("generated_has_update");
        if (o != null) {
            try {
                return (Boolean) o;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }

        return false;
    }

    @Override
    public void loadRobotInfo() {
        // Only the network info is requested. The answer arrives under the GetNetInfo key and
        // fires NET_INFO.
        robot.getNetInfo();
    }


    @Override
    public void requestChargeState() {
        robot.getChargeState();
    }


    @Override
    public OTA getOta() {
        return otaInfo;
    }

    @Override
    public void onEvent(CompletionCallback listener) {
        // The callback is cast to RobotInfoListener, so any other CompletionCallback throws
        // ClassCastException.
        view = (RobotInfoListener) listener;
    }

    @Override
    public void requestNewestVersion(Context context, String version, String robotClass, String did, String sn) {
        // The robot call receives only the client language. The reply arrives under
        // GetNewestFwVersion.
        robot.getNewestFwVersion(IotClientManager.getInstance().getLanguage());
    }


    public void setChargeState(com.obrinex.robot.robotdata.ecoprotocol.data.ChargeState p) {
        this.chargeState = p;
    }

    @Override
    public int getUpdateState() {
        return this.updateState;
    }

    /**
     * Charging states set the mode and a flag of 1. The other states only clear the flag and keep
     * the last mode, so SLOT_CHARGING followed by IDLE still leaves mode "slot".
     */
    public void setChargeState(com.obrinex.robot.atmobot.iot.ChargeState p) {
        switch (p) {
            case UNKNOWN:
                this.chargeState.setIsCharging(0);
                break;
            case IDLE:
                this.chargeState.setIsCharging(0);
                break;
            case SLOT_CHARGING:
                this.chargeState.setMode("slot");
                this.chargeState.setIsCharging(1);
                break;
            case WIRE_CHARGING:
                this.chargeState.setMode("wire");
                this.chargeState.setIsCharging(1);
                break;
            case GOING:
                this.chargeState.setIsCharging(0);
                break;
        }
    }

    public void setVersion(String version) {
        this.version = version;
    }

    @Override
    public boolean isUpdating() {
        return false;
    }

    @Override
    public void stopUpdate() {

    }
}
