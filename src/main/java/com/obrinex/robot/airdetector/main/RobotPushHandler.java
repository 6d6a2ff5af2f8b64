/*
 * Receives device push callbacks as the robot listener of the session's current device, records
 * each pushed value in the PublicModel singleton, and forwards a RobotPushKind to at most two
 * registered presenters. Most handlers first store the value and then call notifyPresenters, so a
 * presenter reacting to the kind can read the fresh value back from PublicModel. The two presenter
 * slots are static and shared by every instance, while each instance holds its own device
 * reference. Some callbacks only log or defer to the base listener and notify nobody. Call release
 * to detach from the device and destroy it.
 */
package com.obrinex.robot.airdetector.main;

import android.text.TextUtils;

import com.obrinex.robot.control.DeviceSession;
import com.obrinex.robot.atmobot.aa30.helper.DataType;
import com.obrinex.robot.atmobot.aa30.helper.TimeOutType;
import com.obrinex.robot.atmobot.aa30.presenter.RobotPushKind;
import com.obrinex.robot.atmobot.aa30.presenter.base.PresenterCallback;
import com.obrinex.robot.atmobot.aa30.presenter.home.AirHomePresenter;
import com.obrinex.robot.atmobot.iot.AirCleanPointInfo;
import com.obrinex.robot.atmobot.iot.AirPurifierDevice;
import com.obrinex.robot.atmobot.iot.AppWorkMode;
import com.obrinex.robot.atmobot.iot.BuildMapCommand;
import com.obrinex.robot.atmobot.iot.ChargeGoingReason;
import com.obrinex.robot.atmobot.iot.ChargeInfo;
import com.obrinex.robot.atmobot.iot.ChargeState;
import com.obrinex.robot.atmobot.iot.CleanHistory;
import com.obrinex.robot.atmobot.iot.CleanInfo2;
import com.obrinex.robot.atmobot.iot.CleanMode;
import com.obrinex.robot.atmobot.iot.CleanRecord;
import com.obrinex.robot.atmobot.iot.CleanSpeed;
import com.obrinex.robot.atmobot.iot.ComponentInfo;
import com.obrinex.robot.atmobot.iot.ComponentType;
import com.obrinex.robot.atmobot.iot.DefaultIotListener;
import com.obrinex.robot.atmobot.iot.DeviceController;
import com.obrinex.robot.atmobot.iot.DeviceErr;
import com.obrinex.robot.atmobot.iot.EventType;
import com.obrinex.robot.atmobot.iot.FloatPoint;
import com.obrinex.robot.atmobot.iot.MapBuildState2;
import com.obrinex.robot.atmobot.iot.MapSetting;
import com.obrinex.robot.atmobot.iot.Pm25Info;
import com.obrinex.robot.atmobot.iot.Point2;
import com.obrinex.robot.atmobot.iot.PowerOffReason;
import com.obrinex.robot.atmobot.iot.Progress;
import com.obrinex.robot.atmobot.iot.RobotPose;
import com.obrinex.robot.atmobot.iot.Schedule;
import com.obrinex.robot.atmobot.iot.WorkStateInfo;
import com.obrinex.robot.util.Logger;

import java.util.ArrayList;

import org.w3c.dom.Element;

/**
 * 推送处理
 */

public class RobotPushHandler extends DefaultIotListener {
    private static final String TAG = "f";

    /**
     * Static, so every handler instance notifies the same presenters; a later registration
     * replaces the previous one in its slot.
     */
    private static PresenterCallback mMainPresenter;
    private static PresenterCallback mOtherPresenter;
    /**
     * Stays null when the session has no client; the constructor then registers nothing and
     * release does nothing.
     */
    protected AirPurifierDevice mDevice;

    public RobotPushHandler() {
        super();
        // The client is fetched once, so a client set on the session later is not picked up by
        // this instance.
        mDevice = DeviceSession.getInstance().getClient();
        if (mDevice != null) {
            mDevice.setRobotListener(this);
        }
    }

