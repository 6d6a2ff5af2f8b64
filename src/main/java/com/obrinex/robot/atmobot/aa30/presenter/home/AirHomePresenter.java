/*
 * Drives the purifier robot home screen: taps on the auto, spot and charge buttons become
 * MainModel commands, and the view is repainted from the shared PublicModel singleton when a
 * RobotPushKind push or a timeout arrives. Each button's state lives in a BottomModeStatus object
 * whose mode goes from NORMAL to WAITING when a command is sent, and from then on only a later
 * push sets it to NORMAL or RESPONSE. While any button is WAITING, checkModeIdle blocks all three.
 * attachView must run first: it opens a wait dialog and registers with MainModel, and a
 * main-message timeout or a no-timeout report that finds battery, charge, map, clean and AD bind
 * data all received closes that dialog. Tips share three dialog slots so that a new one closes the
 * old one, one-time tips are remembered in preferences keyed by the device serial number, and a
 * CountDownTimer shows the time record counting down.
 */
package com.obrinex.robot.atmobot.aa30.presenter.home;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.obrinex.robot.R;
import com.obrinex.robot.atmobot.aa30.helper.BottomModeStatus.BottomModeState;
import com.obrinex.robot.atmobot.aa30.helper.BottomModeStatus.BottomModeStatus;
import com.obrinex.robot.atmobot.aa30.helper.BottomModeStatus.NormalState;
import com.obrinex.robot.atmobot.aa30.helper.BottomModeStatus.ResponseState;
import com.obrinex.robot.atmobot.aa30.helper.BottomModeStatus.WaitingState;
import com.obrinex.robot.atmobot.aa30.helper.DataType;
import com.obrinex.robot.atmobot.aa30.helper.DeviceErrorMessages;
import com.obrinex.robot.atmobot.aa30.helper.GuideHelper;
import com.obrinex.robot.atmobot.aa30.helper.MyDialog;
import com.obrinex.robot.atmobot.aa30.helper.ProgressFormatter;
import com.obrinex.robot.atmobot.airdetector.util.StringUtil;
import com.obrinex.robot.atmobot.aa30.helper.TimeOutType;
import com.obrinex.robot.atmobot.aa30.pojo.AdBind;
import com.obrinex.robot.atmobot.aa30.pojo.AdPM25;
import com.obrinex.robot.atmobot.aa30.pojo.AdThreshold;
import com.obrinex.robot.atmobot.aa30.presenter.RobotPushKind;
import com.obrinex.robot.atmobot.aa30.presenter.base.BasePresenter;
import com.obrinex.robot.atmobot.aa30.presenter.base.PresenterCallback;
import com.obrinex.robot.atmobot.aa30.ui.AA30MainActivity;
import com.obrinex.robot.atmobot.aa30.ui.ConsumablesFragment;
import com.obrinex.robot.atmobot.aa30.ui.WindModeFragment;
import com.obrinex.robot.atmobot.aa30.ui.FirmwareVersionActivity;
import com.obrinex.robot.atmobot.aa30.ui.GuideFragment;
import com.obrinex.robot.atmobot.aa30.ui.LiziFragment;
import com.obrinex.robot.atmobot.aa30.ui.MapBuildFragment;
import com.obrinex.robot.atmobot.aa30.ui.MoreActivity;
import com.obrinex.robot.atmobot.aa30.ui.PurifyPointFragment2;
import com.obrinex.robot.atmobot.aa30.ui.TimeSwitchFragment;
import com.obrinex.robot.atmobot.aa30.ui.WarningActivity;
import com.obrinex.robot.atmobot.arc.view.PurifierView;
import com.obrinex.robot.atmobot.iot.ChargeState;
import com.obrinex.robot.atmobot.iot.CleanInfo2;
import com.obrinex.robot.atmobot.iot.CleanPauseReason;
import com.obrinex.robot.atmobot.iot.CleanStartReason;
import com.obrinex.robot.atmobot.iot.CleanStatus;
import com.obrinex.robot.atmobot.iot.CleanStopReason;
import com.obrinex.robot.atmobot.iot.CleanType;
import com.obrinex.robot.atmobot.iot.ComponentType;
import com.obrinex.robot.atmobot.iot.DeviceErr;
import com.obrinex.robot.atmobot.iot.EventType;
import com.obrinex.robot.atmobot.iot.MapBuildReloc;
import com.obrinex.robot.atmobot.iot.MapBuildState2;
import com.obrinex.robot.atmobot.iot.MapBuildStatus;
import com.obrinex.robot.atmobot.iot.Point2;
import com.obrinex.robot.atmobot.iot.Schedule;
import com.obrinex.robot.atmobot.iot.TimeRange;
import com.obrinex.robot.atmobot.iot.Trigger;
import com.obrinex.robot.control.DeviceSession;
import com.obrinex.robot.airdetector.main.IotStatusReporter;
import com.obrinex.robot.airdetector.main.MainModel;
import com.obrinex.robot.airdetector.main.PublicModel;
import com.obrinex.robot.multilang.MultiLangBuilder;
import com.obrinex.robot.util.Logger;
import com.obrinex.robot.view.dialog.MessageDialog;
import com.obrinex.utils.PreferenceUtils;
import com.elnolor.lib_iot_client.IOTDeviceType;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AirHomePresenter<V extends PurifierView> extends BasePresenter<V> implements ScreenContract<V>, PresenterCallback {
    /**
     * Appended to the device serial number to form the preference key that records that the
     * AD-bound dialog was confirmed; checkAdAvailable reads it and showAdBoundDialog writes true.
     */
    private static final String adAvailableKeySuffix = "AD_AVAILABlE";
    /**
     * Threshold for the filter tips: updateFilterState and showErrorStatusText treat a value from
     * 1 to 5 as soon expiring and 0 or less as expired, and a value above 5 clears the recorded
     * tip.
     */
    public static final int FILTER_SOON_DAYS = 5;
    private String TAG = AirHomePresenter.class.getName();
    /**
     * Prefix of the preference key, followed by the serial number, that holds the firmware version
     * whose optional update tip the user ignored.
     */
    private final String updateTipsKey = "SHOW_UPDATE_TIPS";
    private GuideHelper dialogHelper;
    /**
     * Container of the three button states; the three fields below are the objects it hands out,
     * changed in place and written back through its setters before each setPurifierMode call.
     */
    private BottomModeState bottomMode;
    /**
     * autoMode belongs to the auto button (loadConfig), spotMode to the spot button (saveConfig)
     * and rechargeMode to the charge button (resetState); a handler starts from NORMAL, sends its
     * stop path from RESPONSE, and ignores taps while any of them is WAITING.
     */
    private NormalState autoMode;
    private ResponseState spotMode;
    private WaitingState rechargeMode;
    /**
     * Set by the first showGuide call, so the start guide is considered at most once per
     * presenter.
     */
    private boolean isOnCreated;
    private MainModel mainModel;
    /**
     * Reassigned from PublicModel's clean status just before each use in the button handlers and
     * push handlers, so its value is not relied on across calls.
     */
    private boolean cleaning;
    /**
     * Shared slot for the filter tip, the ion tip and the device error dialog; each of them closes
     * whatever dialog is held here before it shows its own.
     */
    private MyDialog onFilterDialog;
    private AA30MainActivity activity;
    /**
     * Connecting dialog; it is created only while null, so repeated main-message timeouts show a
     * single dialog, and its button sets it back to null.
     */
    private MyDialog connDialog;
    /**
     * Slot for one-off status dialogs such as charge fail, power off, recovery, rebuild fail,
     * firmware tip, wire charging and low battery; each show closes the previous one first.
     */
    private MyDialog statusDialog;
    /**
     * Error line of the force-update dialog, kept as a field so that the confirm listener can show
     * the battery message in it.
     */
    private TextView tvFirmwareError;
    /**
     * Running on-screen countdown, or null; only startFilterTimer creates it, and both
     * startFilterTimer and onFinish clear it.
     */
    private FilterCountdownTimer countDownTimer;
    /**
     * Set on the first battery, charge, clean and map build pushes; together with adBindReceived
     * they decide in isAllDataReceived when the initial load is complete.
     */
    private boolean batteryReceived;
    private boolean chargeStateReceived;
    private boolean cleanStateReceived;
    private boolean mapStateReceived;
    /**
     * filterStateReceived and ionStateReceived let onResume redraw the filter level and the ion
     * guide only after a real push for them has arrived.
     */
    private boolean filterStateReceived;
    private boolean ionStateReceived;
    private boolean adBindReceived;
    /**
     * Cached value of the preference that checkFilterTipShown maintains; the field starts at 0,
     * which makes the next check read the stored value before it compares.
     */
    private int isDayErrOrSoon;

    /**
     * The activity is also the context for MainModel, GuideHelper, preferences and event reports.
     * The three mode objects are taken once from the new BottomModeState and reused for the
     * presenter's lifetime; no view exists yet, so nothing may call setPurifierMode before
     * attachView.
     */
    public AirHomePresenter(AA30MainActivity activity) {
        this.activity = activity;
        mainModel = new MainModel(this.activity);
        dialogHelper = new GuideHelper(this.activity);
        bottomMode = new BottomModeState();
        autoMode = bottomMode.getNormalState();
        spotMode = bottomMode.getResponseState();
        rechargeMode = bottomMode.getWaitingState();
    }


    /**
     * Auto button handler: a NORMAL auto state starts auto purification once the warnings and
     * prerequisites pass, and a RESPONSE state stops it; nothing happens while any button is
     * WAITING.
     */
    @Override
    public void loadConfig() {
        if (!checkModeIdle())
            return;
        if (autoMode.mode == BottomModeStatus.NORMAL) {
            // The start event is reported before any check, so it is sent even when a warning or a
            // prerequisite then blocks the start.
            trackStartClean(true);
            if (showWarning()) {
                return;
            }
            if (!checkCleanPrerequisites()) {
                return;
            }

            // If a clean is already running, the user must confirm before the auto start is sent
            // with justSetState true; otherwise it is sent at once with false.
            cleaning = PublicModel.getInstance().getCleanState().status == CleanStatus.CLEANNING;
            if (cleaning) {
                dialogHelper.showTipsDialog("", MultiLangBuilder.getLoader().getString("atomlanid_10149"), MultiLangBuilder.getLoader().getString("atomlanid_10150"),
                        MultiLangBuilder.getLoader().getString("atomlanid_10086"),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The confirm event is reported only while map id is 1, the map
                                // mode whose events are named SINGLE_PURI.
                                if (1 == PublicModel.getInstance().getMapId()) {
                                    IotStatusReporter.getInstance(activity).reportEvent("ROBOT_SWITCH_TO_SINGLE_PURI_CONFIRM");
                                }
                                startAutoCleanMode(true);
                            }
                        }, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                IotStatusReporter.getInstance(activity).reportEvent("ROBOT_SWITCH_TO_SINGLE_PURI_CANCEL");
                            }
                        });
            } else {
                startAutoCleanMode(false);
            }
        } else if (autoMode.mode == BottomModeStatus.RESPONSE) {
            // Stopping moves the auto button to WAITING first, then reports the stop event.
            stopCleanMode(true);
            trackStopClean(true);
        }
    }

    /**
     * Spot button handler, following loadConfig with its own checks: the charge hint blocks only
     * when showChargeHint returns 1, the battery check is called directly, and there are no map or
     * point prerequisites.
     */
    @Override
    public void saveConfig() {
        if (!checkModeIdle())
            return;
        if (spotMode.mode == BottomModeStatus.NORMAL) {
            trackStartClean(false);
            if (showWarning()) {
                return;
            }
            if (PublicModel.getInstance().showChargeHint(activity, true) == 1) {
                return;
            }
            if (!checkFilterExpired(true)) {
                return;
            }

            // While a map is being built manually the user must confirm, and the spot start is
            // then sent with justSetState false, unlike the cleaning case below, which sends true.
            if (PublicModel.getInstance().isBuildingMapManual()) {
                dialogHelper.showTipsDialog("", MultiLangBuilder.getLoader().getString("atomlanid_10151"), MultiLangBuilder.getLoader().getString("atomlanid_10118"),
                        MultiLangBuilder.getLoader().getString("atomlanid_10086"),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                startSpotCleanMode(false);
                            }
                        }, null);

                return;
            }

            cleaning = PublicModel.getInstance().getCleanState().status == CleanStatus.CLEANNING;
            if (cleaning) {
                dialogHelper.showTipsDialog("", MultiLangBuilder.getLoader().getString("atomlanid_10149"), MultiLangBuilder.getLoader().getString("atomlanid_10150"),
                        MultiLangBuilder.getLoader().getString("atomlanid_10086"),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                startSpotCleanMode(true);
                            }
                        }, null);
            } else {
                startSpotCleanMode(false);
            }
        } else if (spotMode.mode == BottomModeStatus.RESPONSE) {
            // Here the stop event is reported before the stop command, the reverse of the order
            // used by the auto button.
            trackStopClean(false);
            stopCleanMode(false);
        }
    }

    /**
     * Puts the auto button into WAITING and the others into NORMAL, shows that on the view and
     * then sends the command. The WAITING state blocks all buttons through checkModeIdle until a
     * later push rewrites the states. It also refreshes the map view, which the spot start does
     * not.
     */
    private void startAutoCleanMode(boolean justSetState) {
        Logger.debug("WWWWW", "1 - NORMAL");
        rechargeMode.mode = BottomModeStatus.NORMAL;
        autoMode.mode = BottomModeStatus.WAITING;
        spotMode.mode = BottomModeStatus.NORMAL;
        bottomMode.setWaitingState(rechargeMode);
        bottomMode.setNormalState(autoMode);
        bottomMode.setResponseState(spotMode);
        ((PurifierView) view).setPurifierMode(bottomMode);
        mainModel.startAirClean(CleanType.AUTO, justSetState);
        activity.updateMapView(true);
    }


    /**
     * Same pattern as startAutoCleanMode, with the spot button WAITING, CleanType.SPOT sent, and
     * no map view refresh.
     */
    private void startSpotCleanMode(boolean justSetState) {
        Logger.debug("WWWWW", "2 - NORMAL");
        rechargeMode.mode = BottomModeStatus.NORMAL;
        autoMode.mode = BottomModeStatus.NORMAL;
        spotMode.mode = BottomModeStatus.WAITING;
        bottomMode.setWaitingState(rechargeMode);
        bottomMode.setNormalState(autoMode);
        bottomMode.setResponseState(spotMode);
        ((PurifierView) view).setPurifierMode(bottomMode);
        mainModel.startAirClean(CleanType.SPOT, justSetState);
    }

    /**
     * Charge button command: marks the charge button WAITING and both clean buttons NORMAL, then
     * passes the flag to setChargeMode; resetState passes true from the NORMAL state and false
     * from RESPONSE.
     */
    private void applyCleanMode(boolean justSetRechargeState) {
        rechargeMode.mode = BottomModeStatus.WAITING;
        spotMode.mode = BottomModeStatus.NORMAL;
        autoMode.mode = BottomModeStatus.NORMAL;
        bottomMode.setWaitingState(rechargeMode);
        bottomMode.setResponseState(spotMode);
        bottomMode.setNormalState(autoMode);
        ((PurifierView) view).setPurifierMode(bottomMode);
        mainModel.setChargeMode(justSetRechargeState);
    }

    /**
     * The stopped button goes to WAITING, not NORMAL, so all buttons stay blocked until the device
     * reports the new state. Example: isAuto false gives auto NORMAL and spot WAITING, and sends
     * CleanType.SPOT to stopAirClean.
     */
    private void stopCleanMode(boolean isAuto) {
        rechargeMode.mode = BottomModeStatus.NORMAL;
        if (isAuto) {
            autoMode.mode = BottomModeStatus.WAITING;
            spotMode.mode = BottomModeStatus.NORMAL;
        } else {
            autoMode.mode = BottomModeStatus.NORMAL;
            spotMode.mode = BottomModeStatus.WAITING;
        }
        bottomMode.setWaitingState(rechargeMode);
        bottomMode.setNormalState(autoMode);
        bottomMode.setResponseState(spotMode);
        ((PurifierView) view).setPurifierMode(bottomMode);
        mainModel.stopAirClean(isAuto ? CleanType.AUTO : CleanType.SPOT);
    }

    /**
     * Auto starts are reported as single or moving purification depending on whether map id is 1;
     * every spot start is reported as stay purification.
     */
    private void trackStartClean(boolean startAutoMode) {
        if (startAutoMode) {
            if (1 == PublicModel.getInstance().getMapId()) {
                IotStatusReporter.getInstance(activity).reportEvent("ROBOT_SINGLE_PURI_START");
            } else {
                IotStatusReporter.getInstance(activity).reportEvent("ROBOT_MOVE_PURI_START");
            }
        } else {
            IotStatusReporter.getInstance(activity).reportEvent("ROBOT_STAY_PURI_START");
        }
    }

    /**
     * No auto stop event is sent while map id is 1, while every spot stop is reported.
     */
    private void trackStopClean(boolean startAutoMode) {
        if (startAutoMode) {
            if (1 != PublicModel.getInstance().getMapId()) {
                IotStatusReporter.getInstance(activity).reportEvent("ROBOT_MOVE_PURI_STOP");
            }
        } else {
            IotStatusReporter.getInstance(activity).reportEvent("ROBOT_STAY_PURI_STOP");
        }
    }

    /**
     * True when the session's product id matches the AA30 device class or one of two further
     * literal ids, ignoring case; showWarning, checkCleanPrerequisites and showRecoveryFail branch
     * on it.
     */
    private boolean isAtmobotDevice() {
        return IOTDeviceType.ECO_DEVICE_AA30.getCls().equalsIgnoreCase(DeviceSession.getInstance().getProductId())
                || "m7lqzi".equalsIgnoreCase(DeviceSession.getInstance().getProductId())
                || "2q15j8".equalsIgnoreCase(DeviceSession.getInstance().getProductId());
    }

    /**
     * Used only by the auto button. The checks run in order and the first one that fails shows its
     * own tip: charge hint, battery level, built map, wire charging, then the points the current
     * map mode needs.
     */
    private boolean checkCleanPrerequisites() {
        int chargeHint = PublicModel.getInstance().showChargeHint(activity, false);
        // Any nonzero charge hint leaves map id 1 mode, and the start continues only when the hint
        // is 3. Example: hint 1 returns false, while hint 3 returns true and skips every later
        // check.
        if (chargeHint != 0) {
            exitSinglePurifyMode();
            return 3 == chargeHint;
        }

        if (!checkFilterExpired(true)) {
            return false;
        }

        // Without a BUILT map, the map view is refreshed instead and the start is dropped.
        if (MapBuildStatus.BUILT != PublicModel.getInstance().getMapBuildInfo().status) {
            activity.updateMapView(true);
            return false;
        }

        if (PublicModel.getInstance().getChargeState() == ChargeState.WIRE_CHARGING) {
            dialogHelper.showTipsDialog("", MultiLangBuilder.getLoader().getString("atomlanid_10177"), MultiLangBuilder.getLoader().getString("atomlanid_10007"), null, null, null);
            return false;
        }

        // Map id 1 needs at least one map point. Other map ids need clean points only on atmobot
        // devices, where the dialog offers to open PurifyPointFragment2 with the map fragment set
        // as its target fragment.
        if (1 == PublicModel.getInstance().getMapId()) {
            if (PublicModel.getInstance().getMapPoints().isEmpty()) {
                dialogHelper.showToastRes(R.string.aa30_single_clean_no_point);
                return false;
            }
        } else if (isAtmobotDevice()) {
            if (PublicModel.getInstance().getCleanPoints().isEmpty()) {
                dialogHelper.showTipsDialog("", MultiLangBuilder.getLoader().getString("atomlanid_10172"), MultiLangBuilder.getLoader().getString("atomlanid_10173"),
                        MultiLangBuilder.getLoader().getString("atomlanid_10086"), new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Fragment purifyPointFragment2 = PurifyPointFragment2.newInstance();
                                Fragment target = AirHomePresenter.this.activity.getMapFragment();
                                purifyPointFragment2.setTargetFragment(target, 0);
                                dialogHelper.replaceFragment(android.R.id.content, purifyPointFragment2, false);
                            }
                        }, null);
                return false;
            }
        }
        return true;
    }

    /**
     * Leaves map id 1 mode by resetting the map data to id 0, reporting the quit, clearing the map
     * fragment's points and redrawing it. Returns whether anything was done; any other map id
     * gives false.
     */
    public boolean exitSinglePurifyMode() {
        if (1 == PublicModel.getInstance().getMapId()) {
            PublicModel.getInstance().setMapData(0, null);
            IotStatusReporter.getInstance(activity).reportEvent("ROBOT_SINGLE_PURI_QUIT");
            activity.getMapFragment().clearPoints();
            activity.getMapFragment().refreshMap();
            return true;
        }
        return false;
    }

    /**
     * Returns true after it shows a blocking tip. Liugou map building blocks atmobot devices
     * whatever the trigger, but blocks other devices only when IR triggered it. IR cleaning blocks
     * on all devices.
     */
    private boolean showWarning() {
        boolean isAtmobot = isAtmobotDevice();
        if (!isAtmobot && PublicModel.getInstance().isLiugouMapBuilding()
                && Trigger.IR == PublicModel.getInstance().getBuildMapState().trigger) {
            dialogHelper.showTipsDialog("", activity.getString(R.string.aa680_warning_liugou), MultiLangBuilder.getLoader().getString("atomlanid_10007"), null, null, null);
            return true;
        }
        if (isAtmobot && PublicModel.getInstance().isLiugouMapBuilding()) {
            dialogHelper.showTipsDialog("", activity.getString(R.string.aa680_warning_liugou), MultiLangBuilder.getLoader().getString("atomlanid_10007"), null, null, null);
            return true;
        }
        if (PublicModel.getInstance().isIrCleaning()) {
            dialogHelper.showTipsDialog("", activity.getString(R.string.aa30_warning_yaokong), MultiLangBuilder.getLoader().getString("atomlanid_10007"), null, null, null);
            return true;
        }
        return false;
    }

    /**
     * Opens ConsumablesFragment over the content area, the same page that openFilterPage opens.
     */
    @Override
    public void onBack() {
        ConsumablesFragment consumablesFragment = ConsumablesFragment.newInstance();
        dialogHelper.replaceFragment(android.R.id.content, consumablesFragment, true);
    }

    /**
     * Asks startFilterTimer to stop the countdown before it opens TimeSwitchFragment; the next
     * onResume or TIME_SWITCH push restarts it from the time record.
     */
    @Override
    public void showHelp() {
        startFilterTimer(false, 0L);
        TimeSwitchFragment timeSwitchFragment = TimeSwitchFragment.newInstance();
        dialogHelper.replaceFragment(android.R.id.content, timeSwitchFragment, true);
    }

    public void openFilterPage() {
        ConsumablesFragment filterFragment = ConsumablesFragment.newInstance();
        dialogHelper.replaceFragment(android.R.id.content, filterFragment, true);
    }

    /**
     * Opens MoreActivity for a result with request code 0.
     */
    @Override
    public void stopLoading() {
        Intent moreIntent = new Intent(this.activity, MoreActivity.class);
        this.activity.startActivityForResult(moreIntent, 0);
    }

    /**
     * Reports the warning check event, then opens WarningActivity.
     */
    @Override
    public void startLoading() {
        IotStatusReporter.getInstance(activity).reportEvent("ROBOT_WARNING_CHECK");
        Intent intent = new Intent();
        intent.setClass(this.activity, WarningActivity.class);
        this.activity.startActivity(intent);
    }

    /**
     * Repaints the home page from the cached model state (the drawer calls this on open and close).
     */
    @Override
    public void refreshState() {
        onResume();
    }

    /**
     * The fan speed page (ll_wind_mode).
     */
    @Override
    public void checkUpdate() {
        WindModeFragment windModeFragment = WindModeFragment.newInstance();
        dialogHelper.replaceFragment(android.R.id.content, windModeFragment, true);
    }

    public void onLiziClick() {
        LiziFragment liziFragment = LiziFragment.newInstance();
        dialogHelper.replaceFragment(android.R.id.content, liziFragment, true);
    }

    /**
     * Charge button handler. From NORMAL it runs the warnings and refuses while slot or wire
     * charging, then asks for confirmation during manual map building or a running clean before it
     * calls applyCleanMode(true). From RESPONSE it asks for confirmation only when the robot is
     * GOING with a low battery, then calls applyCleanMode(false).
     */
    @Override
    public void resetState() {
        if (!checkModeIdle()) return;
        ChargeState state = PublicModel.getInstance().getChargeState();
        Logger.debug("WWWWW", "chargeMode.status" + rechargeMode.mode);
        if (rechargeMode.mode == BottomModeStatus.NORMAL) {
            if (showWarning()) {
                return;
            }

            if (state == ChargeState.SLOT_CHARGING || state == ChargeState.WIRE_CHARGING) {
                dialogHelper.showToast(MultiLangBuilder.getLoader().getString("atomlanid_10178"));
                return;
            }

            // With checkPower false this check always passes, so the battery level never blocks
            // this button.
            if (!checkFilterExpired(false)) {
                return;
            }

            if (PublicModel.getInstance().isBuildingMapManual()) {
                dialogHelper.showTipsDialog("", MultiLangBuilder.getLoader().getString("atomlanid_10152"), MultiLangBuilder.getLoader().getString("atomlanid_10041"),
                        MultiLangBuilder.getLoader().getString("atomlanid_10086"),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                applyCleanMode(true);
                            }
                        }, null);

                return;
            }

            cleaning = PublicModel.getInstance().getCleanState().status == CleanStatus.CLEANNING;
            if (cleaning) {
                dialogHelper.showTipsDialog("", MultiLangBuilder.getLoader().getString("atomlanid_10149"), MultiLangBuilder.getLoader().getString("atomlanid_10150"),
                        MultiLangBuilder.getLoader().getString("atomlanid_10086"),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                applyCleanMode(true);
                            }
                        }, null);
            } else {
                applyCleanMode(true);
            }
        } else if (rechargeMode.mode == BottomModeStatus.RESPONSE) {
            if (state == ChargeState.GOING && PublicModel.getInstance().isBatteryLow()) {
                dialogHelper.showTipsDialog("", MultiLangBuilder.getLoader().getString("atomlanid_10181"), MultiLangBuilder.getLoader().getString("atomlanid_10182"),
                        MultiLangBuilder.getLoader().getString("atomlanid_10086"),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                applyCleanMode(false);
                            }
                        }, null);
                return;
            }
            applyCleanMode(false);
        }
    }

    /**
     * Rebuilds all three states from the model after a REVERT push. A running AUTO or SPOT clean
     * sets that button to RESPONSE, a GOING charge state sets the charge button to RESPONSE, and
     * every other button becomes NORMAL, which also clears any WAITING state.
     */
    private void restoreModeStates() {
        autoMode.mode = BottomModeStatus.NORMAL;
        spotMode.mode = BottomModeStatus.NORMAL;
        CleanInfo2 cleanInfo2 = PublicModel.getInstance().getCleanState();
        cleaning = cleanInfo2.status == CleanStatus.CLEANNING;
        if (cleaning) {
            if (cleanInfo2.cleanType == CleanType.AUTO) {
                autoMode.mode = BottomModeStatus.RESPONSE;
            } else if (cleanInfo2.cleanType == CleanType.SPOT) {
                spotMode.mode = BottomModeStatus.RESPONSE;
            }
        }

        bottomMode.setResponseState(spotMode);
        bottomMode.setNormalState(autoMode);

        ChargeState state = PublicModel.getInstance().getChargeState();
        rechargeMode.mode = ChargeState.GOING == state ? BottomModeStatus.RESPONSE : BottomModeStatus.NORMAL;
        Logger.debug("WWWWW", "5 - " + rechargeMode.mode);
        bottomMode.setWaitingState(rechargeMode);
        ((PurifierView) view).setPurifierMode(bottomMode);
    }

    /**
     * Made non-cancelable so that it is left only through its button, whose listener closes the
     * page.
     */
    public void showResetDialog() {
        dialogHelper.showTipsDialog("", MultiLangBuilder.getLoader().getString("atomlanid_10210"), MultiLangBuilder.getLoader().getString("atomlanid_10007"), null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((PurifierView) view).closePage();
            }
        }, null).setDialogCancelable(false);
    }

    /**
     * Reads the battery percent. When checkPower is true and the value is -5 or less, it shows a
     * tip whose confirm reports an event and returns false; in every other case it returns true.
     * Example: -7 with checkPower true blocks, while -4 does not.
     */
    private boolean checkFilterExpired(boolean checkPower) {
        int powerLeft = PublicModel.getInstance().getBatteryPercent();
        if (checkPower && powerLeft <= -5) {
            String msg = MultiLangBuilder.getLoader().getString("atomlanid_10217");
            dialogHelper.showTipsDialog("", msg, MultiLangBuilder.getLoader().getString("atomlanid_10007"), null, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    IotStatusReporter.getInstance(activity).reportEvent("ROBOT_FILTER_EXPIRED_STOP_CONFIRM");
                }
            }, null);
            return false;
        }

        return true;
    }

    /**
     * super.attachView must run first so that the view is set before anything is drawn; the wait
     * dialog stays up until showConnecting dismisses it, and the presenter is then registered with
     * MainModel.
     */
    @Override
    public void attachView(V mvpView) {
        super.attachView(mvpView);
        dialogHelper.showWaitDialog();
        mainModel.setBaseModelPresenter(this);
    }

    /**
     * Closes the wait dialog and the three slot dialogs, stops the countdown and releases the
     * model.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        dismissDialogs();
        startFilterTimer(false, 0L);
        mainModel.release();
    }

    private void dismissDialogs() {
        dialogHelper.dismissWaitDialog();
        if (null != onFilterDialog) {
            onFilterDialog.close();
        }
        if (null != statusDialog) {
            statusDialog.close();
        }
        if (null != connDialog) {
            connDialog.close();
        }
    }

    /**
     * Only asks MainModel to load the charge state; the view is not touched here.
     */
    public void pauseClean() {
        mainModel.loadChargeState();
    }

    /**
     * Only asks MainModel to load the map state; the view is not touched here.
     */
    public void resumeClean() {
        mainModel.loadMapState();
    }

    public void refreshSensorData() {
        if (this.view == null)
            return;

        ((PurifierView) view).refreshSensorData();
    }

    /**
     * Repaints each part of the home view from cached model data. The only other work is
     * restarting the countdown and requesting AD PM2.5. The filter level and ion guide are drawn
     * only if their pushes have arrived, and onMapBuildStatus(true) only refreshes sensor data, so
     * nothing here marks data as received.
     */
    @Override
    public void onResume() {
        if (this.view == null) return;
        onLiziSwitch();
        updateScheduleState();
        onWindUpdate();
        updateFilterState(true);
        handleIonSterilize(0);
        updateCountdown();
        onPmInUpdate();

        onMapBuildStatus(true);

        refreshSensorData();
        refreshAdThreshold();
        refreshAdData();
    }

    /**
     * Requests fresh PM2.5 for the first active AD bind only, then draws whatever PM2.5 value is
     * already cached; a later AD_PM25 push draws the new value.
     */
    private void refreshAdData() {
        List<AdBind> allAdBinds = PublicModel.getInstance().getActiveAdBinds();
        if (allAdBinds != null && !allAdBinds.isEmpty()) {
            AdBind activeBind = allAdBinds.get(0);
            mainModel.requestAdPm25(activeBind);
        }
        refreshPm25();
    }

    /**
     * The threshold is shown only when at least one active AD bind exists; otherwise null is
     * passed to the view.
     */
    private void refreshAdThreshold() {
        List<AdBind> allAdBinds = PublicModel.getInstance().getActiveAdBinds();
        if (allAdBinds != null && !allAdBinds.isEmpty()) {
            AdThreshold adThreshold = PublicModel.getInstance().getAdThreshold();
            ((PurifierView) view).setThresholdData(adThreshold);
        } else {
            ((PurifierView) view).setThresholdData(null);
        }
    }

    private void refreshPm25() {
        AdPM25 pm25Ad = PublicModel.getInstance().getPm25Ad();
        ((PurifierView) view).setPm25Data(pm25Ad);
    }

    /**
     * Status 0, from onResume, only redraws the guide once an ion push has been seen; 1 (LIFE_ION)
     * and 2 (ION_STERILIZE) mark it seen and redraw. Status 1 also shows a tip when the battery is
     * full and the preference keyed by serial number plus the ION_STERILIZE value reads -1; it is
     * set to 1 before the dialog opens, so later pushes skip the tip.
     */
    private void handleIonSterilize(int status) {
        if (0 == status) {
            if (ionStateReceived) {
                if (null != view) {
                    ((PurifierView) view).showGuide();
                }
            }
            return;
        }
        ionStateReceived = true;
        if (null != view) {
            ((PurifierView) view).showGuide();
        }
        if (1 == status) {
            if (PublicModel.getInstance().isBatteryFull()) {
                String keyword = DeviceSession.getInstance().getSn() + ComponentType.ION_STERILIZE.getValue();
                if (-1 == PreferenceUtils.getInt(activity, keyword)) {
                    PreferenceUtils.putInt(activity, keyword, 1);
                    if (null != onFilterDialog) {
                        onFilterDialog.close();
                    }
                    onFilterDialog = dialogHelper.showTipsDialog("", this.activity.getString(R.string.aa30_lizi_already),
                            MultiLangBuilder.getLoader().getString("atomlanid_10201"),
                            MultiLangBuilder.getLoader().getString("atomlanid_10200"),
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    refreshState();
                                }
                            }, null);

                }
            }
        }
    }

    /**
     * Sends each push kind to a handler that reads PublicModel. Several kinds share a handler,
     * such as GET_ERR and PUSH_ERR, or AIR_CLEAN_STATE and CLEAN_REPORT, and unlisted kinds are
     * ignored.
     */
    @Override
    public void onRobotPush(RobotPushKind type) {
        Logger.info("---------1", "main:" + type);
        switch (type) {
            case GET_ERR:
            case PUSH_ERR:
                handleDeviceError(type);
                break;
            case BATTERY:
                onBatteryUpdate();
                break;
            case LIFE_SPAN:
                updateFilterState(false);
                break;
            case PM_IN:
                onPmInUpdate();
                break;
            case SCHED:
                updateScheduleState();
                break;
            case AIR_CLEAN_STATE:
            case CLEAN_REPORT:
                onCleanStateUpdate();
                break;
            case AIR_CLEAN_POINT:
                onAirCleanPoint();
                break;
            case MAPST:
            // These pass false, so the handler marks map data as received and processes the build
            // and relocation states.
            case MAP_BUILD_STATE:
                onMapBuildStatus(false);
                break;
            case CHARGE_STATE:
                onChargeStateUpdate();
                break;
            case TIME_SWITCH:
                updateCountdown();
                break;
            case REVERT:
                restoreModeStates();
                break;
            case LIFE_ION:
                handleIonSterilize(1);
                break;
            case POWER_OFF:
                showPowerOffDialog();
                break;
            case OFF_LINE:
                showOffline();
                break;
            case NEW_VERSION:
                checkFirmwareUpdate();
                break;
            case LIZI_SWITCH:
                onLiziSwitch();
                break;
            case WIND:
                onWindUpdate();
                break;
            case PM_OUTDOOR_LATLNG:
                onOutdoorPmUpdate();
                break;
            case ION_STERILIZE:
                handleIonSterilize(2);
                break;
            case EVENT:
                onRobotEvent();
                break;
            case RECOVER_MAP:
                activity.updateMapView(false);
                break;
            // Shown in the status slot, replacing any earlier status dialog; its button reports
            // the confirm event.
            case CHARGE_FAIL:
                if (null != statusDialog) {
                    statusDialog.close();
                }
                statusDialog = dialogHelper.showTipsDialog("", MultiLangBuilder.getLoader().getString("atomlanid_10183"), MultiLangBuilder.getLoader().getString("atomlanid_10007"), null, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        IotStatusReporter.getInstance(activity).reportEvent("ROBOT_CHARGE_FAIL_CONFIRM");
                    }
                }, null);
                break;
            case AD_BIND_LIST:
                onAdBindReceived();
                break;
            case AD_AVAILABLE_LIST:
                checkAdAvailable();
                break;
            case AD_CLEAN_GET:
                refreshAdThreshold();
                break;
            case AD_PM25:
                refreshPm25();
                break;
            default:
                break;
        }
    }


    /**
     * A send timeout only shows a toast. A get timeout on the main message opens the connecting
     * dialog, while other data types only toast. GET_NO_TIME_OUT leads to showConnecting(false),
     * which completes the initial load.
     */
    @Override
    public void onTimeOut(TimeOutType type, DataType dataType) {
        if (type == TimeOutType.SEND_TIME_OUT) {
            dialogHelper.showToast(MultiLangBuilder.getLoader().getString("atomlanid_10237"));
        } else if (type == TimeOutType.GET_TIME_OUT) {
            if (DataType.MAIN_MSG == dataType) {
                showConnecting(true);
            } else {
                dialogHelper.showToast(MultiLangBuilder.getLoader().getString("atomlanid_10241"));
            }
        } else if (type == TimeOutType.GET_NO_TIME_OUT) {
            showConnecting(false);
        }
    }

    /**
     * All five flags must be true; filterStateReceived and ionStateReceived take no part in this
     * check.
     */
    private boolean isAllDataReceived() {
        Logger.info(TAG, "isBatteryReceived=" + batteryReceived + ";isChargeStateReceived=" + chargeStateReceived + ";isMapStateReceived=" + mapStateReceived
                + ";isCleanStateReceived=" + cleanStateReceived + ",isAdBindReceived=" + adBindReceived);
        return batteryReceived && chargeStateReceived && mapStateReceived && cleanStateReceived && adBindReceived;
    }

    /**
     * Replaces any status dialog with the power-off tip.
     */
    private void showPowerOffDialog() {
        if (null != statusDialog) {
            statusDialog.close();
        }
        statusDialog = dialogHelper.showTipsDialog("", this.activity.getString(R.string.aa30_battery_off_tip), MultiLangBuilder.getLoader().getString("atomlanid_10007"), null, null, null);
    }

    private void onOutdoorPmUpdate() {
        if (null != view) {
            ((PurifierView) view).refreshOutdoorPm();
        }
    }

    /**
     * Passes the battery level value to setFanSpeed. At a level of exactly 100, and only once a
     * charge state has arrived, it redraws the charging switches from the current charge state in
     * the same way as onChargeStateUpdate.
     */
    private void onBatteryUpdate() {
        batteryReceived = true;
        ((PurifierView) view).setFanSpeed(PublicModel.getInstance().getBatteryLevelValue());

        if (chargeStateReceived && 100 == PublicModel.getInstance().getBatteryLevelValue()) {
            ChargeState state = PublicModel.getInstance().getChargeState();
            ((PurifierView) view).updateSwitches(ChargeState.WIRE_CHARGING == state || ChargeState.SLOT_CHARGING == state,
                    ChargeState.WIRE_CHARGING == state);
        }
    }

    /**
     * With true, the wait dialog gives way to a single connecting dialog whose button drops the
     * reference and closes the page. With false, nothing happens until every required push has
     * arrived; then outdoor PM2.5 is requested, the wait dialog closed and guide 0 offered. Later
     * calls with false repeat the request and the dismiss, but showGuide does nothing after the
     * first time.
     */
    private void showConnecting(boolean show) {
        if (show) {
            dialogHelper.dismissWaitDialog();
            if (connDialog == null) {
                connDialog = dialogHelper.showTipsDialog("", MultiLangBuilder.getLoader().getString("atomlanid_10238"), MultiLangBuilder.getLoader().getString("atomlanid_10239"), null, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        connDialog = null;
                        ((PurifierView) AirHomePresenter.this.view).closePage();
                    }
                }, null);
            }
        } else {
            if (isAllDataReceived()) {
                mainModel.loadOutdoorPm25();
                dialogHelper.dismissWaitDialog();
                showGuide(0);
            }
        }
    }

    // Shows the guide of the given type once per presenter, if it was never shown before
    private void showGuide(int type) {
        if (!isOnCreated) {
            isOnCreated = true;
            // The check is an empty string under GuideHelper.getSpKey(type); the fragment is added
            // over the content rather than replacing it, and nothing here writes the key.
            if (TextUtils.isEmpty(PreferenceUtils.getString(activity, GuideHelper.getSpKey(type)))) {
                GuideFragment guideFragment = GuideFragment.newInstance(type);
                dialogHelper.addFragment(android.R.id.content, guideFragment);
            }
        }
    }

    private void onLiziSwitch() {
    }

    /**
     * GOING sets the charge button to RESPONSE and both clean buttons to NORMAL. Any other state
     * sets the charge button to NORMAL and leaves the clean buttons as they are, so a clean button
     * in WAITING stays blocked. The switches show charging for slot or wire charging, and the
     * second flag is true only for wire charging.
     */
    private void onChargeStateUpdate() {
        chargeStateReceived = true;
        ChargeState state = PublicModel.getInstance().getChargeState();
        rechargeMode.mode = ChargeState.GOING == state ? BottomModeStatus.RESPONSE : BottomModeStatus.NORMAL;
        ((PurifierView) view).updateSwitches(ChargeState.WIRE_CHARGING == state || ChargeState.SLOT_CHARGING == state,
                ChargeState.WIRE_CHARGING == state);
        if (state == ChargeState.GOING) {
            autoMode.mode = BottomModeStatus.NORMAL;
            spotMode.mode = BottomModeStatus.NORMAL;
            bottomMode.setNormalState(autoMode);
            bottomMode.setResponseState(spotMode);
        }
        bottomMode.setWaitingState(rechargeMode);
        ((PurifierView) view).setPurifierMode(bottomMode);
        if (PublicModel.getInstance().isChargingForLowBattery()) {
            dialogHelper.showToast(MultiLangBuilder.getLoader().getString("atomlanid_10170"));
        }
    }

    /**
     * Maps the event type held in PublicModel to a toast or a dialog, and ignores a null event.
     * Several schedule start failures share a toast: IN_BLOCK, IN_IR and IN_BUILDING_MAP all use
     * the same key.
     */
    private void onRobotEvent() {
        EventType eventState = PublicModel.getInstance().getEventType();
        Logger.info(TAG, "=== EcoRobotListener onEvent=" + eventState);
        if (eventState == null)
            return;
        switch (eventState) {
            case SCHED_START_IN_CLEANING:
                dialogHelper.showToast(MultiLangBuilder.getLoader().getString("atomlanid_10191"));
                break;
            case SCHED_START_IN_BLOCK:
            case SCHED_START_IN_IR:
                dialogHelper.showToast(MultiLangBuilder.getLoader().getString("atomlanid_10193"));
                break;
            case SCHED_START_LOW_BATTERY:
                dialogHelper.showToast(MultiLangBuilder.getLoader().getString("atomlanid_10194"));
                break;
            case SCHED_START_IN_ERROR:
                dialogHelper.showToast(MultiLangBuilder.getLoader().getString("atomlanid_10195"));
                break;
            case SCHED_START_IN_WIRE_CHARGING:
                dialogHelper.showToast(MultiLangBuilder.getLoader().getString("atomlanid_10196"));
                break;
            case SCHED_START_IN_BUILDING_MAP:
                dialogHelper.showToast(MultiLangBuilder.getLoader().getString("atomlanid_10193"));
                break;

            case NO_MAP_PURITY:
                dialogHelper.showToast(this.activity.getResources().getString(R.string.aa30_auto_nomap_fail));
                break;
            case MAP_BUILT_COMPLETE:
                dialogHelper.showToast(MultiLangBuilder.getLoader().getString("atomlanid_10159"));
                // When the map is built, the map view is refreshed and the map fragment's guide
                // visibility is changed.
                this.activity.updateMapView(true);

                activity.getMapFragment().setGuideVisibility(8);
                break;
            case CHARGE_GOING_FAIL:
                dialogHelper.showToast(MultiLangBuilder.getLoader().getString("atomlanid_10230"));
                break;
            case REPEAD_BUILD_MAP:
                showRebuildFailDialog();
                break;
            case RECOVERY_MAP_FAIL:
                showRecoveryFail();
                break;
            case DEVICE_OUT_TRACE:
                dialogHelper.showToast(this.activity.getResources().getString(R.string.aa30_device_out_trace));
                break;
            case MOVE_TO_CHARGE_RECOVERY_MAP:
                showRecoveryMapDialog();
                break;
            case WORK_FINISH_CHANGE_TO_SPOT_PURITY:
                // The first time this event arrives, a marker is stored under guide key 8 and a
                // dialog is shown; once the marker exists, only a toast appears. The LOW_BATTERY
                // case below works the same way with guide key 7, though its toast and its dialog
                // use different string keys.
                if (!TextUtils.isEmpty(PreferenceUtils.getString(activity, GuideHelper.getSpKey(8)))) {
                    dialogHelper.showToast(MultiLangBuilder.getLoader().getString("atomlanid_10174"));
                    break;
                }
                PreferenceUtils.putString(activity, GuideHelper.getSpKey(8), "AA30_SP_GUIDE_");
                dialogHelper.showTipsDialog(null, MultiLangBuilder.getLoader().getString("atomlanid_10174"),
                        MultiLangBuilder.getLoader().getString("atomlanid_10007"),
                        null, null, null);
                break;
            case LOW_BATTERY_CHANGE_TO_SPOT_PURITY:
                if (!TextUtils.isEmpty(PreferenceUtils.getString(activity, GuideHelper.getSpKey(7)))) {
                    dialogHelper.showToast(MultiLangBuilder.getLoader().getString("atomlanid_10176"));
                    break;
                }
                PreferenceUtils.putString(activity, GuideHelper.getSpKey(7), "AA30_SP_GUIDE_");
                dialogHelper.showTipsDialog(null, MultiLangBuilder.getLoader().getString("atomlanid_10175"),
                        MultiLangBuilder.getLoader().getString("atomlanid_10007"),
                        null, null, null);
                break;
            default:
                break;
        }
    }


    /**
     * Also ends the loading dialog that the RECOVERING state opened; atmobot devices get a
     * language-table message and other devices an app resource string.
     */
    private void showRecoveryFail() {
        dialogHelper.dismissLoadingDialog();
        if (null != statusDialog) {
            statusDialog.close();
        }
        statusDialog = dialogHelper.showTipsDialog("", isAtmobotDevice() ?
                        MultiLangBuilder.getLoader().getString("atomlanid_10235") :
                        this.activity.getString(R.string.a660_recovery_map_fail), MultiLangBuilder.getLoader().getString("atomlanid_10007"),
                null, null, null);
    }

    /**
     * Each of these status dialogs replaces the one in the status slot and has only a confirm
     * button.
     */
    private void showRecoveryMapDialog() {
        if (null != statusDialog) {
            statusDialog.close();
        }
        statusDialog = dialogHelper.showTipsDialog("", MultiLangBuilder.getLoader().getString("atomlanid_10231"), MultiLangBuilder.getLoader().getString("atomlanid_10007"),
                null, null, null);
    }

    private void showRebuildFailDialog() {
        if (null != statusDialog) {
            statusDialog.close();
        }
        statusDialog = dialogHelper.showTipsDialog("", this.activity.getString(R.string.aa30_reloc_rebuild_fail), MultiLangBuilder.getLoader().getString("atomlanid_10007"),
                null, null, null);
    }

    private void showChargeFailDialog() {
        if (null != statusDialog) {
            statusDialog.close();
        }
        statusDialog = dialogHelper.showTipsDialog("", MultiLangBuilder.getLoader().getString("atomlanid_10230"), MultiLangBuilder.getLoader().getString("atomlanid_10007"),
                null, null, null);
    }

    /**
     * True when no button is WAITING. Example: after startSpotCleanMode the spot button is
     * WAITING, so this returns false and loadConfig, saveConfig and resetState all return at once
     * until a push resets the states.
     */
    private boolean checkModeIdle() {
        return null != this.bottomMode && (autoMode.mode != BottomModeStatus.WAITING && spotMode.mode != BottomModeStatus.WAITING && rechargeMode.mode != BottomModeStatus.WAITING);
    }

    /**
     * The power state is on when at least one non-null schedule is switched on; an empty list
     * gives off.
     */
    private void updateScheduleState() {
        boolean isOn = false;
        Iterator<Schedule> iterator = PublicModel.getInstance().getSchedules().iterator();

        while (iterator.hasNext()) {
            Schedule item = iterator.next();
            if (item != null && item.on) {
                isOn = true;
                break;
            }
        }

        if (null != view) {
            ((PurifierView) view).setPowerState(isOn);
        }
    }

    /**
     * Counts the time record down once per second. Each tick stores the whole seconds left in
     * PublicModel and redraws with flag false, which does not start a new timer. Example: 45300 ms
     * left stores 45.
     */
    private class FilterCountdownTimer extends CountDownTimer {
        public FilterCountdownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            PublicModel.getInstance().setTime(millisUntilFinished / 1000L);
            if (view != null) {
                updateFilterCountdown(false);
            }
        }

        /**
         * Shows the finish toast, sets the stored time to zero and redraws, then drops the timer
         * reference so that startFilterTimer creates a new timer next time.
         */
        @Override
        public void onFinish() {
            dialogHelper.showToast(MultiLangBuilder.getLoader().getString("atomlanid_10213"));
            PublicModel.getInstance().setTime(0L);
            if (view != null) {
                updateFilterCountdown(false);
            }
            if (countDownTimer != null) {
                countDownTimer.cancel();
                countDownTimer = null;
            }
        }
    }

    private void updateCountdown() {
        updateFilterCountdown(true);
    }

    /**
     * Only a time record with id "1" and a positive start counts down. Its start is taken as
     * seconds, formatted by ProgressFormatter, and used to restart the timer when flag is true. A
     * null record or any other record shows 00:00:00 and asks startFilterTimer to stop. Example:
     * start 3600 shows the formatted duration and starts a 3,600,000 ms timer.
     */
    private void updateFilterCountdown(boolean flag) {
        TimeRange timeRange = PublicModel.getInstance().getTimeRecord();
        if (timeRange == null) {
            ((PurifierView) view).showMessage(false, "00:00:00");
            startFilterTimer(false, 0L);
            return;
        }

        if ("1".equals(timeRange.id) && timeRange.start > 0L) {
            String leftTime = ProgressFormatter.formatDuration(timeRange.start);
            ((PurifierView) view).showMessage(true, leftTime);

            if (flag) {
                Logger.info(TAG, "=== leftTime=" + leftTime);
                startFilterTimer(true, timeRange.start);
            }
        } else {
            ((PurifierView) view).showMessage(false, "00:00:00");
            startFilterTimer(false, 0L);
        }
    }

    /**
     * Turning on always cancels any existing timer and starts a new one of millis seconds,
     * multiplied by 1000, with a 1000 ms interval. Turning off cancels and clears the timer only
     * when one exists and the stored time is above zero; otherwise the call returns without
     * touching it.
     */
    private void startFilterTimer(boolean on, long millis) {
        if (on) {
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
            countDownTimer = new FilterCountdownTimer(millis * 1000L, 1000L);
            countDownTimer.start();
        } else {
            if (countDownTimer == null || PublicModel.getInstance().getTime() <= 0L) {
                return;
            }
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    /**
     * A wind push only dismisses the view's dialog.
     */
    private void onWindUpdate() {
        if (null != view) {
            ((PurifierView) view).dismissDialog();
        }
    }

    private void onAirCleanPoint() {

    }

    private void showOffline() {
        dialogHelper.showToastRes(R.string.aa30_off_line);
    }

    private void refreshOfflineView() {
        if (view != null)
            ((PurifierView) view).showOfflineView();
    }

    /**
     * The charge button first follows the charge state, then a running AUTO or SPOT clean forces
     * it back to NORMAL. For AUTO or SPOT, the matching button becomes RESPONSE while cleaning or
     * NORMAL otherwise, and the other clean button becomes NORMAL; any other clean type leaves
     * both clean buttons as they are. Example: GOING plus a running SPOT clean gives charge
     * NORMAL, spot RESPONSE and auto NORMAL.
     */
    private void onCleanStateUpdate() {
        cleanStateReceived = true;
        ChargeState state = PublicModel.getInstance().getChargeState();
        rechargeMode.mode = ChargeState.GOING == state ? BottomModeStatus.RESPONSE : BottomModeStatus.NORMAL;
        CleanInfo2 cleanInfo2 = PublicModel.getInstance().getCleanState();
        cleaning = cleanInfo2.status == CleanStatus.CLEANNING;
        if (cleanInfo2.cleanType == CleanType.AUTO) {
            autoMode.mode = cleaning ? BottomModeStatus.RESPONSE : BottomModeStatus.NORMAL;
            spotMode.mode = BottomModeStatus.NORMAL;
            if (cleaning) {
                rechargeMode.mode = BottomModeStatus.NORMAL;
            }
        } else if (cleanInfo2.cleanType == CleanType.SPOT) {
            spotMode.mode = cleaning ? BottomModeStatus.RESPONSE : BottomModeStatus.NORMAL;
            autoMode.mode = BottomModeStatus.NORMAL;
            if (cleaning) {
                rechargeMode.mode = BottomModeStatus.NORMAL;
            }
        }

        bottomMode.setResponseState(spotMode);
        bottomMode.setNormalState(autoMode);
        bottomMode.setWaitingState(rechargeMode);
        ((PurifierView) view).setPurifierMode(bottomMode);

        // While auto cleaning with a non-empty path, the path becomes map id 2 data. When not auto
        // cleaning and map id 2 is shown, the map is reset to id 0 and redrawn. An auto clean with
        // an empty path changes nothing.
        boolean isAutoCleaning = cleanInfo2.cleanType == CleanType.AUTO && cleaning;
        ArrayList<Point2> points = cleanInfo2.path;
        boolean hasGpsTrack = isAutoCleaning && points != null && !points.isEmpty();
        if (hasGpsTrack) {
            PublicModel.getInstance().setMapData(2, cleanInfo2.path);
        } else {
            if (2 == PublicModel.getInstance().getMapId() && !isAutoCleaning) {
                PublicModel.getInstance().setMapData(0, null);
                this.activity.getMapFragment().refreshMap();
            }
        }
        handleCleanInfo(cleanInfo2);
    }

    /**
     * Each non-null start or stop reason can raise one toast or status dialog. The start reason is
     * handled before the stop reason, so both may appear for one report, and the reasons are
     * logged at the end whether or not they matched.
     */
    private void handleCleanInfo(CleanInfo2 cleanInfo2) {
        CleanStartReason startReason = cleanInfo2.startReason;
        if (startReason != null) {
            switch (startReason) {
                case APP_SCHED:
                case DEVICE_SCHED:
                    dialogHelper.showToast(MultiLangBuilder.getLoader().getString("atomlanid_10191"));
                    break;
                case WIRE_CHARGING:
                    if (null != statusDialog) {
                        statusDialog.close();
                    }
                    statusDialog = dialogHelper.showTipsDialog(null, this.activity.getString(R.string.aa30_wire_charging_mode_switch),
                            MultiLangBuilder.getLoader().getString("atomlanid_10007"), null, null, null);
                    break;
                case START_BY_AIR_AUTO:
                    this.activity.updateMapView(true);
                    String autoStartText = StringUtil.format(MultiLangBuilder.getLoader().getString("atomlanid_10310"));
                    dialogHelper.showToast(autoStartText);
                    break;
                default:
                    break;
            }
        }
        CleanPauseReason pauseReason = cleanInfo2.pauseReason;
        if (pauseReason != null) {
            // no pause reason is handled
            switch (pauseReason) {
                default:
                    break;
            }
        }
        CleanStopReason stopReason = cleanInfo2.stopReason;
        if (stopReason != null) {
            switch (stopReason) {
                // The status slot is closed for every BATTERY_LOW stop, but the low battery dialog
                // reopens only when the model still reports a low battery.
                case BATTERY_LOW:
                    if (null != statusDialog) {
                        statusDialog.close();
                    }
                    if (PublicModel.getInstance().isBatteryLow()) {
                        statusDialog = dialogHelper.showTipsDialog(null, MultiLangBuilder.getLoader().getString("atomlanid_10169"),
                                MultiLangBuilder.getLoader().getString("atomlanid_10007"), null, null, null);
                    }
                    break;
                case STOPPED_BY_AIR_AUTO:
                    dialogHelper.showToast(MultiLangBuilder.getLoader().getString("atomlanid_10311"));
                    break;
                default:
                    break;
            }
        }
        Logger.info("onAirCleanState", "startReason:" + cleanInfo2.startReason + ";stopReason:" + cleanInfo2.stopReason);
    }


    // Records which filter tip (-1 none, 1 soon expired, 2 expired) was shown; returns true if it was already shown
    private boolean checkFilterTipShown(int expiredTip) {
        // The key is the serial number plus the AIRFILTER component value, so each device keeps
        // its own record.
        String keyword = DeviceSession.getInstance().getSn() + ComponentType.AIRFILTER.getValue();
        switch (expiredTip) {
            case -1:
                // -1 clears the record while the filter is fine; the preference is written only
                // when the cache differs, which includes the unread value 0.
                if (-1 != isDayErrOrSoon) {
                    PreferenceUtils.putInt(activity, keyword, -1);
                    isDayErrOrSoon = -1;
                }
                return false;
            case 1:
                // Soon tip: a cached -1 means nothing was shown, so 1 is recorded and false
                // returned, and a cached 0 first loads the stored value. Example: a stored 2
                // returns true, so the soon tip is not shown after an expired tip.
                if (-1 == isDayErrOrSoon) {
                    PreferenceUtils.putInt(activity, keyword, 1);
                    isDayErrOrSoon = 1;
                    return false;
                } else if (0 == isDayErrOrSoon) {
                    isDayErrOrSoon = PreferenceUtils.getInt(activity, keyword);
                    if (-1 == isDayErrOrSoon) {
                        PreferenceUtils.putInt(activity, keyword, 1);
                        isDayErrOrSoon = 1;
                        return false;
                    }
                    return isDayErrOrSoon > 0;
                }
                return isDayErrOrSoon > 0;
            case 2:
                // Expired tip: from -1 or 1 it moves to 2 and returns false so the tip shows; a
                // cached 0 loads the stored value and returns true only if that value is already
                // 2.
                if (1 == isDayErrOrSoon || -1 == isDayErrOrSoon) {
                    PreferenceUtils.putInt(activity, keyword, 2);
                    isDayErrOrSoon = 2;
                    return false;
                } else if (0 == isDayErrOrSoon) {
                    int oldState = PreferenceUtils.getInt(activity, keyword);
                    isDayErrOrSoon = oldState;
                    if (2 != oldState) {
                        PreferenceUtils.putInt(activity, keyword, 2);
                        isDayErrOrSoon = 2;
                        return false;
                    }
                    return true;
                } else if (2 == isDayErrOrSoon) {
                    return true;
                }
                // Any other cached value records nothing and returns false.
                break;
        }
        return false;
    }

    /**
     * With noCheck true, from onResume, it only redraws the level, and only after a LIFE_SPAN push
     * has set filterStateReceived. With false it sets that flag, draws the level and picks a tip
     * from the battery percent value: above 5 clears the record, 1 to 5 uses tip 1, and 0 or less
     * uses tip 2.
     */
    private void updateFilterState(boolean noCheck) {
        int percent = PublicModel.getInstance().getBatteryPercent();

        if (!noCheck) {
            filterStateReceived = true;
            if (null != view) {
                ((PurifierView) view).setCleanLevel(percent);
            }
            if (percent > FILTER_SOON_DAYS) {
                checkFilterTipShown(-1);
                return;
            }
            // An open dialog in the shared slot is closed and, with a view attached, the error
            // banner is redrawn.
            if (null != onFilterDialog) {
                onFilterDialog.close();
                if (null != view) {
                    showErrorStatus(activity, true);
                }
            }
            // The tip shows only when its level is first reached. Example, starting from a cleared
            // record: 4 shows the soon tip and records 1, 3 then shows nothing, 0 shows the
            // expired tip and records 2, 8 clears the record to -1, and a later 5 shows the soon
            // tip again.
            if (!checkFilterTipShown(percent <= 0 ? 2 : 1)) {
                String msgText = showErrorStatusText(activity, percent);
                onFilterDialog = dialogHelper.showTipsDialog("", msgText, MultiLangBuilder.getLoader().getString("atomlanid_10201"),
                        MultiLangBuilder.getLoader().getString("atomlanid_10200"), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The listeners capture percent when they are created, so they
                                // report the event for the value that opened the dialog.
                                if (percent <= 0) {
                                    IotStatusReporter.getInstance(activity).reportEvent("ROBOT_FILTER_EXPIRED_CHECK");
                                } else if (percent <= FILTER_SOON_DAYS) {
                                    IotStatusReporter.getInstance(activity).reportEvent("ROBOT_FILTER_SOON_EXPIRE_CHECK");
                                }
                                openFilterPage();
                            }
                        }, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (percent <= 0) {
                                    IotStatusReporter.getInstance(activity).reportEvent("ROBOT_FILTER_EXPIRED_IGNORE");
                                } else if (percent <= FILTER_SOON_DAYS) {
                                    IotStatusReporter.getInstance(activity).reportEvent("ROBOT_FILTER_SOON_EXPIRE_IGNORE");
                                }
                                PublicModel.getInstance().getDeviceErrors();
                            }
                        });
            }
        } else if (filterStateReceived && null != view) {
            ((PurifierView) view).setCleanLevel(percent);
        }
    }

    /**
     * Sensor data are refreshed on every call; flage true, from onResume, stops there, so a resume
     * neither marks map data as received nor replays the build or relocation tips.
     */
    public void onMapBuildStatus(boolean flage) {
        MapBuildState2 mapBuildState2 = PublicModel.getInstance().getMapBuildInfo();
        ((PurifierView) view).refreshSensorData();
        if (flage) {
            return;
        }
        mapStateReceived = true;
        MapBuildStatus mapStatus = mapBuildState2.status;
        if (mapStatus != null) {
            switch (mapStatus) {
                case BUILDING:
                    // During Liugou map building, an APP trigger opens the map build page, while
                    // an IR trigger shows a toast and refreshes the map view with false unless the
                    // map build page is already showing.
                    if (PublicModel.getInstance().isLiugouMapBuilding()) {
                        if (Trigger.APP == PublicModel.getInstance().getBuildMapState().trigger) {
                            boolean isAA30Top = this.isActivityOnTop(this.activity, AA30MainActivity.class.getName());
                            openAirDetectorPage(isAA30Top);
                        } else if (Trigger.IR == PublicModel.getInstance().getBuildMapState().trigger) {
                            if (!this.activity.isMapBuildShowing()) {
                                dialogHelper.showToast(this.activity.getString(R.string.aa680_warning_liugou));
                                this.activity.updateMapView(false);
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
        }

        // Relocation: RECOVERING opens a loading dialog that RECOVEROK or showRecoveryFail closes,
        // and the three relocation start states share one toast.
        MapBuildReloc mapReloc = mapBuildState2.reloc;
        if (mapReloc != null) {
            switch (mapReloc) {
                case RECOVERFAIL:
                    showRecoveryFail();
                    break;
                case RECOVERING:
                    dialogHelper.showLoadingDialog(MultiLangBuilder.getLoader().getString("atomlanid_10233") + MultiLangBuilder.getLoader().getString("atomlanid_10234"));
                    break;
                case RECOVEROK:
                    dialogHelper.dismissLoadingDialog();
                    dialogHelper.showToast(MultiLangBuilder.getLoader().getString("atomlanid_10236"));
                    break;
                case RELOCLIFTSTART:
                case RELOCONCHGSTART:
                case RELOCGOCHGSTART:
                    dialogHelper.showToast(MultiLangBuilder.getLoader().getString("atomlanid_10229"));
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Acts only on A680, A660 and A670 product ids, and only while the map build page is not
     * showing. If the main activity is on top, MapBuildFragment replaces the content with the map
     * fragment as its target; otherwise CLEAR_TOP and SINGLE_TOP bring the existing
     * AA30MainActivity forward instead of stacking a new one.
     */
    private void openAirDetectorPage(boolean isAA30Top) {
        if (activity.isMapBuildShowing()) {
            return;
        }
        String productId = DeviceSession.getInstance().getProductId();
        if (IOTDeviceType.ECO_DEVICE_A680.getCls().equalsIgnoreCase(productId)
                || IOTDeviceType.ECO_DEVICE_A660.getCls().equalsIgnoreCase(productId)
                || IOTDeviceType.ECO_DEVICE_A670.getCls().equalsIgnoreCase(productId)) {
            if (isAA30Top) {
                Fragment mapBuildFragment = MapBuildFragment.newInstance();
                mapBuildFragment.setTargetFragment(activity.getMapFragment(), 0);
                dialogHelper.replaceFragment(android.R.id.content, mapBuildFragment, false);
            } else {
                Intent intent = new Intent(activity, AA30MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                activity.startActivity(intent);
            }
        }
    }

    /**
     * Compares the class name of the top activity in the most recent task; a null context or an
     * empty name gives false. getRunningTasks is a deprecated platform call that on newer releases
     * reports only the caller's own tasks.
     */
    private boolean isActivityOnTop(Context context, String activityName) {
        if (context == null || TextUtils.isEmpty(activityName)) {
            return false;
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1);
        if (taskInfo != null && taskInfo.size() > 0 && activityName.equals(taskInfo.get(0).topActivity.getClassName())) {
            return true;
        }
        return false;
    }

    /**
     * An upgrade in progress goes straight to the firmware page. Otherwise a new version exists
     * when getMapName is non-empty and differs from the update's version; a forced update opens
     * the blocking dialog, and an optional one shows the tip unless this exact version was ignored
     * before. Example: an ignored version equal to the update version hides the tip, while a
     * different update version shows it again.
     */
    private void checkFirmwareUpdate() {
        PublicModel.UpdateInfo updateInfo = PublicModel.getInstance().getUpdateInfo();

        if (updateInfo.upgrading) {
            openFirmwareVersion();
            return;
        }
        String newMapName = PublicModel.getInstance().getMapName();
        boolean hasNewVersion = false;
        if (!TextUtils.isEmpty(newMapName) && !newMapName.equals(updateInfo.version)) {
            hasNewVersion = true;
        }

        if (hasNewVersion) {
            if (updateInfo.force) {
                showForceUpdateDialog(updateInfo);
            } else {
                String keyword = updateTipsKey + DeviceSession.getInstance().getSn();
                String verName = PreferenceUtils.getString(activity, keyword);
                if (!updateInfo.version.equals(verName)) {
                    showFirmwareUpdateTip(updateInfo.version);
                }
            }
        }
    }

    /**
     * Ignoring stores the version under the serial-based key that checkFirmwareUpdate compares
     * against; viewing opens the firmware page without storing anything.
     */
    private void showFirmwareUpdateTip(String version) {
        if (null != statusDialog) {
            statusDialog.close();
        }
        statusDialog = dialogHelper.showTipsDialog(MultiLangBuilder.getLoader().getString("atomlanid_10198"), MultiLangBuilder.getLoader().getString("atomlanid_10199"),
                MultiLangBuilder.getLoader().getString("atomlanid_10201"),
                MultiLangBuilder.getLoader().getString("atomlanid_10200"), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        IotStatusReporter.getInstance(activity).reportEvent("ROBOT_FIRM_UNFORCED_UPDATE_CHECK");
                        openFirmwareVersion();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        IotStatusReporter.getInstance(activity).reportEvent("ROBOT_FIRM_UNFORCED_UPDATE_IGNORE");
                        String keyword = updateTipsKey + DeviceSession.getInstance().getSn();
                        PreferenceUtils.putString(activity, keyword, version);
                    }
                });
    }

    /**
     * PUSH_ERR hides the error banner, closes the shared dialog and, if there is at least one
     * error with a message, opens a dialog for the first error only; both of its buttons bring the
     * banner back. An empty list or an empty message leaves the banner hidden until the next
     * redraw. GET_ERR only redraws the banner from the current error list.
     */
    private void handleDeviceError(RobotPushKind type) {
        if (type == RobotPushKind.PUSH_ERR) {
            showErrorStatus(activity, false);

            ArrayList<DeviceErr> errs = PublicModel.getInstance().getDeviceErrors();
            Logger.info(TAG, "=== onErr=" + errs);
            if (null != onFilterDialog) {
                onFilterDialog.close();
            }
            if (errs.isEmpty()) {
                return;
            }

            String tips = DeviceErrorMessages.getErrorMessage(errs.get(0), activity);
            if (!TextUtils.isEmpty(tips)) {
                String dialogTips = DeviceErrorMessages.validateError(errs.get(0), activity);
                onFilterDialog = dialogHelper.showTipsDialog(dialogTips, tips, MultiLangBuilder.getLoader().getString("atomlanid_10201"),
                        MultiLangBuilder.getLoader().getString("atomlanid_10200"), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                IotStatusReporter.getInstance(activity).reportEvent("ROBOT_ERROR_CHECK");
                                Intent intent = new Intent(activity, WarningActivity.class);
                                activity.startActivity(intent);
                                showErrorStatus(activity, true);
                            }
                        }, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                showErrorStatus(activity, true);
                                IotStatusReporter.getInstance(activity).reportEvent("ROBOT_ERROR_IGNORE_ATMOBOT");
                            }
                        });
            }
        } else {
            showErrorStatus(activity, true);
        }
    }

    /**
     * With isError true, the banner text comes from the error list: more than one error shows the
     * count plus a fixed label, and exactly one shows its message, each followed by two spaces and
     * '>'. The banner shows only if there are errors and text. Example: 3 errors give "3" + label
     * + "  >", while one error with an empty message hides the banner. With false, the banner is
     * hidden with empty text.
     */
    private void showErrorStatus(Context context, boolean isError) {
        String msgText = "";

        if (isError) {
            ArrayList<DeviceErr> errorArr = PublicModel.getInstance().getDeviceErrors();
            int listCount = 0;
            if (errorArr != null && errorArr.size() > 0) {
                listCount = errorArr.size();
                DeviceErr dErr = errorArr.get(0);
                msgText = DeviceErrorMessages.getErrorMessage(dErr, context);
            }
            if (listCount > 1) {
                msgText = listCount + MultiLangBuilder.getLoader().getString("atomlanid_10228") + "  >";
            } else if (!TextUtils.isEmpty(msgText)) {
                msgText = msgText + "  >";
            }

            isError = listCount > 0 && !TextUtils.isEmpty(msgText);
        }

        ((PurifierView) view).showErrorMessage(isError, msgText);
    }


    /**
     * Returns the expired text for 0 or less, the soon-expiring text for 1 to 5, and an empty
     * string above 5.
     */
    private String showErrorStatusText(Context context, int humant) {
        String msgText = "";
        if (humant <= 0) {
            msgText = MultiLangBuilder.getLoader().getString("atomlanid_10216");
        } else if (humant <= FILTER_SOON_DAYS) {
            msgText = MultiLangBuilder.getLoader().getString("atomlanid_10215");
        }

        return msgText;
    }

    private void onPmInUpdate() {
        if (null != view) {
            ((PurifierView) view).refreshPmIn();
        }
    }

    private void openFirmwareVersion() {
        Intent intent = new Intent(activity, FirmwareVersionActivity.class);
        this.activity.startActivityForResult(intent, 0);
    }

    /**
     * Sets the title, body and button texts of the force-update layout; showForceUpdateDialog sets
     * the version, change log and listeners.
     */
    private void fillUpdateDialog(View view) {
        TextView tvTitle = (TextView) view.findViewById(R.id.dialog_title);
        tvTitle.setText(MultiLangBuilder.getLoader().getString("atomlanid_10205"));

        TextView dialogContent = (TextView) view.findViewById(R.id.dialog_content);
        dialogContent.setText(MultiLangBuilder.getLoader().getString("atomlanid_10139"));
        TextView tvCancel = (TextView) view.findViewById(R.id.cancel_text);
        tvCancel.setText(R.string.cancel);

        TextView tvConfirm = (TextView) view.findViewById(R.id.update_text);
        tvConfirm.setText(MultiLangBuilder.getLoader().getString("atomlanid_10206"));
    }

    /**
     * Builds the dialog directly from its own layout rather than through GuideHelper, so it sits
     * in no dialog slot. The version line shows getMapName and the update version on two lines.
     * Cancel closes the page; confirm opens the firmware page only when the model reports charging
     * with enough battery, and otherwise shows the error line and leaves the dialog open.
     */
    private void showForceUpdateDialog(PublicModel.UpdateInfo updateInfo) {
        Dialog ecoDialog = new Dialog(activity, R.style.ActionSheetDialogStyle);
        ecoDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View mUpdateDialogView = LayoutInflater.from(activity).inflate(R.layout.aa30_force_dialog_layout, null);
        fillUpdateDialog(mUpdateDialogView);
        TextView tvVersion = (TextView) mUpdateDialogView.findViewById(R.id.version_number);
        tvVersion.setText(MultiLangBuilder.getLoader().getString("atomlanid_10137") + PublicModel.getInstance().getMapName() + "\n" +
                MultiLangBuilder.getLoader().getString("atomlanid_10138") + updateInfo.version);

        TextView tvContent = (TextView) mUpdateDialogView.findViewById(R.id.version_content);
        TextView tvCancel = (TextView) mUpdateDialogView.findViewById(R.id.cancel_text);
        tvContent.setText(PublicModel.getInstance().getUpdateInfo().changeLog);
        tvFirmwareError = (TextView) mUpdateDialogView.findViewById(R.id.error_tips);

        final TextView tvConfirm = (TextView) mUpdateDialogView.findViewById(R.id.update_text);

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IotStatusReporter.getInstance(activity).reportEvent("ROBOT_FIRM_FORCED_UPDATE_CANCEL");
                ecoDialog.dismiss();

                ((PurifierView) view).closePage();
            }
        });

        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IotStatusReporter.getInstance(activity).reportEvent("ROBOT_FIRM_FORCED_UPDATE_CONFIRM");
                if (!PublicModel.getInstance().isChargingWithEnoughBattery()) {
                    tvFirmwareError.setVisibility(View.VISIBLE);
                    tvFirmwareError.setText(MultiLangBuilder.getLoader().getString("atomlanid_10207"));
                } else {
                    ecoDialog.dismiss();

                    openFirmwareVersion();
                }
            }
        });
        ecoDialog.setContentView(mUpdateDialogView);
        ecoDialog.show();
        // Outside touches and the back key are both disabled, so the user must pick one of the two
        // buttons.
        ecoDialog.setCanceledOnTouchOutside(false);
        ecoDialog.setCancelable(false);
    }


    /**
     * Only marks the AD bind list as received for isAllDataReceived.
     */
    private void onAdBindReceived() {
        adBindReceived = true;
    }

    /**
     * Uses the full bind list rather than the active one, and offers the dialog until the user has
     * confirmed it once for this device serial.
     */
    private void checkAdAvailable() {
        List<AdBind> allAdBinds = PublicModel.getInstance().getAdBinds();
        if (allAdBinds == null || allAdBinds.isEmpty()) {
            return;
        }
        String key = DeviceSession.getInstance().getSn() + adAvailableKeySuffix;
        if (!PreferenceUtils.getBoolean(activity, key)) {
            showAdBoundDialog();
        }
    }

    /**
     * The reminder event is reported before the activity check, so it is sent even if the dialog
     * is not shown. Confirm stores true under the serial-based key, which stops later
     * AD_AVAILABLE_LIST pushes from showing it again.
     */
    private void showAdBoundDialog() {
        IotStatusReporter.getInstance(activity).reportEvent("ROBOT_AIR_DETECTOR_BOUND_REMIND");

        MessageDialog unavailableDialog = new MessageDialog(activity);
        unavailableDialog.setContent(MultiLangBuilder.getLoader().getString("atomlanid_10336"));
        unavailableDialog.setConfirm(MultiLangBuilder.getLoader().getString("atomlanid_10007"), () -> {
            String key = DeviceSession.getInstance().getSn() + adAvailableKeySuffix;
            PreferenceUtils.putBoolean(activity, key, true);
        });
        unavailableDialog.setCancelable(false);
        if (activity != null && !activity.isFinishing()) {
            unavailableDialog.show();
        }
    }
}
