/*
 * Screen for editing a robot's nickname. onCreate builds the robot from the intent extras and
 * fetches its "rename" view model, then initViews fills the edit box and hint. Save submits the
 * text, and onComplete closes the screen on a successful result or shows a timeout toast. The
 * activity is the view model's listener only between onResume and onPause, and renameState is read
 * once at creation.
 */
package com.obrinex.robot.robot.more.rename;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.obrinex.robot.R;
import com.obrinex.robot.base.BaseRobotActivity;
import com.obrinex.robot.base.CompletionCallback;
import com.obrinex.robot.analytics.RobotEventReporter;
import com.obrinex.robot.multilang.MultiLangBuilder;
import com.obrinex.robot.robotmanager.DeviceFactory;
import com.obrinex.robot.robotmanager.Robot;
import com.obrinex.robot.util.InputValidator;
import com.obrinex.robot.util.ToastUtil;
import com.obrinex.robot.view.ClearEditText;

public class RenameActivity extends BaseRobotActivity implements CompletionCallback {
    protected RenameViewModel renameVM;
    protected TextView rightTitleView;
    protected ClearEditText nameEditText;
    protected String originalName;
    protected RenameResult renameState;

    private String appLogicId4;
    protected String robotModel4;
    protected Robot robotHolder;

    protected TextWatcher nameWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Restores the normal text color on every edit.
            nameEditText.setTextColor(getResources().getColor(R.color.title_color));
            // This is true whenever the text is empty or equals originalName, and in either case
            // the hint falls back to the device name.
            if (TextUtils.isEmpty(s.toString()) ||
                    (TextUtils.isEmpty(originalName) && TextUtils.isEmpty(s.toString()))
                    || (!TextUtils.isEmpty(originalName) && originalName.equals(s.toString()))) {
                nameEditText.setHint(renameVM.getDeviceName());
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * eittext失去焦点
     */
    public void editUnFocus(View view) {
        findViewById(R.id.ll_focus).requestFocus();
    }

    void initViews() {
        nameEditText = (ClearEditText) findViewById(R.id.cet_rename_edit);
        rightTitleView = (TextView) findViewById(R.id.right);

        String name = renameVM.getDisplayName();
        // originalName is set only for a real name, so with an empty or "null" name it stays null
        // and the field starts empty.
        if (!TextUtils.isEmpty(name) && !"null".equalsIgnoreCase(name)) {
            nameEditText.setText(name);
            originalName = name;
        }

        nameEditText.setHint(name);

        nameEditText.addTextChangedListener(nameWatcher);
        nameEditText.setFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus)
                    InputValidator.hideKeyboard(nameEditText, RenameActivity.this);
            }
        });

        setTitleBar(R.id.tbv_head, "rename", "common_cancel", "common_save");
        setTextById(R.id.tv_rename_hint, "nickname_limit_hint");
        // Moves focus to the ll_focus view so the edit box does not start focused.
        editUnFocus(null);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rename_activity);

        appLogicId4 = getIntent().getStringExtra("appLogicId");
        robotModel4 = getIntent().getStringExtra("robotModel");

        robotHolder = DeviceFactory.getInstance().createRobot(this, appLogicId4, robotModel4);

        // finish() inside onCreate makes Android skip onResume and onPause, so the null renameVM
        // is never used by them.
        if (robotHolder == null) {
            finish();
            return;
        }
        renameVM = (RenameViewModel) robotHolder.getFeature().getHandler("rename");

        // Read once here and used after a successful save in onComplete.
        renameState = renameVM.getRenameState();

        initViews();
    }

    @Override
    protected void onPause() {
        renameVM.onEvent(null);
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        renameVM.onEvent(this);
    }

    public void title_left(View view) {
        finish();
    }

    /**
     * An empty field submits the device name unchanged. Otherwise the text is trimmed: " Bob "
     * becomes "Bob", while "   " trims to empty, shows a toast and submits nothing.
     */
    public void title_right(View view) {
        String inputText;
        if (TextUtils.isEmpty(nameEditText.getText().toString())) {
            inputText = renameVM.getDeviceName();
        } else {
            inputText = nameEditText.getText().toString().trim();
            if (TextUtils.isEmpty(inputText)) {
                ToastUtil.showToast(RenameActivity.this, MultiLangBuilder.getLoader().get("rename_empty"));
                return;
            }
        }
        // The dialog is dismissed only in onComplete once a result message exists.
        showLoadingDialogSafely();
        renameVM.submitNickName(this, inputText);
    }

    // 昵称设置回调
    @Override
    public void onComplete() {
        // Notifications without a result, such as those some view models send when a listener
        // registers, are ignored here and leave the dialog open.
        if (renameVM.getResultMsg() != null) {
            dismissLoadingDialog();
            if (renameVM.getResultMsg().flag) {
                // On success the stored rename result's name is passed to setNickName, which each
                // view model handles differently.
                if (renameState.isSuccess()) {
                    renameVM.setNickName(renameState.getName());
                }
                RobotEventReporter.sendDefaultEvents().sendEventNamed("ROBOT_RENAME");
                finish();
            } else {
                // Any failed result shows the timeout message, whatever the cause.
                ToastUtil.showToast(this, MultiLangBuilder.getLoader().get("hint_timeout_upload"));
            }
        }
    }
}
