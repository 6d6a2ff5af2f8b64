/*
 * Runs the firmware update screen for one robot. It reads an UpdateStatus from the launching
 * intent and shows the matching stage through OtaView. Requests go through the "robot_info" view
 * model, and answers return as named events to onEvent, which posts them to the main thread and
 * chains the next request: GET_VERSION leads to the newest-version lookup, GET_BATTERY to the
 * charge check, and GET_CHARGE_STATE to the update itself. updateRequested ties the battery and
 * charge answers to a press of the next button. forceUpdate makes back navigation and failures go
 * to the main screen instead of returning to the version check, and OtaView.state picks what
 * leaving the screen does.
 */
package com.obrinex.robot.robot.more.robotinfo.ota;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;

import com.obrinex.robot.R;
import com.obrinex.robot.analytics.RobotEventReporter;
import com.obrinex.robot.base.BaseRobotActivity;
import com.obrinex.robot.prefs.GuidePrefs;
import com.obrinex.robot.prefs.OtaPrefs;
import com.obrinex.robot.multilang.MultiLangBuilder;
import com.obrinex.robot.robot.module.notice.NoticeView;
import com.obrinex.robot.robot.more.robotinfo.RobotInfoListener;
import com.obrinex.robot.robot.more.robotinfo.RobotInfoViewModel;
import com.obrinex.robot.robotdata.ecoprotocol.data.OTA;
import com.obrinex.robot.robotmanager.Robot;
import com.obrinex.robot.util.Logger;
import com.obrinex.robot.view.dialog.MessageDialog;
import com.obrinex.route.router.Router;
import com.obrinex.robot.atmobot.iot.NewVersionInfo;
import com.obrinex.robot.atmobot.iot.UpdateStatus;
import com.obrinex.robot.atmobot.iot.UpgradeStatus;

public class FirmwareVersionActivity extends BaseRobotActivity implements View.OnClickListener, RobotInfoListener {
    public static final String EXTRA_UPDATE_STATUS = "update_status";
    public final static String TAG = FirmwareVersionActivity.class.getSimpleName();

    private UpdateStatus updateStatus;
    private NewVersionInfo newVersionInfo;
    private OtaView updatePresenter;
    /**
     * Set from the "show_old_update_ui" store entry; when true, download and upgrade both use the
     * single old-style updating view.
     */
    private boolean oldUpdateUi = false;

    protected RobotInfoViewModel robotInfo;
    protected OtaFlags robotInfoHelper;
    /**
     * Both flags come from "CALCED_ota" fields equal to 1; the silent-update prompts appear only
     * when support is true and the switch is false.
     */
    protected boolean supportAutoUpdate;
    protected boolean autoSwitchEnabled;
    /**
     * True only when the intent status's isforce is exactly the string "1".
     */
    private boolean forceUpdate = false;
    /**
     * Set by the next button and cleared by startUpdateFlow; GET_BATTERY and GET_CHARGE_STATE
     * events are ignored while it is false.
     */
    private boolean updateRequested = false;
    protected NoticeView silenceUpdateDialog;

