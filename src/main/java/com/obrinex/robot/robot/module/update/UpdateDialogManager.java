/*
 * Shows firmware-update prompts for the robot on the host activity and hands the user off to
 * FirmwareVersionActivity. checkNewVersion compares the current and newest version strings. On a
 * non-forced mismatch it may show an optional dialog, once per model-and-version key kept in
 * OtaPrefs; on a forced mismatch it shows a dialog that cannot be cancelled. The forced dialog's
 * update button runs a battery and charge-state check, chosen by the session's type, and only then
 * calls notifyUpdateStatus, which builds an UpdateStatus, starts the firmware screen and sends an
 * analytics event. The fields updateState, userHandled and progressDialog are shared by these
 * paths, and a showing progressDialog blocks a second check from starting.
 */
package com.obrinex.robot.robot.module.update;

import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.obrinex.robot.R;
import com.obrinex.robot.analytics.RobotEventReporter;
import com.obrinex.robot.base.BaseRobotActivity;
import com.obrinex.robot.prefs.OtaPrefs;
import com.obrinex.robot.map.cache.ApiCallback;
import com.obrinex.robot.iot.IotDevice;
import com.obrinex.robot.multilang.MultiLangBuilder;
import com.obrinex.robot.robot.module.util.TypeUtil;
import com.obrinex.robot.robot.more.robotinfo.ota.FirmwareVersionActivity;
import com.obrinex.robot.robotdata.ecoprotocol.AbstractEcoRobot;
import com.obrinex.robot.robotdata.ecoprotocol.api.BaseRespBody;
import com.obrinex.robot.robotdata.ecoprotocol.api.RespHeader;
import com.obrinex.robot.robotdata.ecoprotocol.data.Battery;
import com.obrinex.robot.robotdata.ecoprotocol.data.ChargeState;
import com.obrinex.robot.robotdata.ecoprotocol.data.OTA;
import com.obrinex.robot.robotmanager.BaseRobot;
import com.obrinex.robot.robotmanager.DelayedTask;
import com.obrinex.robot.robotmanager.TaskQueue;
import com.obrinex.robot.util.DisplayUtils;
import com.obrinex.robot.util.Logger;
import com.obrinex.robot.view.dialog.LoadingDialog;
import com.obrinex.robot.view.dialog.MessageDialog;
import com.obrinex.utils.AppLauncher;
import com.obrinex.robot.atmobot.iot.DownAct;
import com.obrinex.robot.atmobot.iot.NewVersionInfo;
import com.obrinex.robot.atmobot.iot.Progress;
import com.obrinex.robot.atmobot.iot.UpdateStatus;
import com.obrinex.robot.atmobot.iot.UpgradeStatus;

public class UpdateDialogManager {
    /**
     * Tag passed to Logger.log in checkNewVersion.
     */
    public static final String TAG = "e";

    /**
     * Request code given to startActivityForResult, so the firmware screen's result comes back to
     * the host activity's onActivityResult with this value.
     */
    public static final int REQUEST_FIRMWARE = 200;

    /**
     * Minimum battery level for a forced update, compared with >=: a level of 20 passes and 19
     * shows the battery tip.
     */
    public static final int BATTERY_THRESHOLD = 20;

    /**
     * Prefix of the OtaPrefs key for the optional dialog. The robot model and new version are
     * appended, so dismissing the prompt silences it only for that version on that model: model M
     * with version 1.2 gives SHOW_UPDATE_TIPSM1.2.
     */
    private static final String UPDATE_TIPS_KEY = "SHOW_UPDATE_TIPS";
    /**
     * Prefix of the old-app dialog key; only the robot model is appended, so "no more tips" holds
     * for that model across all versions.
     */
    private static final String OLDAPP_DIALOG_KEY = "SHOW_OLDAPP_DIALOG";

    BaseRobotActivity activity;
    /**
     * Loading dialog of the battery check in progress; while it shows, both check methods return
     * at once so repeated taps do not start parallel checks.
     */
    LoadingDialog progressDialog;

