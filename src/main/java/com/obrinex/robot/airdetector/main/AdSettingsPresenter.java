/*
 * Reads and writes the detector's clean settings: the CleanTimeInfo, the clean threshold, the
 * block switch and the block time. Each confirmed value is mirrored into PublicModel. Every fetch
 * or save follows the same order: call the device or threshold manager, then on success store the
 * value, notify the other presenters with a RobotPushKind, and tell the view no timeout occurred.
 * On error it reports a timeout for DataType.Ad_CLEAN_SETTING. The view comes from
 * setBaseModelPresenter, which must run before any request completes.
 */
package com.obrinex.robot.airdetector.main;

import android.content.Context;

import com.obrinex.robot.adbind.AdThresholdManager;
import com.obrinex.robot.atmobot.aa30.helper.DataType;
import com.obrinex.robot.atmobot.aa30.helper.TimeOutType;
import com.obrinex.robot.atmobot.aa30.pojo.AdThreshold;
import com.obrinex.robot.atmobot.aa30.presenter.RobotPushKind;
import com.obrinex.robot.atmobot.aa30.presenter.adclean.AdCleanContract;
import com.obrinex.robot.atmobot.aa30.presenter.base.PresenterCallback;
import com.obrinex.robot.atmobot.iot.CleanTimeInfo;
import com.obrinex.robot.atmobot.iot.Rect2;
import com.obrinex.robot.atmobot.iot.ResultCallback;
import com.obrinex.robot.atmobot.iot.SwitchType;

public class AdSettingsPresenter  extends RobotPushHandler {
    private Context context;
    /**
     * Stays null unless setBaseModelPresenter receives a presenter that implements
     * AdCleanContract.
     */
    private AdCleanContract view;

    public AdSettingsPresenter(Context context) {
        this.context = context;
    }


    /**
     * 获取空域
     */
    public void fetchAirspace() {
        // Reads report the GET_ timeout types, while saves report the SEND_ types.
        mDevice.queryCleanTime(new ResultCallback<CleanTimeInfo>() {
            @Override
            public void onResult(CleanTimeInfo result) {
                // The device's reply replaces whatever the model held.
                PublicModel.getInstance().setDeviceConfig(result);
                notifyPresenters(RobotPushKind.AD_AIRSPACE);
                view.onTimeOut(TimeOutType.GET_NO_TIME_OUT, null);
            }
            @Override
            public void onErr(int code, String err) {
                view.onTimeOut(TimeOutType.GET_TIME_OUT, DataType.Ad_CLEAN_SETTING);
            }
        });
    }

    /**
     * 获取清洁阈值
     */
    public void fetchCleanThreshold() {
        // A new AdThresholdManager is built from the stored context on each call.
        AdThresholdManager adApi = new AdThresholdManager(context);
        adApi.getAdThreshold(new AdThresholdManager.ThresholdCallback() {
            @Override
            public void onLoaded(AdThreshold threshold) {
                PublicModel.getInstance().setAdThreshold(threshold);
                notifyPresenters(RobotPushKind.AD_CLEAN_GET);
                view.onTimeOut(TimeOutType.GET_NO_TIME_OUT, null);
            }
            @Override
            public void onError(int code, String msg) {
                view.onTimeOut(TimeOutType.GET_TIME_OUT, DataType.Ad_CLEAN_SETTING);
            }
        });
    }

    /**
     * 获取遮挡检测开关状态
     */
    public void fetchBlockSwitch() {
        // On success the block time is fetched next, so a full read gives the view two reports. If
        // the switch read fails, the time is not requested.
        mDevice.getSwitchState(SwitchType.BLOCK, new ResultCallback<Boolean>() {
            @Override
            public void onResult(Boolean result) {
                // booleanValue unboxes the reply, so a non-null Boolean is expected.
                PublicModel.getInstance().setEnabled(result.booleanValue());
                notifyPresenters(RobotPushKind.AD_BLOCK_ONOFF);
                view.onTimeOut(TimeOutType.GET_NO_TIME_OUT, null);
                // 获取遮挡时间段
                fetchBlockTime();
            }
            @Override
            public void onErr(int code, String err) {
                view.onTimeOut(TimeOutType.GET_TIME_OUT, DataType.Ad_CLEAN_SETTING);
            }
        });
    }

