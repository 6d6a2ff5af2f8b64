/*
 * Keeps the robot's on/off switches (child lock, voice, light, ion sterilize, air auto, deep
 * sleep) and its ad threshold in step with the device. Reads and writes go through the device
 * handle mDevice and finish in ResultCallback handlers. On success the handlers store the new
 * value, either in this presenter's fields or in the shared PublicModel singleton, and then call
 * notifyPresenters with the matching RobotPushKind so other presenters can refresh. Attaching a
 * PresenterCallback through setBaseModelPresenter starts every initial read; before that, the view
 * is null and read failures are dropped without any timeout.
 */
package com.obrinex.robot.airdetector.main;

import android.app.Activity;
import android.text.TextUtils;

import com.obrinex.robot.adbind.AdThresholdManager;
import com.obrinex.robot.atmobot.aa30.helper.DataType;
import com.obrinex.robot.atmobot.aa30.helper.TimeOutType;
import com.obrinex.robot.atmobot.aa30.pojo.AdThreshold;
import com.obrinex.robot.atmobot.aa30.presenter.RobotPushKind;
import com.obrinex.robot.atmobot.aa30.presenter.base.PresenterCallback;
import com.obrinex.robot.atmobot.iot.ResultCallback;
import com.obrinex.robot.atmobot.iot.SwitchType;
import com.obrinex.robot.util.Logger;
import com.obrinex.route.router.Router;

public class SwitchPresenter extends RobotPushHandler {

    /**
     * Used as the context for AdThresholdManager, IotStatusReporter and Router navigation.
     */
    private Activity activity;
    /**
     * Null until setBaseModelPresenter runs, which is why every callback checks it before
     * reporting a timeout.
     */
    private PresenterCallback view;

    /**
     * Cached switch states. Each one stays false until a read or write for that switch succeeds.
     */
    private boolean childLockOn;
    private boolean voiceOn;
    private boolean lightOn;
    private boolean adEnabled;

    public SwitchPresenter(Activity activity) {
        this.activity = activity;
    }

    /**
     * Asks for the threshold only when PublicModel reports ad binds; otherwise adEnabled keeps its
     * current value and no notification is sent.
     */
    private void loadAdThreshold() {
        if (!PublicModel.getInstance().hasAdBinds()) {
            return;
        }
        new AdThresholdManager(activity).getAdThreshold(new AdThresholdManager.ThresholdCallback() {
            @Override
            public void onLoaded(AdThreshold threshold) {
                if (threshold != null) {
                    // A null threshold leaves adEnabled unchanged, but the null is still stored in
                    // the model below and presenters are still notified.
                    adEnabled = threshold.isEnable();
                }
                PublicModel.getInstance().setAdThreshold(threshold);
                notifyPresenters(RobotPushKind.AD_BIND_LIST);
            }

            @Override
            public void onError(int errorType, String error) {
                // Only an error whose code equals PublicModel.requestCode turns into a timeout on
                // the view; every other error code is ignored.
                if (PublicModel.requestCode != errorType) {
                    return;
                }
                if (view != null) {
                    view.onTimeOut(TimeOutType.GET_TIME_OUT, DataType.Ad_CLEAN_SETTING);
                }
            }
        });
    }

    /**
     * The result is kept in the shared model through setAutoUpdate rather than in a field here, so
     * it is read from PublicModel and not from a getter.
     */
    public void loadIonSterilize() {
        mDevice.getSwitchState(SwitchType.ION_STERILIZE, new ResultCallback<Boolean>() {
            @Override
            public void onResult(Boolean enabled) {
                // A null result means nothing to store: the previous value stays and no
                // notification goes out.
                if (enabled == null) {
                    return;
                }
                PublicModel.getInstance().setAutoUpdate(enabled.booleanValue());
                notifyPresenters(RobotPushKind.LIZI_SWITCH);
            }

            @Override
            public void onErr(int errCode, String errMsg) {
                if (PublicModel.requestCode != errCode) {
                    return;
                }
                if (view != null) {
                    view.onTimeOut(TimeOutType.GET_TIME_OUT, DataType.LIZI);
                }
            }
        });
    }

