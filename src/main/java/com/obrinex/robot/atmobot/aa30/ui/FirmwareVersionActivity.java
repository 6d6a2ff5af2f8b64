/*
 * Shows the robot's current firmware version, checks for a newer one and runs the update, all
 * through one screen whose look is set by numbered states in showState. onCreate reads
 * PublicModel's update info: if an upgrade is running or forced it shows the updating state (a
 * forced one also sends the request); otherwise it shows loading and either fetches the current
 * version, stored with setMapName, or goes straight to checkNewVersion. The check ends in state 1
 * (up to date) or 2 (new version with update button); the button runs startUpdate, which requires
 * isChargingWithEnoughBattery. UPDATE_RESULT pushes in onRobotPush choose the next step from
 * getMapCount. The result code given to the caller is a string resource id, or 0.
 */
package com.obrinex.robot.atmobot.aa30.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.obrinex.robot.R;
import com.obrinex.robot.atmobot.aa30.helper.DataType;
import com.obrinex.robot.atmobot.aa30.helper.TimeOutType;
import com.obrinex.robot.atmobot.aa30.presenter.RobotPushKind;
import com.obrinex.robot.atmobot.aa30.presenter.base.PresenterCallback;
import com.obrinex.robot.atmobot.arc.view.ThinnerDeebotTilteView;
import com.obrinex.robot.atmobot.iot.NewVersionInfo;
import com.obrinex.robot.atmobot.iot.ResultCallback;
import com.obrinex.robot.control.DeviceSession;
import com.obrinex.robot.airdetector.main.IotStatusReporter;
import com.obrinex.robot.airdetector.main.PublicModel;
import com.obrinex.robot.airdetector.main.RobotPushHandler;
import com.obrinex.robot.multilang.MultiLangBuilder;
import com.obrinex.robot.util.Logger;
import com.elnolor.lib_iot_client.IOTLanguage;

public class FirmwareVersionActivity extends BaseAa30Activity implements View.OnClickListener, PresenterCallback {

    private ProgressBar progressBar;
    private LottieAnimationView animationView;
    private TextView tv_curr_ver;
    private Button update_btn;
    private LinearLayout has_newversion_content;
    private TextView version_number;
    private TextView version_content;
    private String tag = FirmwareVersionActivity.class.getName();

