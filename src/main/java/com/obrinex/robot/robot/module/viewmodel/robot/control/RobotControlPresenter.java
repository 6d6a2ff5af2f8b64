/*
 * Turns control-button taps, delivered as ViewType values, into robot commands sent through a
 * RobotCommander, reporting analytics and showing toasts or dialogs along the way. The constructor
 * supplies the activity, commander, mode mapper, dialog helper and device serial. init must then
 * supply the state and battery models, the robot index and the current clean mode before
 * handleViewType runs, because several branches dereference them. A start takes its mode from the
 * mapper using the robot index, while pause, resume and stop use the mode stored by init. A pause
 * also shows a tip once per device, remembered through GuidePrefs.
 */
package com.obrinex.robot.robot.module.viewmodel.robot.control;

import android.app.Activity;
import android.view.View;

import com.obrinex.robot.analytics.BigDataTracker;
import com.obrinex.robot.analytics.RobotEventReporter;
import com.obrinex.robot.base.DialogCreator;
import com.obrinex.robot.prefs.GuidePrefs;
import com.obrinex.robot.multilang.MultiLangBuilder;
import com.obrinex.robot.robot.module.controller.UIControllerEnum.ViewType;
import com.obrinex.robot.robot.module.ui.presenter.CleanModeMapper;
import com.obrinex.robot.robot.module.viewmodel.impl.BatteryModel;
import com.obrinex.robot.robot.module.viewmodel.impl.StateModel;
import com.obrinex.robot.robot.module.viewmodel.robot.CleanMode;
import com.obrinex.robot.robot.module.viewmodel.robot.RobotState;
import com.obrinex.robot.robot.module.viewmodel.robot.WorkAction;
import com.obrinex.robot.util.Logger;
import com.obrinex.robot.util.ToastUtil;
import com.obrinex.robot.view.dialog.BottomOptionDialog;
import com.obrinex.robot.view.dialog.MessageDialog;
import com.obrinex.robot.atmobot.iot.CleanAction;

public class RobotControlPresenter implements ViewTypeHandler {

    private static final String TAG = "a";

    protected Activity activity;
    protected CleanModeMapper robotInfo;
    protected RobotCommander callback;
    protected DialogCreator dialogHelper;
    /**
     * Language-resource key for the body of the pause tip. It defaults to a standby key and
     * setDescription can replace it.
     */
    protected String description;
    protected String deviceSn;

    protected BatteryModel batteryModel;
    protected StateModel stateModel;
    protected int robotIndex;
    /**
     * Mode sent with pause, resume and stop. It stays null until init and is passed to the
     * commander unchanged.
     */
    protected CleanMode cleanMode = null;

    public RobotControlPresenter(Activity activity,
                                 RobotCommander callback,
                                 CleanModeMapper robotInfo,
                                 DialogCreator dialogHelper,
                                 String deviceSn) {
        this.activity = activity;
        this.callback = callback;
        this.robotInfo = robotInfo;
        this.dialogHelper = dialogHelper;
        this.deviceSn = deviceSn;
        this.description = "standby_description1";
    }

    /**
     * Returns this so the call can be chained after the constructor.
     */
    public RobotControlPresenter setDescription(String description) {
        this.description = description;
        return this;
    }

    /**
     * The tip appears only while the per-device "key_sp_pause" flag is unset. The flag is written
     * right after showDialog is called rather than when the tip is dismissed, so the tip counts as
     * seen even if its button is never tapped.
     */
    protected void showPauseTipOnce() {
        if (!GuidePrefs.getFlag(activity, deviceSn, "key_sp_pause")) {
            dialogHelper.showDialog(MultiLangBuilder.getLoader().getString("common_known"),
                    MultiLangBuilder.getLoader().getString(description),
                    17, new MessageDialog.OnDialogButtonListener() {
                        @Override
                        public void onClick() {
                            // the tip only needs to be dismissed
                        }
                    }, false);

            GuidePrefs.setFlag(activity, deviceSn, "key_sp_pause", true);
        }
    }

    /**
     * Must run before handleViewType. The Clean, GoCharge and StopGoCharge branches dereference
     * stateModel or batteryModel.
     */
    public void init(StateModel stateModel,
                     BatteryModel batteryModel,
                     int robotIndex,
                     CleanMode cleanMode) {
        this.stateModel = stateModel;
        this.batteryModel = batteryModel;
        this.robotIndex = robotIndex;
        this.cleanMode = cleanMode;
    }