    public void loadFirmwareVersion() {
        mDevice.queryAttribute("", new ResultCallback<String>() {
            @Override
            public void onResult(String version) {
                // Null or empty replies are dropped, so the model keeps the last non-empty value.
                if (TextUtils.isEmpty(version)) {
                    return;
                }
                PublicModel.getInstance().setMapName(version);
                notifyPresenters(RobotPushKind.VERSION);
            }

            @Override
            public void onErr(int errCode, String errMsg) {
                if (PublicModel.requestCode != errCode) {
                    return;
                }
                if (view != null) {
                    view.onTimeOut(TimeOutType.GET_TIME_OUT, DataType.FIRMWARE_VERSION);
                }
            }
        });
    }

    public void loadVoiceSwitch() {
        mDevice.getSwitchState(SwitchType.SILENT, new ResultCallback<Boolean>() {
            @Override
            public void onResult(Boolean enabled) {
                if (enabled == null) {
                    return;
                }
                // Auto-unboxing is safe here because null was already filtered out above.
                voiceOn = enabled;
                notifyPresenters(RobotPushKind.VOICE_SWITCH);
            }

            @Override
            public void onErr(int errCode, String errMsg) {
                if (PublicModel.requestCode != errCode) {
                    return;
                }
                if (view != null) {
                    view.onTimeOut(TimeOutType.GET_TIME_OUT, DataType.VOICE);
                }
            }
        });
    }

    /**
     * Always sends true. The outcome is only logged, with no cached state and no notification, so
     * callers get no feedback.
     */
    public void setDeepSleep(){
        mDevice.setSwitchState(SwitchType.DEEP_SLEEP, true, new ResultCallback<Object>() {
            @Override
            public void onErr(int errCode, String errMsg) {
                Logger.log("SetSleepState","onResult:i=" + errCode + ";s=" + errMsg);
            }

            @Override
            public void onResult(Object result) {
                Logger.log("SetSleepState", "onResult:" + result);
            }
        });
    }

    /**
     * The getters return the last cached state and do not query the device.
     */
    public boolean isAdEnabled() {
        return adEnabled;
    }

    public boolean isChildLockOn() {
        return childLockOn;
    }

    public boolean isLightOn() {
        return lightOn;
    }

    public void openFeedback() {
        Router.INSTANCE.build(activity, "app/feedBackHelp").navigate();
    }

    public boolean isVoiceOn() {
        return voiceOn;
    }

    /**
     * The event is reported before the command is sent, so it is reported even if the device then
     * rejects the change.
     */
    public void setChildLock(final boolean enabled) {
        if (enabled) {
            // report when turn on
            IotStatusReporter.getInstance(activity).reportEvent("ROBOT_CHILD_LOCK");
        }
        mDevice.setSwitchState(SwitchType.CHILD_LOCK, enabled, new ResultCallback<Object>() {
            @Override
            public void onResult(Object object) {
                // The cache changes only after the device accepts the write, so a failed write
                // leaves the old state in place.
                childLockOn = enabled;
                notifyPresenters(RobotPushKind.CHILD_LOCK);
            }

            @Override
            public void onErr(int errCode, String errMsg) {
                if (PublicModel.requestCode != errCode) {
                    return;
                }
                // Unlike the read path, write timeouts go through notifyTimeOut with no data type
                // instead of straight to the view.
                notifyTimeOut(TimeOutType.SEND_TIME_OUT, null);
            }
        });
    }

    public void loadChildLock() {
        mDevice.getSwitchState(SwitchType.CHILD_LOCK, new ResultCallback<Boolean>() {
            @Override
            public void onResult(Boolean enabled) {
                // The same filter as the other reads: a null reply leaves childLockOn unchanged.
                if (enabled == null) {
                    return;
                }
                childLockOn = enabled;
                notifyPresenters(RobotPushKind.CHILD_LOCK);
            }

            @Override
            public void onErr(int errCode, String errMsg) {
                if (PublicModel.requestCode != errCode) {
                    return;
                }
                if (view != null) {
                    view.onTimeOut(TimeOutType.GET_TIME_OUT, DataType.CHILD_LOCK);
                }
            }
        });
    }