    /**
     * Set to STATE_CHECKED (0x65) on every checkNewVersion call, then raised to
     * STATE_OPTIONAL_SHOWN or STATE_FORCE_SHOWN when a dialog is shown; callers read it through
     * getUpdateState.
     */
    private int updateState = 0;
    /**
     * Set true when the user presses a dialog button, when the battery check passes, and also when
     * an optional update is found even if its dialog is suppressed.
     */
    private boolean userHandled = false;

    /**
     * Supplies the values the battery check decides on: getBatteryLevel is read after the battery
     * query, and isHandled after the charge-state query; true lets the forced update go on, false
     * shows the error tip.
     */
    public interface BatteryGate {

        int getBatteryLevel();

        boolean isHandled();
    }

    /**
     * Callbacks for the optional dialog's two buttons, run before the prefs flag is cleared; a
     * null listener is skipped.
     */
    public interface UpdateChoiceListener {

        void onConfirm();

        void onIgnore();
    }

    /**
     * Run after either button of the old-app dialog has dismissed it.
     */
    public interface OnActionCallback {

        void onDone();
    }

    public static final String OLD_APP_VERSION = "1.9.9";
    public static final String NEW_APP_VERSION = "2.0.0";

    /**
     * Creates the task queue and registers it as a listener on the robot session; the queue serves
     * the BaseRobot branch of the battery check.
     */
    public UpdateDialogManager(BaseRobotActivity activity) {
        this.activity = activity;
        this.robotManager = new TaskQueue();
        activity.robotSession.addListener(robotManager);
    }

    /**
     * Same three-step queued check as the fallback branch of checkBatteryBeforeUpdate, except that
     * it leaves userHandled unchanged.
     */
    private synchronized void waitForBatteryThen(TextView tip, final Dialog dialog, final BatteryGate gate) {
        if (progressDialog != null && progressDialog.isShowing()) {
            return;
        }
        if (tip != null) {
            tip.setVisibility(View.GONE);
        }
        progressDialog = new LoadingDialog(activity);
        progressDialog.show();

        // First task: asks the robot for its battery and returns that call's result as the task's
        // delay value.
        robotManager.addTask(new DelayedTask() {
            @Override
            public int getDelay() {
                return ((BaseRobot)activity.robotSession).getBattery();
            }
        });
        // Second task: checks the level from the gate; below the threshold it closes the loading
        // dialog, shows the tip and returns -1, otherwise it asks for the charge state.
        robotManager.addTask(new DelayedTask() {
            @Override
            public int getDelay() {
                if (gate.getBatteryLevel() >= BATTERY_THRESHOLD) {
                    return ((BaseRobot)activity.robotSession).getChargeState();
                } else {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    if (tip != null) {
                        tip.setVisibility(View.VISIBLE);
                    }
                    return -1;
                }
            }
        });
        // Third task: closes the loading dialog and, if the gate allows, dismisses the forced
        // dialog and opens the firmware screen as a forced update; it returns -2.
        robotManager.addTask(new DelayedTask() {
            @Override
            public int getDelay() {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                if (gate.isHandled()) {
                    dialog.dismiss();
                    notifyUpdateStatus(true);
                } else {
                    if (tip != null) {
                        tip.setVisibility(View.VISIBLE);
                    }
                }
                return -2;
            }
        });

        // processNext is called once, after all three tasks are queued.
        robotManager.processNext();
    }

    /**
     * Task queue shared by the queued battery checks; it is created and attached to the session in
     * the constructor.
     */
    protected TaskQueue robotManager;