    @Override
    public void handleViewType(ViewType viewType) {
        if (viewType.equals(ViewType.Clean)) {
            // The start is reported before the battery check, so a start that is then refused is
            // still counted.
            BigDataTracker.reportCleanAction(this.robotInfo.fromIndex(this.robotIndex), CleanAction.START);
            // A start is refused only when both conditions hold. Charging with a battery that is
            // not low still starts, and because of short-circuit evaluation isLower is consulted
            // only while charging.
            if (RobotState.CHARGING.equals(stateModel.getState())
                    && batteryModel.isLower()) {
                this.callback.reportEvent("18");
                ToastUtil.show(this.activity, MultiLangBuilder.getLoader().getString("controller_charging_tip"));
                Logger.log(TAG, "=== deebot lower battery to clean ===");
                return;
            }
            // The start mode is mapped from robotIndex here, not taken from the cleanMode field.
            this.callback.sendWorkAction(this.robotInfo.fromIndex(this.robotIndex), WorkAction.START);
        } else if (viewType.equals(ViewType.StopRightClean)
                || viewType.equals(ViewType.StopCleanMD)) {
            // Both stop view types open the same choice sheet, and nothing is sent until an option
            // is tapped.
            showEndTaskDialog();
        } else if (viewType.equals(ViewType.PauseClean)) {
            BigDataTracker.reportCleanAction(this.robotInfo.fromIndex(this.robotIndex), CleanAction.PAUSE);
            this.callback.sendWorkAction(this.cleanMode, WorkAction.PAUSE);
            // The tip is shown after the pause command has been handed to the commander.
            showPauseTipOnce();
        } else if (viewType.equals(ViewType.ContinueClean)) {
            BigDataTracker.reportCleanAction(this.robotInfo.fromIndex(this.robotIndex), CleanAction.RESUME);
            this.callback.sendWorkAction(this.cleanMode, WorkAction.RESUME);
        } else if (viewType.equals(ViewType.GoCharge)) {
            // The charge event is sent before the state check, so it also fires when the request
            // is turned down.
            RobotEventReporter.sendDefaultEvents().sendEventNamed("ROBOT_CHARGE");
            // If the robot is already charging, only a toast is shown and no dock command is sent.
            if (RobotState.CHARGING.equals(stateModel.getState())) {
                ToastUtil.show(this.activity, MultiLangBuilder.getLoader().getString("hint_already_charging"));
                Logger.log(TAG, "=== deebot is charging now ===");
                return;
            }
            this.callback.sendGoCharge(true);
        } else if (viewType.equals(ViewType.StopGoCharge)) {
            // With a low battery, cancelling the trip to the dock needs confirmation. Otherwise
            // the trip is cancelled at once.
            if (batteryModel.isLower()) {
                MessageDialog mMessageDialog = new MessageDialog(activity);
                mMessageDialog.setContentText(MultiLangBuilder.getLoader().getString("dialog_battery_low_stop_going_charge"));
                mMessageDialog.setPositiveButton(MultiLangBuilder.getLoader().getString("common_confirm"), new MessageDialog.OnDialogButtonListener() {
                    @Override
                    public void onClick() {
                        callback.sendGoCharge(false);
                    }
                });
                // The cancel button has a null listener, so only the positive button sends the
                // cancel-docking command.
                mMessageDialog.setCancelButton(MultiLangBuilder.getLoader().getString("common_cancel"), null);
                mMessageDialog.show();
            } else {
                this.callback.sendGoCharge(false);
            }
        }
    }

    /**
     * Opens a bottom sheet whose three labels are resource keys. Only the first two options get
     * listeners here: the first sends the robot to the dock and reports the charge event, and the
     * second stops the task and reports a stop.
     */
    protected void showEndTaskDialog() {
        BottomOptionDialog mBottomOptionDialog = BottomOptionDialog.newInstance(
                "return_to_charging_dock", "end_task",  "common_cancel");
        mBottomOptionDialog.setFirstClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.sendGoCharge(true);
                RobotEventReporter.sendDefaultEvents().sendEventNamed("ROBOT_CHARGE");
            }
        });
        mBottomOptionDialog.setSecondClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The presenter's cleanMode is read when the option is tapped, so an init call
                // made while the sheet is open changes the mode that is sent.
                callback.sendWorkAction(RobotControlPresenter.this.cleanMode, WorkAction.STOP);
                BigDataTracker.reportCleanAction(robotInfo.fromIndex(robotIndex), CleanAction.STOP);
            }
        });
        mBottomOptionDialog.showDialog(activity, "bottom");
    }
}
