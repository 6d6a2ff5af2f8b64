/*
 * Shows the setting that turns silent (automatic) firmware updates on or off for the current
 * robot, plus an entry that opens the update check. onCreate gets the "robot_info" handler from
 * the robot session and uses it both as the view model and as the callback controller. It fills
 * the switch from the cached "CALCED_ota" entry, builds the views, then asks the robot for fresh
 * status while a loading dialog is shown. Results arrive through onEvent and onError:
 * "GET_SILENCE" reads the cached OTA data into the switch again, and a failed "SET_SILENCE" flips
 * the switch back without sending the reverted value.
 */
package com.obrinex.robot.robot.more.robotinfo.ota;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import com.obrinex.robot.R;
import com.obrinex.robot.base.BaseRobotActivity;
import com.obrinex.robot.multilang.MultiLangBuilder;
import com.obrinex.robot.robot.more.robotinfo.RobotInfoCallback;
import com.obrinex.robot.robot.more.robotinfo.RobotInfoListener;
import com.obrinex.robot.robot.more.robotinfo.RobotInfoViewModel;
import com.obrinex.robot.robot.module.update.UpdateDialogManager;
import com.obrinex.robot.robotdata.ecoprotocol.data.OTA;
import com.obrinex.robot.robotmanager.Robot;
import com.obrinex.robot.util.ToastUtil;
import com.obrinex.robot.view.MoreItemView;
import com.obrinex.robot.view.TilteBarView;

public class FirmwareSilenceUpdateActivity extends BaseRobotActivity implements RobotInfoListener {
    protected RobotInfoViewModel robotInfo;
    protected RobotInfoCallback robotInfoController;

    /**
     * Last known silent-update state: an autoSwitch value of 1 gives true, any other number gives
     * false, and a null field keeps the value held before.
     */
    protected boolean silenceEnabled;
    // Set when the switch is reverted in code, so that change is not sent to the robot.
    protected boolean ignoreSwitchChange;

    protected Switch silenceSwitch;

    protected void initViews() {
        TilteBarView titleBar = findViewById(R.id.tbv_head);
        titleBar.setTitle(MultiLangBuilder.getLoader().getString("firmware_version"));

        MoreItemView checkUpdate = findViewById(R.id.miv_checkupdate);
        TextView silenceTitle = findViewById(R.id.tv_silencename);
        TextView silenceSummary = findViewById(R.id.tv_silencetip);
        silenceSwitch = findViewById(R.id.st_silence);
        // While an update is pending, the version text is blanked and a dot is shown in its place.
        if (robotInfo.hasUpdate()) {
            checkUpdate.setRightText("");
            checkUpdate.setDotVisiable(View.VISIBLE);
        } else {
            checkUpdate.setRightText(robotInfo.getVersion());
            checkUpdate.setDotVisiable(View.INVISIBLE);
        }

        checkUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new UpdateDialogManager(FirmwareSilenceUpdateActivity.this).notifyUpdateStatus(false);
            }
        });

        silenceSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Changes made while the loading dialog is up are dropped, so the setChecked in
                // showSilenceStatus, which runs before the dialog is dismissed, is not sent back
                // to the robot.
                if (FirmwareSilenceUpdateActivity.this.isLoadingDialogShowing()) {
                    return;
                }

                if (ignoreSwitchChange) {
                    FirmwareSilenceUpdateActivity.this.ignoreSwitchChange = false;
                    return;
                }

                // A user toggle shows the loading dialog and sends the new value; the outcome
                // comes back later as an event, or as onError with "SET_SILENCE".
                FirmwareSilenceUpdateActivity.this.showLoadingDialogSafely();
                FirmwareSilenceUpdateActivity.this.silenceEnabled = isChecked;
                FirmwareSilenceUpdateActivity.this.robotInfoController.setSilenceUpdate(isChecked);
            }
        });
        checkUpdate.setLeftText(MultiLangBuilder.getLoader().getString("robotlanid_10190"));
        silenceTitle.setText(MultiLangBuilder.getLoader().getString("robotlanid_10191"));
        silenceSummary.setText(MultiLangBuilder.getLoader().getString("robotlanid_10192"));
    }

    protected void loadSilenceStatus() {
        showLoadingDialogSafely();
        robotInfoController.onUpdate();
    }

    protected void showSilenceStatus() {
        findViewById(R.id.ll_content).setVisibility(View.VISIBLE);
        // Reads the same cached OTA entry as onCreate; if the entry or its autoSwitch is null, the
        // switch shows the value held before.
        OTA ota = (OTA) this.robotSession.getDataStore().get("CALCED_ota");
        if (ota != null && ota.getAutoSwitch() != null) {
            silenceEnabled = ota.getAutoSwitch().intValue() == 1;
        }
        silenceSwitch.setChecked(silenceEnabled);
        dismissLoadingDialog();
    }

    @Override
    public void onComplete() {
    }

    @Override
    public void onEvent(String event) {
        // Any other event, including a successful set, only closes the dialog and leaves the
        // switch where the user put it.
        if ("GET_SILENCE".equals(event)) {
            showSilenceStatus();
        } else {
            dismissLoadingDialog();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_silence);

        Robot robot = this.robotSession;
        if (robot == null) {
            finish();
            return;
        }

        robotInfo = (RobotInfoViewModel) robot.getFeature().getHandler("robot_info");
        // Registers this screen as the listener; onResume registers it again so events reach this
        // screen after another screen has been in front.
        robotInfo.onEvent(this);
        // The same handler object also serves as the controller; if it is null, the screen closes
        // before any view is set up.
        robotInfoController = (RobotInfoCallback) robotInfo;

        if (robotInfoController == null) {
            finish();
        } else {
            OTA ota = (OTA) robot.getDataStore().get("CALCED_ota");
            if (ota != null && ota.getAutoSwitch() != null) {
                silenceEnabled = ota.getAutoSwitch().intValue() == 1;
            }
            initViews();
            loadSilenceStatus();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        this.robotInfo.onEvent(this);
    }

    public void title_left(View view) {
        finish();
    }

    @Override
    public void onError(String event, int error, String errorMsg) {
        dismissLoadingDialog();
        if ("GET_SILENCE".equals(event)) {
            showTimeoutDialog();
        } else if ("SET_SILENCE".equals(event)) {
            // Reverting with setChecked fires the change listener once. The flag makes that call
            // clear itself and return instead of sending the old value. The dialog is dismissed
            // first, so the loading check in the listener does not catch the revert instead.
            ignoreSwitchChange = true;
            silenceSwitch.setChecked(!silenceSwitch.isChecked());
            ToastUtil.show(this, MultiLangBuilder.getLoader().getString("hint_timeout_upload"));
        }
    }
}