    /**
     * String equality decides "new version", not ordering, so any difference counts, including an
     * older newest version. Example: force false, current "1.0", newest "1.1", prefs flag true
     * gives generated_has_update true, the optional dialog, state 0x66 and userHandled true. With
     * equal versions the state stays 0x65 and the flag stays false.
     */
    public void checkNewVersion(NewVersionInfo newVersionInfo, String currentVersion, UpdateChoiceListener listener, final BatteryGate gate) {
        updateState = 0x65;
        // The flag is cleared before the null check, so a missing result or empty current version
        // leaves no stale "has update" value.
        activity.robotSession.getDataStore().put("generated_has_update", false);
        if (newVersionInfo == null || TextUtils.isEmpty(currentVersion)) {
            return;
        }
        Logger.log(TAG, "KEY_GET_NEWESTFWVERSION return=" + newVersionInfo.version);
        if (!newVersionInfo.force) {
            String key = UPDATE_TIPS_KEY + activity.robotModel + newVersionInfo.version;
            // The flag reads false once the user has pressed either button of the optional dialog
            // for this key, since both buttons write false.
            boolean showUpdateTipsDialog = OtaPrefs.isOtaEnabled(activity, key);
            if (!currentVersion.equals(newVersionInfo.version)) {
                this.activity.robotSession.getDataStore().put("generated_has_update", true);
                if (showUpdateTipsDialog) {
                    showOptionalUpdateDialog(key, listener);
                    updateState = 0x66;
                }
                userHandled = true;
            }
        } else {
            // A forced update skips the prefs check, so its dialog appears on every call while the
            // versions differ; generated_has_update is not set on this path.
            if (!currentVersion.equals(newVersionInfo.version)) {
                showForceUpdateDialog(currentVersion, newVersionInfo, gate);
                updateState = 0x67;
            }
        }
    }

    /**
     * True only for DOWNLOADING or UPGRADING; updateStatus must be non-null because its field is
     * read directly.
     */
    public static boolean isUpgrading(UpdateStatus updateStatus) {
        UpgradeStatus status = updateStatus.upgradeStatus;
        if (status == UpgradeStatus.DOWNLOADING ||
                status == UpgradeStatus.UPGRADING) {
            return true;
        }
        return false;
    }

    /**
     * The comparison is case-sensitive: "downloading" or "upgrading" gives true, while
     * "Downloading", "done", null or an empty status give false.
     */
    public static boolean isOtaUpgrading(OTA robotOTA) {
        if (TextUtils.isEmpty(robotOTA.getStatus())) {
            return false;
        } else {
            if (robotOTA.getStatus().equals("downloading")
                    || robotOTA.getStatus().equals("upgrading")) {
                return true;
            }
            return false;
        }
    }

    public boolean isUserHandled() {
        return userHandled;
    }

    public void setUserHandled(boolean userHandled) {
        this.userHandled = userHandled;
    }

    /**
     * Passes a null listener; the optional dialog's buttons skip null listeners.
     */
    public void checkNewVersionNoListener(NewVersionInfo newVersionInfo, String currentVersion, final BatteryGate gate) {
        checkNewVersion(newVersionInfo, currentVersion, null, gate);
    }

    /**
     * Both buttons write false to the prefs key, so the prompt for this model and version does not
     * come back. Only the confirm button opens the firmware screen, as a non-forced update; the
     * listener runs first in both cases.
     */
    public void showOptionalUpdateDialog(final String ignoreKey, final UpdateChoiceListener listener) {

        if (activity != null) {
            activity.showDialogWithOptionalButton(
                    MultiLangBuilder.getInstance().getString("ota_title"),
                    MultiLangBuilder.getInstance().getString("ota_newest_version_found"),

                    MultiLangBuilder.getInstance().getString("common_check"),
                    new MessageDialog.OnDialogButtonListener() {
                        @Override
                        public void onClick() {
                            if (listener != null) {
                                listener.onConfirm();
                            }
                            notifyUpdateStatus(false);
                            OtaPrefs.setOtaFlag(activity, ignoreKey, false);
                            userHandled = true;
                        }
                    },
                    MultiLangBuilder.getInstance().getString("common_ignore"),
                    new MessageDialog.OnDialogButtonListener() {
                        @Override
                        public void onClick() {
                            if (listener != null) {
                                listener.onIgnore();
                            }
                            OtaPrefs.setOtaFlag(activity, ignoreKey, false);
                            userHandled = true;
                        }
                    }
            );
        }
    }