    /**
     * The slot is chosen by runtime type: an AirHomePresenter goes to the main slot and anything
     * else to the other slot. Passing null is not an AirHomePresenter, so it clears the other slot
     * and leaves the main one untouched.
     */
    public void setBaseModelPresenter(PresenterCallback presenter) {
        if (presenter instanceof AirHomePresenter) {
            mMainPresenter = presenter;
        } else {
            mOtherPresenter = presenter;
        }
        Logger.debug(TAG, "baseModelPresenter=" + presenter);
    }

    @Override
    public void onRoomListUpdate(ArrayList<AirCleanPointInfo> roomList) {
        Logger.debug(TAG, "onAirCleanPointState:" + roomList);
        super.onRoomListUpdate(roomList);
    }

    @Override
    public void offLine() {
        Logger.debug(TAG, "offLine");
        // Going offline notifies presenters without touching PublicModel; coming online below only
        // logs.
        notifyPresenters(RobotPushKind.OFF_LINE);
    }

    @Override
    public void onActionError(int cmdId, String resultCode, String status) {
        Logger.debug(TAG, "onActionError:" + cmdId);
    }

    @Override
    public void onBatteryInfo(String batteryInfo) {
        Logger.debug(TAG, "onBatteryInfo:" + batteryInfo);
        // Stored before notifying so presenters that read the battery text on BATTERY see the new
        // value.
        PublicModel.getInstance().setBatteryText(batteryInfo);
        notifyPresenters(RobotPushKind.BATTERY);
    }

    @Override
    public void onChargeGoingFail(boolean state) {
        Logger.debug(TAG, "onChargeGoingFail:" + state);
        // Only a true flag is forwarded; a false flag is logged and dropped.
        if (state)
            notifyPresenters(RobotPushKind.CHARGE_FAIL);
    }

    @Override
    public void onDustCase(String type) {
        Logger.debug(TAG, "onDustCase:" + type);
        if (TextUtils.isEmpty(type))
            ;
    }


    @Override
    public void onErr(ArrayList<DeviceErr> errs) {
        Logger.debug(TAG, "onErr:" + errs);
        // The list is handed to PublicModel as received, including null or empty, and PUSH_ERR is
        // sent either way.
        PublicModel.getInstance().setDeviceErrors(errs);
        notifyPresenters(RobotPushKind.PUSH_ERR);
    }

    @Override
    public void onEvent(EventType eventType) {
        Logger.debug(TAG, "onEvent:" + eventType);
        PublicModel.getInstance().setEventType(eventType);
        notifyPresenters(RobotPushKind.EVENT);
    }

    @Override
    public void onLine() {
        Logger.debug(TAG, "onLine");
    }

    @Override
    public void onRecevieCtl(Element element) {
        Logger.debug(TAG, "onRecevieCtl:" + element);
    }

    @Override
    public void onSched(ArrayList<Schedule> schedules) {
        Logger.debug(TAG, "onSched:" + schedules);
        PublicModel.getInstance().setSchedules(schedules);
        notifyPresenters(RobotPushKind.SCHED);
    }

    @Override
    public void onWaterBoxInfo(String waterbox) {
        Logger.debug(TAG, "onWaterBoxInfo:" + waterbox);
        if (TextUtils.isEmpty(waterbox))
            ;
    }

    @Override
    public void onCleanInfoUpdate(CleanInfo2 cleanReport) {
        Logger.debug(TAG, "onAirCleanReport:" + cleanReport);
        // The base listener runs first, then the report is stored and two kinds are sent in order,
        // AIR_CLEAN_STATE then WIND, so a presenter sees the state update before the wind update.
        super.onCleanInfoUpdate(cleanReport);
        PublicModel.getInstance().setCleanState(cleanReport);
        notifyPresenters(RobotPushKind.AIR_CLEAN_STATE);
        notifyPresenters(RobotPushKind.WIND);
    }

    /**
     * Copies the field to a local typed as DeviceController, then clears the listener before
     * destroying the device. The cast gives the null argument a static type for choosing the
     * setRobotListener overload.
     */
    public void release() {
        DeviceController device = mDevice;
        if (device != null) {
            device.setRobotListener((DefaultIotListener) null);
            mDevice.destroy();
        }
    }