    /**
     * Shows an error dialog with the given message and one button; pressing it finishes with
     * aa30_update_error_dowloaderror as the result. Returns early while finishing so no dialog is
     * opened on a closing window.
     */
    private void getStatusColor(final String err) {
        if (isFinishing()) return;
        showTipsDialog(null, err, MultiLangBuilder.getInstance().getString("atomlanid_10239"), null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithResult(R.string.aa30_update_error_dowloaderror);
            }
        }, null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aa30_activity_firmware_version);
        // Hands this activity, as a PresenterCallback, to a new RobotPushHandler.
        new RobotPushHandler().setBaseModelPresenter(this);
        PublicModel.UpdateInfo updateInfo = PublicModel.getInstance().getUpdateInfo();
        // Must come before updateTexts and showState, which use the fields it binds.
        bindViews();
        updateTexts();

        if (updateInfo.upgrading) {    //机器正在升级
            showState(3);
        } else if (updateInfo.force) {    //机器没在升级，但是固件需要强制升级
            showState(3);
            requestForcedUpdate();
        } else {    //都没有，查看新版本
            showState(0);
            // An empty stored version means the current version is not known yet, so it is fetched
            // first and the check follows in its callback.
            if (TextUtils.isEmpty(PublicModel.getInstance().getMapName())) {
                loadCurrentVersion();
            } else {
                checkNewVersion();
            }
        }
        IotStatusReporter.getInstance(this).reportEvent("ROBOT_FIRM_VERSION_CHECK");
    }

    private void loadCurrentVersion() {
        DeviceSession.getInstance().getClient().queryAttribute("", new ResultCallback<String>() {
            @Override
            public void onResult(String version) {
                // An empty reply or a closing screen drops the result, leaving the loading state
                // on screen.
                if (TextUtils.isEmpty(version) || isFinishing()) {
                    return;
                }
                PublicModel.getInstance().setMapName(version);
                checkNewVersion();
            }

            @Override
            public void onErr(int errCode, String errMsg) {
                // Only an error whose code equals PublicModel.requestCode opens the dialog; any
                // other code is ignored and the spinner stays.
                if (PublicModel.requestCode != errCode) return;

                getStatusColor(MultiLangBuilder.getInstance().getString("atomlanid_10238"));
            }
        });
    }

    private void checkNewVersion() {
        DeviceSession.getInstance().getClient().checkNewVersion(IOTLanguage.IOTCLIENT_LANG_SIMPLIFIED_CHINESE, new ResultCallback<NewVersionInfo>() {
            @Override
            public void onResult(NewVersionInfo newVersionInfo) {
                if (isFinishing() || newVersionInfo == null) {
                    return;
                }
                // Stored first because showState(2) reads the new version and changeLog from
                // PublicModel.
                PublicModel.getInstance().setUpdateInfo(newVersionInfo, null);
                Logger.log(tag,"newVersionInfo success"+ newVersionInfo.version);
                // Plain string inequality, not ordering: a reported "2.0" against a stored "1.9"
                // gives state 2, an equal or null version gives state 1, and a lower version also
                // gives state 2.
                if (newVersionInfo.version != null && !newVersionInfo.version.equals(PublicModel.getInstance().getMapName())) {
                    showState(2);
                } else {
                    showState(1);
                }
            }

            @Override
            public void onErr(int errCode, String errMsg) {
                Logger.log(tag,"newVersionInfo failed：i="+errCode+";s="+errMsg);
                // These two codes are treated as "no newer version" and show state 1 instead of an
                // error.
                if (errCode == 404 || errCode == 10000) {
                    showState(1);
                    return;
                }
                if (PublicModel.requestCode != errCode) return;

                getStatusColor(MultiLangBuilder.getInstance().getString("atomlanid_10238"));
            }
        });
    }

    private void bindViews() {
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        animationView = (LottieAnimationView) findViewById(R.id.animation_view);
        tv_curr_ver = (TextView) findViewById(R.id.tv_curr_ver);
        update_btn = (Button) findViewById(R.id.update_btn);
        has_newversion_content = (LinearLayout) findViewById(R.id.has_newversion_content);
        version_number = (TextView) findViewById(R.id.version_number);
        version_content = (TextView) findViewById(R.id.version_content);

        update_btn.setOnClickListener(this);

    }

    /**
     * The int is passed straight to setResult, so callers receive a string resource id (or 0) as
     * the result code.
     */
    private void finishWithResult(int result) {
        setResult(result);
        finish();
        overridePendingTransition(0, android.R.anim.slide_out_right);
    }

    private void updateTexts() {
        ((ThinnerDeebotTilteView) findViewById(R.id.thinnerDeebotTilteView)).setTitle(MultiLangBuilder.getInstance().getString("atomlanid_10131"));
        update_btn.setText(MultiLangBuilder.getInstance().getString("atomlanid_10140"));
        ((TextView) findViewById(R.id.tv_has_new)).setText(MultiLangBuilder.getInstance().getString("atomlanid_10136"));
        ((TextView) findViewById(R.id.tv_new_content)).setText(MultiLangBuilder.getInstance().getString("atomlanid_10139"));
    }

    /**
     * Each case sets the progress bar, animation, new-version block, button and status text
     * together, so a state fully replaces the previous look. Case 4 only opens a dialog and leaves
     * the views as they were.
     */
    private void showState(int state) {
        switch (state) {
            case 0:
                progressBar.setVisibility(View.VISIBLE);
                animationView.setVisibility(View.GONE);
                has_newversion_content.setVisibility(View.GONE);
                update_btn.setVisibility(View.GONE);
                tv_curr_ver.setText(MultiLangBuilder.getInstance().getString("atomlanid_10134"));
                break;
            case 1:
                progressBar.setVisibility(View.INVISIBLE);
                animationView.setVisibility(View.VISIBLE);
                // Shown but still: the animation plays only in state 3.
                animationView.cancelAnimation();
                has_newversion_content.setVisibility(View.GONE);
                update_btn.setVisibility(View.GONE);
                tv_curr_ver.setText(MultiLangBuilder.getInstance().getString("atomlanid_10135") + PublicModel.getInstance().getMapName());
                break;
            case 2:
                progressBar.setVisibility(View.GONE);
                animationView.setVisibility(View.VISIBLE);
                animationView.cancelAnimation();
                has_newversion_content.setVisibility(View.VISIBLE);
                // Two lines: the stored current version, then the new version from the update
                // info.
                String version = MultiLangBuilder.getInstance().getString("atomlanid_10137")+PublicModel.getInstance().getMapName()+"\n"
                        +MultiLangBuilder.getInstance().getString("atomlanid_10138")+PublicModel.getInstance().getUpdateInfo().version;
                version_number.setText(version);
                version_content.setText(PublicModel.getInstance().getUpdateInfo().changeLog);
                update_btn.setVisibility(View.VISIBLE);
                update_btn.setText(MultiLangBuilder.getInstance().getString("atomlanid_10140"));
                update_btn.setEnabled(true);
                break;
            case 3:
                progressBar.setVisibility(View.GONE);
                animationView.setVisibility(View.VISIBLE);
                animationView.playAnimation();
                has_newversion_content.setVisibility(View.GONE);
                update_btn.setVisibility(View.INVISIBLE);
                tv_curr_ver.setText(MultiLangBuilder.getInstance().getString("atomlanid_10141"));
                break;
            case 4:
                showTipsDialog(MultiLangBuilder.getInstance().getString("atomlanid_10202"),
                        MultiLangBuilder.getInstance().getString("atomlanid_10203") + "\n" + MultiLangBuilder.getInstance().getString("atomlanid_10204"),
                        MultiLangBuilder.getInstance().getString("atomlanid_10007"), null, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Only reports an event; the dialog is closed by showTipsDialog
                                // and the screen stays in its previous state.
                                IotStatusReporter.getInstance(FirmwareVersionActivity.this).reportEvent("ROBOT_FIRM_UNFORCED_UPDATE_CONDITION_FAIL");
                            }
                        }, null);
                break;
            case 5:
                // Error layout: the button is relabelled with the same text as the retry button in
                // showUpdateConfirm, and tapping it again runs startUpdate through onClick.
                progressBar.setVisibility(View.GONE);
                animationView.setVisibility(View.VISIBLE);
                animationView.cancelAnimation();
                has_newversion_content.setVisibility(View.GONE);
                update_btn.setVisibility(View.VISIBLE);update_btn.setText(MultiLangBuilder.getInstance().getString("atomlanid_10209"));update_btn.setEnabled(true);
                tv_curr_ver.setText(R.string.aa30_firewire_update_err);
                break;
        }
    }

    private void showUpdateConfirm() {
        PublicModel.UpdateInfo updateInfo = PublicModel.getInstance().getUpdateInfo();
        // A forced update that has to be confirmed again is not retried here; the screen closes
        // with the download-error result.
        if (updateInfo.force) {
            finishWithResult(R.string.aa30_update_error_dowloaderror);
        } else {
            showTipsDialog(null, MultiLangBuilder.getInstance().getString("atomlanid_10208"), MultiLangBuilder.getInstance().getString("atomlanid_10209"), MultiLangBuilder.getInstance().getString("atomlanid_10086"), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    IotStatusReporter.getInstance(FirmwareVersionActivity.this).reportEvent("ROBOT_FIRM_UPDATE_AGAIN_CONFIRM");
                    startUpdate();
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    IotStatusReporter.getInstance(FirmwareVersionActivity.this).reportEvent("ROBOT_FIRM_UPDATE_AGAIN_CANCEL");
                    // Cancel goes back to the new-version layout so the update button can be
                    // pressed again.
                    showState(2);
                }
            });
        }
    }

    private void startUpdate() {
        // Example: not charging or battery too low gives state 4, a dialog only, so the screen
        // keeps state 2 and the button stays usable.
        if (PublicModel.getInstance().isChargingWithEnoughBattery()) {
            showState(3);
            requestForcedUpdate();
        } else {
            showState(4);
        }
    }

    private void requestForcedUpdate() {
        // Sends the update request through the device client; success is not handled here because
        // progress and outcome arrive as UPDATE_RESULT pushes.
        DeviceSession.getInstance().getClient().clearCleanRecords(new ResultCallback<Object>() {
            @Override
            public void onResult(Object o) {
                //不处理
            }

            @Override
            public void onErr(int errCode, String errMsg) {
                // As in the other callbacks, only the requestCode error reports the failure event
                // and opens the error dialog.
                if (PublicModel.requestCode != errCode) return;

                IotStatusReporter.getInstance(FirmwareVersionActivity.this).reportEvent("ROBOT_FIRM_FORCED_UPDATE_FAIL_REMIND");
                getStatusColor(MultiLangBuilder.getInstance().getString("atomlanid_10237"));
            }
        });
    }

    public void back(View view) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // Result 0 equals RESULT_CANCELED.
        int res = 0;
        // Detects a running update from the text on screen, which only state 3 sets; changing that
        // text in showState changes what the caller receives.
        if (tv_curr_ver.getText().toString().equals(MultiLangBuilder.getInstance().getString("atomlanid_10141"))) {
            res = R.string.aa30_updating;
        }
        finishWithResult(res);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.update_btn) {
            IotStatusReporter.getInstance(this).reportEvent("ROBOT_FIRM_UPDATE");
            startUpdate();
        }
    }

    @Override
    public void onTimeOut(TimeOutType type, DataType data) {

    }

    @Override
    public void onRobotPush(RobotPushKind kind) {
        // Pushes can arrive after finish() has been called, so they are dropped to avoid updating
        // or opening dialogs on a closing screen.
        if (isFinishing()) {
            return;
        }
        if (kind == RobotPushKind.UPDATE_RESULT) {
            // getMapCount holds the update outcome: 0 is success, 10 and 11 open the state 4
            // dialog, and any other value asks the user to retry or cancel.
            int mapCount = PublicModel.getInstance().getMapCount();
            switch (mapCount) {
                case 0:
                    // The new version becomes the current one only when it is non-empty; otherwise
                    // the old stored version stays and is shown in state 1.
                    if (!TextUtils.isEmpty(PublicModel.getInstance().getUpdateInfo().version)) {
                        PublicModel.getInstance().setMapName(PublicModel.getInstance().getUpdateInfo().version);
                    }
                    // Clears the stored update info once it is applied.
                    PublicModel.getInstance().clearUpdateInfo();
                    showState(1);
                    break;
                case 10:
                case 11:
                    showState(4);
                    break;
                default:
                    showUpdateConfirm();
                    break;
            }
        }
    }
}