    private void onExitRequested() {
        // States 1 to 3 return to the main screen and clear the task top; 4 either goes home
        // (forced) or reloads the version check; 0 and any other value finish with RESULT_OK.
        switch (updatePresenter.state) {
            case 1:
            case 2:
            case 3: {
                Router.INSTANCE.build(this, "app/main").withFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP).navigate();
            }
            break;
            case 4: {
                if (forceUpdate) {
                    Router.INSTANCE.build(this, "app/main").withFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP).navigate();
                } else {
                    updatePresenter.showLoadingView();
                    // Setting state 0 before the reload means a second back press during the
                    // reload simply finishes the screen.
                    updatePresenter.state = 0;
                    // An empty cached version must be read first; the resulting GET_VERSION event
                    // then starts the newest-version lookup.
                    if (TextUtils.isEmpty(robotInfo.getVersion())) {
                        robotInfo.requestVersion();
                    } else {
                        robotInfo.requestNewestVersion(this, robotInfo.getVersion(), robotName, robotModel, robotSession.getState().device.name);
                    }
                }
            }
            break;
            case 0:
            default: {
                setResult(RESULT_OK);
                finish();
            }
            break;
        }
    }

    private void checkUpdateStatus() {
        updateStatus = (UpdateStatus) getIntent().getSerializableExtra(EXTRA_UPDATE_STATUS);
        if (updateStatus == null) {
            finish();
            return;
        }

        forceUpdate = "1".equals(updateStatus.isforce);
        oldUpdateUi = isOldUpdateUi();
        if (updateStatus != null && UpgradeStatus.UPGRADING == updateStatus.upgradeStatus) {
            // The old view is used when configured, or when the progress is 0 on a model listed in
            // isSpecialModel. For example, DOWNLOADING at "0" on DN_5 shows the old view, while
            // "35" shows the download view at 35; unparsable progress gives -1 and so the new
            // view.
            if (oldUpdateUi || (getDownloadProgress(updateStatus) == 0 && isSpecialModel())) {
                updatePresenter.showOldVersionUpdating();
            } else {
                updatePresenter.showUpgradingView();
            }
        } else if (updateStatus != null && UpgradeStatus.DOWNLOADING == updateStatus.upgradeStatus) {
            if (oldUpdateUi || (getDownloadProgress(updateStatus) == 0 && isSpecialModel())) {
                updatePresenter.showOldVersionUpdating();
            } else {
                updatePresenter.showDownloadingView(getDownloadProgress(this.updateStatus));
            }
        } else {
            // No update is running: a forced update starts at once and skips the battery and
            // charge checks, otherwise the current version is read.
            if (forceUpdate) {
                startUpdateFlow();
            } else {
                robotInfo.requestVersion();
            }
        }
    }

    private boolean isSpecialModel() {
        // Compared against appLogicId held by the base activity.
        return "DN_3".equals(appLogicId)
                || "DN_5".equals(appLogicId)
                || "D_OZMO_900".equals(appLogicId)
                || "D_900".equals(appLogicId)
                || "DE_5G".equals(appLogicId)
                || "DN_2".equals(appLogicId)
                || "DN_2G".equals(appLogicId)
                || "DN_2G".equals(appLogicId)
                || "DR_930".equals(appLogicId)
                || "DR_930G".equals(appLogicId);
    }

    private void showSilenceUpdateOrNotice() {
        dismissLoadingDialog();
        // Reached on low battery, when the robot is not charging, or on error codes 10 and 11. It
        // offers to open the silent-update settings only if auto update is supported but off;
        // otherwise it shows the ota_condition message.
        if (!autoSwitchEnabled && supportAutoUpdate) {
            OtaDialogs.showUpdateConfirmDialog(this, this, () -> {
                Intent intent = new Intent(FirmwareVersionActivity.this, FirmwareSilenceUpdateActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("robotClass", robotName);
                intent.putExtra("robotModel", robotModel);
                startActivity(intent);
            }, () -> {});
        } else {
            showMessageDialog(MultiLangBuilder.getLoader().getString("common_known"), MultiLangBuilder.getLoader().getString("ota_condition"), 3, null);
        }
    }

    private void startUpdateFlow() {
        // Clearing the flag keeps late battery or charge events from starting the flow a second
        // time.
        updateRequested = false;
        dismissLoadingDialog();
        if (oldUpdateUi) {
            updatePresenter.showOldVersionUpdating();
        } else {
            updatePresenter.showDownloadingView(0);
        }
        // The progress view is shown and the presenter reset before the update request is sent.
        updatePresenter.reset();
        robotInfo.startUpdate();
    }

    private int getDownloadProgress(UpdateStatus updateStatus) {
        // Returns 0 with no status or progress object. Otherwise it parses the value's string
        // form: "42" gives 42, and "abc" or a null value ("null") gives -1.
        int pro = 0;
        if (updateStatus != null && updateStatus.progress != null) {
            pro = -1;
            try {
                pro = Integer.valueOf("" + updateStatus.progress.progress);
            } catch (Exception e) {
            }
        }
        return pro;
    }

    private void handleUpdateError(int resultcode) {
        Logger.log(TAG, "errorCode=" + resultcode);
        // Codes 10 and 11 get the same handling as a low battery or a robot that is not charging.
        if (resultcode == 10 || resultcode == 11) {
            showSilenceUpdateOrNotice();
        } else {
            // In state 2 a dialog is shown; acknowledging it goes home on a forced update, or
            // reloads the version check as back does in state 4. Other states show the
            // download-failed view.
            if (updatePresenter.state == 2) {
                showConfirmDialog(MultiLangBuilder.getLoader().getString("ota_fail_retry"), MultiLangBuilder.getLoader().getString("common_known"), () -> {
                    if (forceUpdate) {
                        Router.INSTANCE.build(this, "app/main").withFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP).navigate();
                    } else {
                        updatePresenter.state = 0;
                        updatePresenter.showLoadingView();
                        if (TextUtils.isEmpty(robotInfo.getVersion())) {
                            robotInfo.requestVersion();
                        } else {
                            robotInfo.requestNewestVersion(this, robotInfo.getVersion(), robotName, robotModel, robotSession.getState().device.name);
                        }
                    }
                });
            } else {
                updatePresenter.showDownloadFailedView();
            }
        }
    }

    private void handleUpdateResult(int result) {
        Logger.log(TAG, "onUpdateResult resultcode=" + result);
        // Result 0 marks success. The new version is shown as complete and saved per model under
        // "key_robot_version". With no new version info, the screen does not change.
        if (result == 0) {
            updateStatus = new UpdateStatus();
            updateStatus.upgradeStatus = UpgradeStatus.SUCCESS;
            if (robotInfo.getNewVersionInfo() != null) {
                updatePresenter.completeDownload(robotInfo.getNewVersionInfo().version);
                OtaPrefs.setOtaValue(this, robotModel, "key_robot_version", robotInfo.getNewVersionInfo().version);
            }
        } else {
            handleUpdateError(result);
        }
    }

    public RobotInfoViewModel getRobotInfo() {
        return robotInfo;
    }

    public boolean isOldUpdateUi() {
        // An absent value is treated as false, and so is one that is not a Boolean, after its
        // stack trace is printed.
        Object value = robotSession.getDataStore().get("show_old_update_ui");
        if (value != null) {
            try {
                return ((Boolean) value).booleanValue();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    protected void showRetryOrHome() {
        // On a forced update, the timeout dialog's button leads to the main screen instead of
        // leaving the user here.
        if (forceUpdate) {
            showTimeoutDialogWithCallback(new MessageDialog.OnDialogButtonListener() {
                @Override
                public void onClick() {
                    Router.INSTANCE.build(FirmwareVersionActivity.this, "app/main").withFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP).navigate();
                }
            });
        } else {
            showTimeoutDialog();
        }
    }

    @Override
    public void onError(String event, int error, String errorMsg) {
        // Callbacks after finish or destroy are dropped; isDestroyed needs API 17, so older
        // versions check only isFinishing.
        if (Build.VERSION.SDK_INT >= 17) {
            if (isDestroyed() || isFinishing()) {
                return;
            }
        } else if (isFinishing()) {
            return;
        }

        // A failed newest-version lookup is shown as up to date at the current version; failed
        // reads of version, battery or charge state show the timeout handling.
        if (event.equals("GET_NEWEST_FW_VERSION")) {
            updatePresenter.showAlreadyUpToDate(robotInfo.getVersion());
        } else if (event.equals("GET_VERSION")) {
            showRetryOrHome();
        } else if (event.equals("GET_BATTERY")) {
            showRetryOrHome();
        } else if (event.equals("GET_CHARGE_STATE")) {
            showRetryOrHome();
        }
    }

    @Override
    public void onComplete() {

    }

    @Override
    public void onEvent(final String event) {
        // Posting to the main looper makes the view updates below run on the main thread, whatever
        // thread delivers the event.
        Handler handler = new Handler(getMainLooper());
        handler.post(() -> {
            if (Build.VERSION.SDK_INT >= 17) {
                if (isDestroyed() || isFinishing()) {
                    return;
                }
            } else if (isFinishing()) {
                return;
            }

            if (event.equals("GET_NEWEST_FW_VERSION")) {
                if (robotInfo.getNewVersionInfo() != null) {
                    // A differing version string shows the new version and keeps it for the
                    // analytics in onClick; an equal one shows up to date.
                    if (!robotInfo.getVersion().equals(robotInfo.getNewVersionInfo().version)) {
                        newVersionInfo = robotInfo.getNewVersionInfo();
                        updatePresenter.showNewVersion(newVersionInfo, robotInfo.getVersion());
                    } else {
                        updatePresenter.showAlreadyUpToDate(robotInfo.getNewVersionInfo().version);
                    }
                } else {
                    updatePresenter.showAlreadyUpToDate(robotInfo.getVersion());
                }
            } else if (event.equals("GET_VERSION")) {
                if (!TextUtils.isEmpty(robotInfo.getVersion())) {
                    robotInfo.requestNewestVersion(this, robotInfo.getVersion(), robotName, robotModel, robotSession.getState().device.name);
                } else {
                    showRetryOrHome();
                }
            } else if (event.equals("GET_BATTERY")) {
                if (!updateRequested) {
                    return;
                }

                // A battery below 20 stops the flow with the notice; 20 or above moves on to the
                // charge check.
                if (robotInfo.getBattery() < 20) {
                    showSilenceUpdateOrNotice();
                } else {
                    robotInfo.requestChargeState();
                }
            } else if (event.equals("GET_CHARGE_STATE")) {
                if (!updateRequested) {
                    return;
                }

                // A null charge state or any isCharging value other than 1 stops the flow; only a
                // charging robot starts the update.
                if (robotInfo.getChargeState() == null || robotInfo.getChargeState().getIsCharging().intValue() != 1) {
                    showSilenceUpdateOrNotice();
                } else {
                    startUpdateFlow();
                }
            } else if (event.equals("UPDATE_PROGRESS")) {
                // Progress from 1 to 99 shows the download percentage and exactly 100 switches to
                // the upgrading view; 0 or values above 100 change nothing.
                if (robotInfo.getOta().getProgress().intValue() > 0 && robotInfo.getOta().getProgress().intValue() < 100) {
                    updatePresenter.showDownloadingView(robotInfo.getOta().getProgress().intValue());
                } else if (robotInfo.getOta().getProgress().intValue() == 100) {
                    updatePresenter.showUpgradingView();
                }
            } else if (event.equals("UPDATE_RESULT")) {
                handleUpdateResult(robotInfo.getOta().getResult());
            } else if (event.equals("START_UPDATE") && robotInfo.getUpdateState() == 2) {
                handleUpdateError(1000);
            }
        });
    }

    @Override
    public void onBackPressed() {
        onExitRequested();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_next) {
            // On the first press per model, when silent update is supported but off, a one-time
            // notice is shown instead. The flag is saved right away, so later presses go straight
            // to the checks. Finishing the notice opens the silence settings and closes this
            // screen.
            if (!GuidePrefs.getFlag(this, robotModel, "key_sp_silence_update") && !autoSwitchEnabled && supportAutoUpdate) {
                silenceUpdateDialog = OtaDialogs.showNoticeDialog(this, null, new OtaDialogs.OtaDialogCallback() {

                    @Override
                    public void onSkip() {
                        silenceUpdateDialog.dismiss();
                    }

                    @Override
                    public void onFinish() {
                        silenceUpdateDialog.dismiss();
                        Intent intent = new Intent(FirmwareVersionActivity.this, FirmwareSilenceUpdateActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("robotClass", robotName);
                        intent.putExtra("robotModel", robotModel);
                        startActivity(intent);
                        finish();
                    }
                });
                GuidePrefs.setFlag(this, robotModel, "key_sp_silence_update", true);
            } else {
                // Starts the chain: battery, then charge state, then update, under a loading
                // dialog.
                showLoadingDialogSafely();
                updateRequested = true;
                robotInfo.requestBattery();

                // The analytics event depends on the newest version's force flag; nothing is sent
                // if no newer version was seen.
                if (this.newVersionInfo != null) {
                    if (this.newVersionInfo.force) {
                        RobotEventReporter.sendDefaultEvents().sendEventNamed("ROBOT_DEVICE_VERSION_FORCED_UPDATE");
                    } else {
                        RobotEventReporter.sendDefaultEvents().sendEventNamed("ROBOT_DEVICE_VERSION_UPDATE");
                    }
                }
            }
        }
    }

    @Override
    protected boolean shouldResumeRobot() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen awake for the whole update.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.deebot_activity_firmware_versions);

        Robot robot = this.robotSession;
        if (robot == null) {
            finish();
            return;
        }

        robotInfo = (RobotInfoViewModel) robot.getFeature().getHandler("robot_info");
        robotInfo.onEvent(this);
        robotInfoHelper = robotInfo.getOtaInfo();

        OTA ota = (OTA) robotSession.getDataStore().get("CALCED_ota");
        if (ota != null) {
            if (ota.getAutoSwitch() != null) {
                autoSwitchEnabled = ota.getAutoSwitch().intValue() == 1;
            }
            if (ota.getSupportAuto() != null) {
                supportAutoUpdate = ota.getSupportAuto().intValue() == 1;
            }
        }

        // OtaView is told whether silent update is both supported and switched on; it and the
        // flags must exist before checkUpdateStatus runs.
        updatePresenter = new OtaView(this, supportAutoUpdate && autoSwitchEnabled);
        checkUpdateStatus();
        RobotEventReporter.sendDefaultEvents().sendEventNamed("ROBOT_DEVICE_VERSION");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registers again on resume, because the silence settings screen registers itself with the
        // same handler.
        this.robotInfo.onEvent(this);
    }

    /**
     * The title back button uses the same exit logic as the back key.
     */
    public void title_left(View view) {
        onExitRequested();
    }
}