    public void loadLight() {
        mDevice.getSwitchState(SwitchType.LED, new ResultCallback<Boolean>() {
            @Override
            public void onResult(Boolean enabled) {
                if (enabled == null) {
                    return;
                }
                lightOn = enabled;
                notifyPresenters(RobotPushKind.LIGHT_SWITCH);
            }

            @Override
            public void onErr(int errCode, String errMsg) {
                if (PublicModel.requestCode != errCode) {
                    return;
                }
                if (view != null) {
                    view.onTimeOut(TimeOutType.GET_TIME_OUT, DataType.LIGHT);
                }
            }
        });
    }

    /**
     * The SILENT switch backs voiceOn directly; this code does not invert the flag.
     */
    public void setVoiceSwitch(final boolean enabled) {
        if (enabled) {
            // report when turn on
            IotStatusReporter.getInstance(activity).reportEvent("ROBOT_VOCIE");
        }
        mDevice.setSwitchState(SwitchType.SILENT, enabled, new ResultCallback<Object>() {
            @Override
            public void onResult(Object object) {
                voiceOn = enabled;
                notifyPresenters(RobotPushKind.VOICE_SWITCH);
            }

            @Override
            public void onErr(int errCode, String errMsg) {
                if (PublicModel.requestCode != errCode) {
                    return;
                }
                notifyTimeOut(TimeOutType.SEND_TIME_OUT, null);
            }
        });
    }

    /**
     * The view must be assigned before the loads start so that their error callbacks can report
     * timeouts. Each load reports through its own callback, so this code sets no order in which
     * the results arrive.
     */
    @Override
    public void setBaseModelPresenter(PresenterCallback baseModel) {
        this.view = baseModel;
        // The superclass gets the callback before any load is issued.
        super.setBaseModelPresenter(baseModel);
        loadFirmwareVersion();
        loadChildLock();
        loadIonSterilize();
        loadVoiceSwitch();
        loadLight();
        loadAdThreshold();
    }

    /**
     * Same write pattern as setChildLock, but no event is reported when the light is turned on.
     */
    public void setLight(final boolean enabled) {
        mDevice.setSwitchState(SwitchType.LED, enabled, new ResultCallback<Object>() {
            @Override
            public void onResult(Object o) {
                lightOn = enabled;
                notifyPresenters(RobotPushKind.LIGHT_SWITCH);
            }

            @Override
            public void onErr(int errCode, String errMsg) {
                if (PublicModel.requestCode != errCode) {
                    return;
                }
                notifyTimeOut(TimeOutType.SEND_TIME_OUT, null);
            }
        });
    }

    public void setIonSterilize(final boolean enabled) {
        mDevice.setSwitchState(SwitchType.ION_STERILIZE, enabled, new ResultCallback<Object>() {
            @Override
            public void onResult(Object o) {
                // Mirrors loadIonSterilize by writing to the shared model through setAutoUpdate
                // after the device acknowledges.
                PublicModel.getInstance().setAutoUpdate(enabled);
                notifyPresenters(RobotPushKind.LIZI_SWITCH);
            }

            @Override
            public void onErr(int errCode, String errMsg) {
                if (PublicModel.requestCode != errCode) {
                    return;
                }
                // This write reports its timeout to the view with DataType.LIZI, unlike the other
                // setters, which use notifyTimeOut.
                if (view != null) {
                    view.onTimeOut(TimeOutType.SEND_TIME_OUT, DataType.LIZI);
                }
            }
        });
    }

    public void loadAirAuto(){
        mDevice.getSwitchState(SwitchType.AIR_AUTO, new ResultCallback<Boolean>() {
            @Override
            public void onResult(Boolean o) {

            }

            @Override
            public void onErr(int errCode, String errMsg) {

            }
        });
    }

    public void setAirAuto(final boolean enabled) {
        mDevice.setSwitchState(SwitchType.AIR_AUTO, enabled, new ResultCallback<Object>() {
            @Override
            public void onResult(Object object) {

            }

            @Override
            public void onErr(int errCode, String errMsg) {

            }
        });
    }
}