    @Override
    public void onPowerOff(String powerOffMsg, PowerOffReason powerOffReason) {
        Logger.debug(TAG, "onPowerOff:" + powerOffMsg + ",powerOffReason=" + powerOffReason);
        // Neither the message nor the reason is stored; presenters only learn that POWER_OFF
        // happened.
        notifyPresenters(RobotPushKind.POWER_OFF);
    }

    @Override
    public void onIntValue(int value) {
        Logger.debug(TAG, "onWaterPermeability:" + value);
        super.onIntValue(value);
    }

    @Override
    public void onChargeStateChanged(ChargeState chargeState, ChargeGoingReason chargeGoingReason) {
        Logger.debug(TAG, "onChargeState:" + chargeState + ",chargeGoingReason=" + chargeGoingReason);
        // Both values go to PublicModel in one call so CHARGE_STATE observers see them together.
        PublicModel.getInstance().setChargeState(chargeState,chargeGoingReason);
        notifyPresenters(RobotPushKind.CHARGE_STATE);
    }

    @Override
    public void onComponentInfo(ComponentInfo componentInfo) {
        // The base listener is called before the null check, so it also receives a null info.
        super.onComponentInfo(componentInfo);
        Logger.debug(TAG, "onLifeSpan:" + componentInfo);
        if (componentInfo == null) return;
        // AIRFILTER info goes to setBatteryLevel with LIFE_SPAN, and ION_STERILIZE info goes to
        // setLastBatteryLevel with LIFE_ION. Any other component type is logged only, with no
        // model update and no notification.
        if (componentInfo.type == ComponentType.AIRFILTER) {
            PublicModel.getInstance().setBatteryLevel(componentInfo);
            notifyPresenters(RobotPushKind.LIFE_SPAN);
        } else if (componentInfo.type == ComponentType.ION_STERILIZE) {
            PublicModel.getInstance().setLastBatteryLevel(componentInfo);
            notifyPresenters(RobotPushKind.LIFE_ION);
        }
    }

    @Override
    public void onWorkStateInfo(WorkStateInfo workStateInfo) {
        super.onWorkStateInfo(workStateInfo);
        Logger.debug(TAG, "onIonSterilizeState:" + workStateInfo);
        // Every work state push is reported as ION_STERILIZE, whatever the state contains.
        PublicModel.getInstance().setWorkStatus(workStateInfo);
        notifyPresenters(RobotPushKind.ION_STERILIZE);
    }

    /**
     * This and the following overrides through onProgress only pass the value to the base
     * listener; nothing is stored or sent to presenters.
     */
    @Override
    public void onChargeInfo(ChargeInfo chargeInfo) {
        super.onChargeInfo(chargeInfo);
    }

    @Override
    public void onCommandResult(int commandType, String command, String result) {
        super.onCommandResult(commandType, command, result);
    }

    @Override
    public void onMessage(String message) {
        super.onMessage(message);
    }

    @Override
    public void onFloatPoint(FloatPoint floatPoint) {
        super.onFloatPoint(floatPoint);
    }

    @Override
    public void onCleanModeChanged(CleanMode cleanMode) {
        super.onCleanModeChanged(cleanMode);
    }

    @Override
    public void onProgress(Progress progress) {
        super.onProgress(progress);
    }

    /**
     * Logged only; the clean state shown to presenters comes from onCleanInfoUpdate.
     */
    @Override
    public void onCleanInfo(CleanInfo2 cleanReport) {
        Logger.debug(TAG, "onCleanReport:" + cleanReport);
    }

    @Override
    public void onMapBuildState(MapBuildState2 mapSt) {
        Logger.debug(TAG, "onMapSt:" + mapSt);
        PublicModel.getInstance().setMapBuildInfo(mapSt);
        notifyPresenters(RobotPushKind.MAPST);
    }

    @Override
    public void onRoomList(ArrayList<AirCleanPointInfo> roomList) {
        Logger.debug(TAG, "onAirCleanPoint:" + roomList);
        super.onRoomList(roomList);
        // The list is stored and AIR_CLEAN_POINT sent, whereas onRoomListUpdate above only defers
        // to the base listener.
        PublicModel.getInstance().setCleanPoints(roomList);
        notifyPresenters(RobotPushKind.AIR_CLEAN_POINT);
    }