    /**
     * 获取遮挡时间段
     */
    private void fetchBlockTime() {
        mDevice.getCleanPreference(new ResultCallback<Rect2>() {
            @Override
            public void onResult(Rect2 result) {
                PublicModel.getInstance().setDataStore(result);
                notifyPresenters(RobotPushKind.AD_BLOCKTIME);
                view.onTimeOut(TimeOutType.GET_NO_TIME_OUT, null);
            }
            @Override
            public void onErr(int code, String err) {
                view.onTimeOut(TimeOutType.GET_TIME_OUT, DataType.Ad_CLEAN_SETTING);
            }
        });
    }

    /**
     * 保存空域
     */
    public void saveAirspace (final CleanTimeInfo cleanTimeInfo) {
        // The model takes the caller's cleanTimeInfo, not the device reply, and only after the
        // device confirms the write.
        mDevice.setCleanTime(cleanTimeInfo, new ResultCallback<Object>() {
            @Override
            public void onErr(int code, String err) {
                view.onTimeOut(TimeOutType.SEND_TIME_OUT, DataType.Ad_CLEAN_SETTING);
            }
            @Override
            public void onResult(Object result) {
                PublicModel.getInstance().setDeviceConfig(cleanTimeInfo);
                notifyPresenters(RobotPushKind.AD_AIRSPACE);
                view.onTimeOut(TimeOutType.SEND_NO_TIME_OUT, null);
            }
        });
    }

    /**
     * 保存清洁阈值
     */
    public void saveCleanThreshold (final AdThreshold threshold) {
        // A failed save leaves the cached threshold unchanged, since the model is written only in
        // onSuccess.
        AdThresholdManager adApi = new AdThresholdManager(context);
        adApi.setAdThreshold(threshold, new AdThresholdManager.SetThresholdCallback() {
            @Override
            public void onSuccess() {
                PublicModel.getInstance().setAdThreshold(threshold);
                notifyPresenters(RobotPushKind.AD_CLEAN_SET);
                view.onTimeOut(TimeOutType.SEND_NO_TIME_OUT, null);
            }
            @Override
            public void onError(int code, String msg) {
                view.onTimeOut(TimeOutType.SEND_TIME_OUT, DataType.Ad_CLEAN_SETTING);
            }
        });
    }

    /**
     * 保存遮挡检测开关状态，成功后保存时间段
     */
    public void saveBlockSwitch(final boolean isBlockOn, final Rect2 mapSet) {
        // The view is told SEND_NO_TIME_OUT for the switch before the time range is sent. A later
        // failure in saveBlockTime therefore arrives as a second, separate report.
        mDevice.setSwitchState(SwitchType.BLOCK, isBlockOn, new ResultCallback<Object>() {
            @Override
            public void onErr(int code, String err) {
                view.onTimeOut(TimeOutType.SEND_TIME_OUT, DataType.Ad_CLEAN_SETTING);
            }

            @Override
            public void onResult(Object result) {
                PublicModel.getInstance().setEnabled(isBlockOn);
                notifyPresenters(RobotPushKind.AD_BLOCK_ONOFF);
                view.onTimeOut(TimeOutType.SEND_NO_TIME_OUT, null);
                saveBlockTime(mapSet);
            }
        });
    }

    /**
     * 保存时间段
     */
    public void saveBlockTime(final Rect2 mapSet) {
        // Also callable on its own. The caller's mapSet replaces the model's copy only after the
        // device accepts it.
        mDevice.setMapSet(mapSet, new ResultCallback<Object>() {
            @Override
            public void onErr(int code, String err) {
                view.onTimeOut(TimeOutType.SEND_TIME_OUT, DataType.Ad_CLEAN_SETTING);
            }

            @Override
            public void onResult(Object result) {
                PublicModel.getInstance().setDataStore(mapSet);
                notifyPresenters(RobotPushKind.AD_BLOCKTIME);
                view.onTimeOut(TimeOutType.SEND_NO_TIME_OUT, null);
            }
        });
    }

    @Override
    public void setBaseModelPresenter(PresenterCallback baseModelPresenter) {
        // 与清洁设置界面关联时保存引用
        if (baseModelPresenter instanceof AdCleanContract) {
            view = (AdCleanContract) baseModelPresenter;
        }

        // Presenters of any type are still passed on to the base handler.
        super.setBaseModelPresenter(baseModelPresenter);
    }
}
