/*
 * Switches the robot between the PLAN and RANDOM clean modes with a single switch, kept in step
 * with the device through the session's clean_path handler. onCreate registers as that handler's
 * CompletionCallback and asks for the current mode. Each outcome comes back through onComplete,
 * which reads the handler's state code and updates the switch, a dialog or a toast. While a water
 * box is reported attached, the switch cannot be toggled and a hint dialog appears instead.
 */
package com.obrinex.robot.robot.more.cleanpath;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.collection.ArrayMap;

import com.obrinex.robot.R;
import com.obrinex.robot.analytics.RobotEventReporter;
import com.obrinex.robot.base.BaseRobotActivity;
import com.obrinex.robot.base.CompletionCallback;
import com.obrinex.robot.multilang.MultiLangBuilder;
import com.obrinex.robot.util.Logger;
import com.obrinex.robot.util.ToastUtil;
import com.obrinex.robot.view.dialog.MessageDialog;
import com.obrinex.robot.atmobot.iot.CleanMode;
import com.suke.widget.SwitchButton;

public class CleanPathActivity extends BaseRobotActivity implements CompletionCallback {
    private CleanPathModel presenter;
    private LinearLayout parentLayout;
    private TextView funNameView;
    private TextView funHintView;
    private SwitchButton toggleButton;
    private ProgressBar progressBar;
    /**
     * Last mode the device confirmed, true for PLAN; it changes only in updateSwitch.
     */
    private boolean cleanModeOn;
    /**
     * True while a request is in flight; toggles are ignored meanwhile.
     */
    private boolean switchLoading;

    private TextView floorTips;
    private TextView floorTips2;
    private TextView floorTips3;

    private boolean waterBoxAttached;//水箱

    private void initRobot() {
        String waterBoxInfo = (String) robotSession.getDataStore().get("WaterBoxInfo");
        // Only the exact string "1" marks the water box attached; a missing value leaves the
        // switch usable.
        if (!TextUtils.isEmpty(waterBoxInfo) && "1".equals(waterBoxInfo)) {
            waterBoxAttached = true;
        } else {
            waterBoxAttached = false;
        }
    }

    private void initViews() {
        parentLayout = findViewById(R.id.parent);
        funNameView = findViewById(R.id.fun_name);
        funHintView = findViewById(R.id.fun_hint);
        funNameView = findViewById(R.id.fun_name);
        funNameView = findViewById(R.id.fun_name);
        funNameView = findViewById(R.id.fun_name);
        progressBar = findViewById(R.id.progressBar);
        toggleButton = findViewById(R.id.toggle_btn);

        floorTips = findViewById(R.id.floor_tips);
        floorTips2 = findViewById(R.id.floor_tips2);
        floorTips3 = findViewById(R.id.floor_tips3);

        funNameView.setText(MultiLangBuilder.getInstance().getText("clean_floor_mode"));
        funHintView.setText(MultiLangBuilder.getInstance().getText("clean_floor_mode_hint"));
        floorTips.setText(MultiLangBuilder.getInstance().getText("clean_floor_mode_tips"));
        floorTips2.setText(MultiLangBuilder.getInstance().getText("clean_floor_mode_tips2"));
        floorTips3.setText(MultiLangBuilder.getInstance().getText("clean_floor_mode_tips3"));

        setTitleTextById(R.id.tbv_head, "clean_path");
    }


    private void showCloseMopDialog() {
        MessageDialog dialog = new MessageDialog(this);
        dialog.setContentText(MultiLangBuilder.getInstance().getText("hint_close_mop_mode"));
        dialog.setCancelButton(MultiLangBuilder.getInstance().getText("common_known"), new MessageDialog.OnDialogButtonListener() {
            @Override
            public void onClick() {

            }
        });
        dialog.show();
    }