    @Override
    public void onCleanSpeedChanged(CleanSpeed cleanSpeed) {
        Logger.debug(TAG, "onCleanSpeed:" + cleanSpeed);
        // Sends WIND, the same kind onCleanInfoUpdate sends, so wind observers refresh on either
        // push.
        super.onCleanSpeedChanged(cleanSpeed);
        PublicModel.getInstance().setCleanSpeed(cleanSpeed);
        notifyPresenters(RobotPushKind.WIND);
    }

    @Override
    public void onBuildMapCommand(BuildMapCommand buildMapState) {
        Logger.debug(TAG, "onBuildMapState:" + buildMapState);
        super.onBuildMapCommand(buildMapState);
        PublicModel.getInstance().setBuildMapState(buildMapState);
        notifyPresenters(RobotPushKind.MAP_BUILD_STATE);
    }

    @Override
    public void onCleanHistory(CleanHistory cleanStatistics) {
        Logger.debug(TAG, "onCleanStatistics:" + cleanStatistics);

    }

    @Override
    public void onRobotPose(RobotPose robotPose) {
        Logger.debug(TAG, "onRobotPosionChange:" + robotPose);
        // Pose and charge point are written into the model's data helper rather than into
        // PublicModel directly, then announced as POSION_CHANGE and CHARGE_POSION_CHANGE.
        PublicModel.getInstance().getDataHelper().setTargetState(robotPose);
        notifyPresenters(RobotPushKind.POSION_CHANGE);
    }

    @Override
    public void onPoint(Point2 chargePoint) {
        Logger.debug(TAG, "onRobotChargePosionChange:" + chargePoint);
        PublicModel.getInstance().getDataHelper().setOrigin(chargePoint);
        notifyPresenters(RobotPushKind.CHARGE_POSION_CHANGE);
    }

    @Override
    public void onWorkModeChanged(AppWorkMode appWorkMode) {
        Logger.debug(TAG, "onAppWorkMode:" + appWorkMode);
    }

    @Override
    public void onCleanRecord(CleanRecord cleanFinishedInfo) {
        Logger.debug(TAG, "onCleanFinished:" + cleanFinishedInfo);
        super.onCleanRecord(cleanFinishedInfo);
    }

    @Override
    public void onMapSetting(MapSetting mapSet) {
        Logger.debug(TAG, "onMapSet:" + mapSet);
        super.onMapSetting(mapSet);
    }

    @Override
    public void onPm25Info(Pm25Info pm25Info) {
        Logger.debug(TAG, "onAirQuality:" + pm25Info);
        super.onPm25Info(pm25Info);
        // The PM2.5 info is passed to setSettings, and PM_IN tells presenters to read it.
        PublicModel.getInstance().setSettings(pm25Info);
        notifyPresenters(RobotPushKind.PM_IN);
    }

    @Override
    public void onCode(int updateResult) {
        Logger.debug(TAG, "onUpdateResult:" + updateResult);
        super.onCode(updateResult);
        // The integer code is stored through setMapCount and announced as UPDATE_RESULT.
        PublicModel.getInstance().setMapCount(updateResult);
        notifyPresenters(RobotPushKind.UPDATE_RESULT);
    }


    /**
     * Notifies the main presenter before the other one; an empty slot is skipped. Every kind
     * reaches both registered presenters, so each presenter must ignore kinds it does not handle.
     */
    protected void notifyPresenters(RobotPushKind kind) {
        if (mMainPresenter != null) {
            mMainPresenter.onRobotPush(kind);
        }
        if (mOtherPresenter != null) {
            mOtherPresenter.onRobotPush(kind);
        }
        Logger.debug(TAG, "mMainPresenter=" + mMainPresenter + ";mOtherPresenter=" + mOtherPresenter);
    }

    /**
     * Only the main presenter receives timeouts; a presenter held in the other slot never sees
     * them.
     */
    protected void notifyTimeOut(TimeOutType timeOutType, DataType dataType) {
        if (mMainPresenter != null) {
            mMainPresenter.onTimeOut(timeOutType, dataType);
        }
    }


}