    /**
     * Builds the custom dialog for a mandatory update. Cancel leaves the robot screen, and update
     * starts checkBatteryBeforeUpdate, which toggles the visibility of the preset battery-limit
     * tip.
     */
    public void showForceUpdateDialog(final String oldVersion, final NewVersionInfo newVersion, final BatteryGate gate) {
        final Dialog dialog = new Dialog(activity, R.style.ActionSheetDialogStyle);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = LayoutInflater.from(activity).inflate(R.layout.force_dialog_layout, null);
        TextView titleTv = (TextView) view.findViewById(R.id.dialog_title);
        TextView contentTv = (TextView) view.findViewById(R.id.update_content);
        TextView errorTv = (TextView) view.findViewById(R.id.error_tips);
        TextView cancelTv = (TextView) view.findViewById(R.id.cancel_text);
        TextView updateTv = (TextView) view.findViewById(R.id.update_text);
        cancelTv.setText(MultiLangBuilder.getInstance().getString("ota_giveup_update"));
        updateTv.setText(MultiLangBuilder.getInstance().getString("common_update"));
        titleTv.setText(MultiLangBuilder.getInstance().getString("ota_newest_version_found_update"));
        contentTv.setText(MultiLangBuilder.getInstance().getString("ota_new_version_desc"));

        TextView versionTv = (TextView) view.findViewById(R.id.version_number);
        // Shows two lines, the current version and then the newest version, each after its
        // localized label.
        versionTv.setText(MultiLangBuilder.getInstance().getString("ota_current_versoin") + oldVersion + "\n" + MultiLangBuilder.getInstance().getString("ota_newest_version") + newVersion.version);
        TextView versionContentTv = (TextView) view.findViewById(R.id.version_content);
        // Literal backslash-n pairs in the change log become real line breaks, so "Fix A\nFix B"
        // shows on two lines; a null or empty log shows nothing.
        versionContentTv.setText(!TextUtils.isEmpty(newVersion.changeLog)?newVersion.changeLog.replace("\\n", "\n"):"");

        cancelTv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick (View v) {
                dialog.dismiss();
                userHandled = true;
                // Declining a forced update finishes the host activity instead of keeping the user
                // on it.
                activity.finish();
            }

        });
        updateTv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick (View v) {
                // errorTv is the tip that the check hides while it runs and shows again on any
                // failure.
                checkBatteryBeforeUpdate(errorTv, dialog, gate);
            }

        });

        // with battery limitation tips
		errorTv.setText(MultiLangBuilder.getInstance().getString("ota_battery_limit_notice"));
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);
        // With both flags false, back presses and outside touches do nothing, so only the two
        // buttons close the dialog.
        dialog.setCancelable(false);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        // The dialog is 85% of the screen width, truncated to an int: a 1080 px screen gives 918
        // px.
        wl.width = (int) (DisplayUtils.getScreenWidth(activity) * 0.85);
        window.setAttributes(wl);
        dialog.show();
    }

    /**
     * Picks a strategy by session type: asynchronous API calls for AbstractEcoRobot, cached
     * data-store values for IotDevice, and the task queue otherwise. Every failing path closes the
     * loading dialog and shows the tip; the passing path also sets userHandled.
     */
    private synchronized void checkBatteryBeforeUpdate(TextView tip, final Dialog dialog, final BatteryGate gate) {
        if (progressDialog != null && progressDialog.isShowing()) {
            return;
        }
        if (tip != null) {
            tip.setVisibility(View.GONE);
        }
        progressDialog = new LoadingDialog(activity);
        progressDialog.show();

        // The battery response body is not read; after a successful call the level is taken from
        // the gate.
        if (activity.robotSession instanceof AbstractEcoRobot) {
            ((AbstractEcoRobot) activity.robotSession).getBattery(new ApiCallback<Battery>() {

                @Override
                public void onSuccess(RespHeader respHeader, BaseRespBody<Battery> baseRespBody) {
                    if (gate.getBatteryLevel() >= BATTERY_THRESHOLD) {
                        ((AbstractEcoRobot) activity.robotSession).getChargeState(new ApiCallback<ChargeState>() {
                            @Override
                            public void onSuccess(RespHeader respHeader, BaseRespBody<ChargeState> baseRespBody) {
                                if (progressDialog != null) {
                                    progressDialog.dismiss();
                                }
                                if (gate.isHandled()) {
                                    dialog.dismiss();
                                    userHandled = true;
                                    notifyUpdateStatus(true);
                                } else {
                                    if (tip != null) {
                                        tip.setVisibility(View.VISIBLE);
                                    }
                                }
                            }

                            @Override
                            public void onFail(int err, String desc) {
                                if (progressDialog != null) {
                                    progressDialog.dismiss();
                                }
                                if (tip != null) {
                                    tip.setVisibility(View.VISIBLE);
                                }
                            }
                        });
                    } else {
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        if (tip != null) {
                            tip.setVisibility(View.VISIBLE);
                        }
                    }
                }

                @Override
                public void onFail(int err, String desc) {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    if (tip != null) {
                        tip.setVisibility(View.VISIBLE);
                    }
                }
            });
        } else if (activity.robotSession instanceof IotDevice) {
            if (TypeUtil.isClassNamed(activity.robotSession.getDataStore().get("CALCED_battery"), Battery.class.getName())) {
                if (gate.getBatteryLevel() >= BATTERY_THRESHOLD) {
                    if (TypeUtil.isClassNamed(activity.robotSession.getDataStore().get("CALCED_chargestate"), ChargeState.class.getName())) {
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        if (gate.isHandled()) {
                            dialog.dismiss();
                            userHandled = true;
                            notifyUpdateStatus(true);
                        } else {
                            if (tip != null) {
                                tip.setVisibility(View.VISIBLE);
                            }
                        }
                    } else {
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        if (tip != null) {
                            tip.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    if (tip != null) {
                        tip.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                if (tip != null) {
                    tip.setVisibility(View.VISIBLE);
                }
            }
        } else {
            // Fallback for plain BaseRobot sessions: the same three queued tasks as
            // waitForBatteryThen, with userHandled set when the gate allows.
            robotManager.addTask(new DelayedTask() {
                @Override
                public int getDelay() {
                    return ((BaseRobot) activity.robotSession).getBattery();
                }
            });
            robotManager.addTask(new DelayedTask() {
                @Override
                public int getDelay() {
                    if (gate.getBatteryLevel() >= BATTERY_THRESHOLD) {
                        return ((BaseRobot) activity.robotSession).getChargeState();
                    } else {
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        if (tip != null) {
                            tip.setVisibility(View.VISIBLE);
                        }
                        return -1;
                    }
                }
            });
            robotManager.addTask(new DelayedTask() {
                @Override
                public int getDelay() {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    if (gate.isHandled()) {
                        dialog.dismiss();
                        userHandled = true;
                        notifyUpdateStatus(true);
                    } else {
                        if (tip != null) {
                            tip.setVisibility(View.VISIBLE);
                        }
                    }
                    return -2;
                }
            });

            robotManager.processNext();
        }
    }

    /**
     * Static, so it needs no manager instance. It returns at once unless the per-model flag is
     * set. If the "no more tips" box is checked, either button writes false to the key so later
     * calls return early, then dismisses the dialog and runs the callback.
     */
    public static void showOldAppDialog(BaseRobotActivity activity,OnActionCallback ac) {
        String key = OLDAPP_DIALOG_KEY + activity.robotModel;
        boolean showdialog = OtaPrefs.isOtaFlagSet(activity, key);
        if (!showdialog) {
            return;
        }

        final Dialog dialog = new Dialog(activity, R.style.ActionSheetDialogStyle);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        View view = LayoutInflater.from(activity).inflate(R.layout.gooldapp_dialog_layout, null);
        TextView titleTv = (TextView) view.findViewById(R.id.dialog_title);
        TextView contentTv = (TextView) view.findViewById(R.id.update_content);
        TextView cancelTv = (TextView) view.findViewById(R.id.ignore_global);
        Button gotoTv = (Button) view.findViewById(R.id.go_to_oldapp);
        gotoTv.setText(MultiLangBuilder.getInstance().getString("addrobot_go_download"));
        CheckBox checkbox = (CheckBox) view.findViewById(R.id.no_more_tips);
        checkbox.setText(MultiLangBuilder.getInstance().getString("robotlanid_10274"));

        titleTv.setText(MultiLangBuilder.getInstance().getString("robotlanid_10264"));

        contentTv.setText(MultiLangBuilder.getInstance().getString("robotlanid_10265") + "\n\n" + MultiLangBuilder.getInstance().getString("robotlanid_10266")
                + "\n\n" + MultiLangBuilder.getInstance().getString("robotlanid_10267"));
        cancelTv.setText(MultiLangBuilder.getInstance().getString("robotlanid_10268"));

        cancelTv.setOnClickListener(v -> {
            dialog.dismiss();
            if (checkbox.isChecked()) {
                OtaPrefs.setOtaState(activity, key, false);
            }
            if (ac != null) {
                ac.onDone();
            }
        });

        gotoTv.setOnClickListener(v -> {
            dialog.dismiss();
            // Opens an external app by its package name before the "no more tips" choice is saved.
            AppLauncher.launchApp(activity, "com.elnolor.ecosphere.international");

            if (checkbox.isChecked()) {
                // Rebuilds the same per-model key as the key variable above.
                OtaPrefs.setOtaState(activity, OLDAPP_DIALOG_KEY + activity.robotModel, false);
            }
            if (ac != null) {
                ac.onDone();
            }
        });

        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.width = (int) (DisplayUtils.getScreenWidth(activity) * 0.85);
        window.setAttributes(wl);
        dialog.show();
    }

    /**
     * The status travels as an intent extra, so UpdateStatus must be Serializable or Parcelable.
     * The app logic id and robot model go along so the firmware screen can find the robot.
     */
    public void startFirmwareActivity(UpdateStatus updateStatusForAll) {
        Intent intent = new Intent();
        intent.putExtra("update_status", updateStatusForAll);
        intent.setClass(activity, FirmwareVersionActivity.class);
        intent.putExtra("appLogicId", activity.appLogicId);
        intent.putExtra("robotModel", activity.robotModel);
        activity.startActivityForResult(intent, REQUEST_FIRMWARE);
    }

    /**
     * Maps the robot's OTA report to an UpdateStatus. Force flag and progress become strings, and
     * a status of "done" in any letter case becomes SUCCESS whatever getEnum returned: "DONE"
     * gives SUCCESS.
     */
    public void startFirmwareActivityFromOta(OTA otaEntiy) {
        UpdateStatus updateStatusForAll = new UpdateStatus();
        updateStatusForAll.isforce = String.valueOf(otaEntiy.getIsForce());
        Progress progress = new Progress(String.valueOf(otaEntiy.getProgress()));
        progress.status = UpgradeStatus.getEnum(otaEntiy.getStatus());
        if ("done".equalsIgnoreCase(otaEntiy.getStatus())) {
            progress.status = UpgradeStatus.SUCCESS;
        }
        progress.downAct = DownAct.OTADOWN;
        updateStatusForAll.progress = progress;
        updateStatusForAll.upgradeStatus = progress.status;
        startFirmwareActivity(updateStatusForAll);
    }

    /**
     * Records the force flag as "1" or "0" with an IDLE status, opens the firmware screen, and
     * then reports a forced or normal update event.
     */
    public void notifyUpdateStatus(boolean isForced) {
        UpdateStatus updateStatusForAll = new UpdateStatus();
        updateStatusForAll.isforce = String.valueOf(isForced ? 1 : 0);
        updateStatusForAll.upgradeStatus = UpgradeStatus.IDLE;
        startFirmwareActivity(updateStatusForAll);
        if (isForced) {
            RobotEventReporter.sendDefaultEvents().sendEventNamed("ROBOT_DEVICE_VERSION_FORCED_UPDATE");
        } else {
            RobotEventReporter.sendDefaultEvents().sendEventNamed("ROBOT_DEVICE_VERSION_UPDATE");
        }
    }

    public int getUpdateState() {
        return updateState;
    }

    /**
     * Lets the host reset or override the state that checkNewVersion set.
     */
    public void setUpdateState(int updateState) {
        this.updateState = updateState;
    }

    /**
     * These values match the literals that checkNewVersion assigns to updateState.
     */
    public static final int STATE_CHECKED = 0x65;
    public static final int STATE_OPTIONAL_SHOWN = 0x66;
    public static final int STATE_FORCE_SHOWN = 0x67;
}