    private void bindListeners() {
        // Returning true consumes every touch so the switch never toggles, and the dialog opens
        // once per gesture, on ACTION_UP; returning false hands the touch on to the switch.
        toggleButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (waterBoxAttached) {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        showCloseMopDialog();
                    }
                    return true;
                } else {
                    return false;
                }
            }
        });

        // The setChecked call in updateSwitch also lands here, but cleanModeOn already equals
        // isChecked then, so nothing is sent. A user toggle differs from it, so the opposite of
        // the confirmed mode is requested: with cleanModeOn false, switching on sends PLAN.
        toggleButton.setOnCheckedChangeListener((view, isChecked) -> {
            if (!switchLoading && cleanModeOn != isChecked) {
                showLoading(true);
                changeCleanMode(!cleanModeOn);
            }

        });
    }

    /**
     * true requests PLAN and false requests RANDOM, each followed by a ROBOT_CLEANMODE_CHANGE
     * event with a fixed clean_model label for that mode.
     */
    private void changeCleanMode(boolean isProper) {
        showLoadingDialogSafely();
        showLoading(true);

        if (isProper) {
            presenter.setCleanMode(CleanMode.PLAN);

            ArrayMap<String, String> params = new ArrayMap<>();
            params.put("clean_model", "弓字形");
            RobotEventReporter.sendDefaultEvents().sendRobotEvent("ROBOT_CLEANMODE_CHANGE", params);
        } else {
            presenter.setCleanMode(CleanMode.RANDOM);

            ArrayMap<String, String> params = new ArrayMap<>();
            params.put("clean_model", "随机");
            RobotEventReporter.sendDefaultEvents().sendRobotEvent("ROBOT_CLEANMODE_CHANGE", params);
        }
    }

    private void updateSwitch(boolean checked) {
        parentLayout.setVisibility(View.VISIBLE);
        showLoading(false);
        // Assigned before setChecked so the checked-change listener sees no difference and sends
        // nothing.
        cleanModeOn = checked;
        toggleButton.setChecked(checked);
    }

    /**
     * Runs after each handler state change, including once right after registration with state 0,
     * which matches no case.
     */
    @Override
    public void onComplete() {
        Logger.info("CleanPathActivity", "=== refreshUI== " + presenter.getState() + "===");
        switch (presenter.getState()) {
            case CleanPathVM.STATE_MODE_GETED:
                dismissLoadingDialog();
                // The switch is checked only for PLAN; a null or RANDOM cached mode leaves it off.
                updateSwitch(presenter.getCleanMode() == CleanMode.PLAN);
                break;
            case CleanPathVM.STATE_GET_TIMEOUT:
                dismissLoadingDialog();
                showTimeoutDialog();
                break;
            case CleanPathVM.STATE_UPLOAD_TIMEOUT:
                dismissLoadingDialog();
                ToastUtil.showToast(this, MultiLangBuilder.getInstance().getText("hint_timeout_upload"));
                // Restores the last confirmed mode, undoing the user's toggle on screen.
                updateSwitch(cleanModeOn);
                break;
            case CleanPathVM.STATE_MODE_SETED:
                dismissLoadingDialog();
                // A set always asks for the opposite of cleanModeOn, so success flips it.
                updateSwitch(!cleanModeOn);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.more_v1_activity_cleanpath);
        // Without a session, no views are bound and no request is made.
        if (robotSession == null) return;
        presenter = (CleanPathVM) robotSession.getFeature().getHandler("clean_path");
        initViews();
        bindListeners();

        showLoadingDialogSafely();
        initRobot();
        // Registering before requestWorkMode lets the reply and its timeout reach onComplete;
        // registering also clears the handler's earlier state and cached mode.
        presenter.onEvent(this);
        presenter.requestWorkMode();
    }

    public void showLoading(boolean show) {
        switchLoading = show;
        // INVISIBLE keeps the switch's space, so the row does not shift while the progress bar
        // shows.
        progressBar.setVisibility(show ? View.VISIBLE : View.GONE);
        toggleButton.setVisibility(show ? View.INVISIBLE : View.VISIBLE);
    }

    public void title_left(View v) {
        this.finish();
    }
}
