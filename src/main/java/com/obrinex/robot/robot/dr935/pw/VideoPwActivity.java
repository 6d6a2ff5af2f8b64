/*
 * Shows a four-digit password screen that guards the robot's live video, driven by the pwKind
 * extra and a step counter. Kind 0 verifies and then opens AIVideoActivitiy. Kind 1 adds a
 * password with a confirming second entry. Kind 2 verifies the current password, then takes and
 * confirms a new one, and kind 3 verifies and returns the code as the result. Each completed entry
 * goes to handleSubmit, which either advances step locally or sends a VideoPwAction to the robot.
 * Back steps back one entry and closes from the first, and the forget link requests a reset and
 * opens PwResetActivity.
 */
package com.obrinex.robot.robot.dr935.pw;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.obrinex.robot.R;
import com.obrinex.robot.analytics.RobotEventReporter;
import com.obrinex.robot.base.BaseRobotActivity;
import com.obrinex.robot.map.cache.ApiCallback;
import com.obrinex.robot.multilang.MultiLangBuilder;
import com.obrinex.robot.robot.dr935.video.AIVideoActivitiy;
import com.obrinex.robot.robotdata.ecoprotocol.AbstractEcoRobot;
import com.obrinex.robot.robotdata.ecoprotocol.api.BaseRespBody;
import com.obrinex.robot.robotdata.ecoprotocol.api.RespHeader;
import com.obrinex.robot.robotdata.ecoprotocol.data.VideoPwAction;
import com.obrinex.robot.robotdata.ecoprotocol.data.VideoPwState;
import com.obrinex.robot.robotmanager.DeviceFactory;
import com.obrinex.robot.robotmanager.Robot;
import com.obrinex.robot.util.ToastUtil;
import com.obrinex.robot.view.TilteBarView;
import com.obrinex.robot.view.dialog.MessageDialog;
import com.tuo.customview.VerificationCodeView;

public class VideoPwActivity extends BaseRobotActivity {
    private VerificationCodeView codeView;
    private TilteBarView titleBar;
    private TextView subtitleView;
    private TextView errorView;
    private TextView forgetView;
    private View loadingView;

    // 0: verify before opening the video, 1: add, 2: modify, 3: verify and return a result
    private int pwKind = 0;
    /**
     * Index of the current entry in the flow. It is only 0 for kinds 0 and 3, 0 to 1 for kind 1
     * and 0 to 2 for kind 2, and updateStepUi reads it to pick the prompt.
     */
    private int step = 0;

    /**
     * Code that passed the verify call; sent as the current password with the mod action.
     */
    private String verifiedCode = null;
    /**
     * Holds the verified code after verifyCurrentPassword, then the first entry of a new code in
     * kinds 1 and 2. finishWithResult returns whatever it holds.
     */
    private String pendingCode = null;

    private AbstractEcoRobot robot;

    /**
     * Steps back one entry and redraws the prompts, or closes the screen when already at the first
     * entry. The back key and the title bar's left action both use it.
     */
    private void initRobot() {
        if (step < 1) {
            finish();
            return;
        } else {
            step--;
            updateStepUi();
        }
    }

    @Override
    public void onBackPressed() {
        initRobot();
    }

    /**
     * On a 0 code it opens PwResetActivity while this screen stays open beneath it. Any other
     * code, or a failure, shows the same submit-failure toast.
     */
    private void requestPasswordReset() {
        showLoadingDialogSafely();
        robot.resetLiveLaunchPwd(new ApiCallback<VideoPwState>() {
            @Override
            public void onSuccess(RespHeader header, BaseRespBody<VideoPwState> body) {
                // The loading overlay is hidden first on every outcome.
                dismissLoadingDialog();
                if (!"0".equalsIgnoreCase(body.getCode())) {
                    ToastUtil.showMessage(VideoPwActivity.this, MultiLangBuilder.getLoader().getString("askfor_submit_fail"));
                    return;
                }
                Intent intent = new Intent(VideoPwActivity.this, PwResetActivity.class);
                intent.putExtra("robotModel", robotModel);
                intent.putExtra("appLogicId", appLogicId);
                startActivity(intent);
            }

            @Override
            public void onFail(int errno, String error) {
                dismissLoadingDialog();
                ToastUtil.showMessage(VideoPwActivity.this, MultiLangBuilder.getLoader().getString("askfor_submit_fail"));
            }
        });
    }

    private void openAiVideoActivity() {
        Intent intent = new Intent(this, AIVideoActivitiy.class);
        intent.putExtra("robotModel", robotModel);
        intent.putExtra("appLogicId", appLogicId);
        startActivity(intent);
    }

    public void title_left(View v) {
        initRobot();
    }

    private void setupTexts() {
        ((TextView)findViewById(R.id.tv_forget)).setText(MultiLangBuilder.getLoader().getString("robotlanid_10249"));
        ((TextView)findViewById(R.id.tv_err)).setText(MultiLangBuilder.getLoader().getString("robotlanid_10227"));
    }

    /**
     * Reads the extras and resolves the robot. It returns false, and the caller then finishes,
     * when there is no robot or when no password entry is needed; in the latter cases it first
     * opens AIVideoActivitiy.
     */
    private boolean initFromIntent() {
        appLogicId = getIntent().getStringExtra("appLogicId");
        robotModel = getIntent().getStringExtra("robotModel");
        pwKind = getIntent().getIntExtra("video_pw_kind", 0);

        Robot robot = DeviceFactory.getInstance().createRobot(this, appLogicId, robotModel);
        if (robot == null) {
            return false;
        }
        this.robot = (AbstractEcoRobot) robot;

        // Only DR_935 uses this password screen; any other logic id goes straight to the video.
        if (!"DR_935".equals(appLogicId)) {
            openAiVideoActivity();
            return false;
        }

        // Only kind 0 can skip the entry, when VideoPwManager reports that no check is needed; the
        // other kinds always proceed.
        if (pwKind == 0
                && !VideoPwManager.forRobot(this.robot).isNeedCheckPwd(this)) {
            openAiVideoActivity();
            return false;
        }
        // Restarts the flow at the first entry, which matters when onNewIntent reuses this
        // activity.
        step = 0;
        return true;
    }

    /**
     * Picks the prompt for pwKind and step, and hides any earlier error. The forget link is
     * visible only while an existing password is entered: kinds 0 and 3, and step 0 of kind 2.
     */
    private void updateStepUi() {
        switch (pwKind) {
        case 1:
            if (step == 0) {
                subtitleView.setText(MultiLangBuilder.getLoader().getString("robotlanid_10226"));
                errorView.setVisibility(View.GONE);
            } else {
                subtitleView.setText(MultiLangBuilder.getLoader().getString("robotlanid_10235"));
                errorView.setVisibility(View.GONE);
            }
            forgetView.setVisibility(View.GONE);
            break;
        case 2:
            if (step == 0) {
                subtitleView.setText(MultiLangBuilder.getLoader().getString("robotlanid_10238"));
                errorView.setVisibility(View.GONE);
                forgetView.setVisibility(View.VISIBLE);
            } else if (1 == step) {
                subtitleView.setText(MultiLangBuilder.getLoader().getString("robotlanid_10239"));
                errorView.setVisibility(View.GONE);
                forgetView.setVisibility(View.GONE);
            } else if (2 == step) {
                subtitleView.setText(MultiLangBuilder.getLoader().getString("robotlanid_10240"));
                errorView.setVisibility(View.GONE);
                forgetView.setVisibility(View.GONE);
            }
            break;
        case 3:
        case 0:
            subtitleView.setText(MultiLangBuilder.getLoader().getString("robotlanid_10226"));
            errorView.setVisibility(View.GONE);
            forgetView.setVisibility(View.VISIBLE);
            break;
        }
    }

    /**
     * Unknown kinds fall through to the default verify title.
     */
    private void updateTitle() {
        titleBar.setLeftText(MultiLangBuilder.getLoader().getString("common_cancel"));
        switch (pwKind) {
        case 1:
            titleBar.setTitle(MultiLangBuilder.getLoader().getString("robotlanid_10234"));
            break;
        case 2:
            titleBar.setTitle("修改密码");
            break;
        case 3:
        case 0:
        default:
            titleBar.setTitle(MultiLangBuilder.getLoader().getString("robotlanid_10225"));
            break;
        }
    }

    private void initViews() {
        titleBar = findViewById(R.id.titlebarview);
        subtitleView = findViewById(R.id.tv_subtitle);
        errorView = findViewById(R.id.tv_err);
        loadingView = findViewById(R.id.rl_loading_dialog);
        forgetView = findViewById(R.id.tv_forget);
        forgetView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends an analytics event before requesting the reset.
                RobotEventReporter.sendDefaultEvents().sendEventNamed("ROBOT_PASSWORD_RESET");
                requestPasswordReset();
            }
        });
        codeView = findViewById(R.id.icv);
        codeView.setInputCompleteListener(new VerificationCodeView.InputCompleteListener() {
            @Override
            public void inputComplete() {
                // An earlier error line is hidden as soon as another entry completes.
                if (View.GONE != errorView.getVisibility()) {
                    errorView.setVisibility(View.GONE);
                }
                // Only a full four-character entry is submitted. handleSubmit and the calls it
                // makes read the input synchronously, so clearing afterwards does not change what
                // was sent, and it empties the field for the next entry.
                if (4 == codeView.getInputContent().length()) {
                    handleSubmit();
                    codeView.clearInputContent();
                }
            }

            @Override
            public void deleteContent() {
            }
        });
    }

    /**
     * The code travels as the action string of the result Intent: the new password for kinds 1 and
     * 2, or the verified one for kind 3.
     */
    private void finishWithResult() {
        setResult(Activity.RESULT_OK, new Intent(pendingCode));
        finish();
    }

    private void showKeyboardDelayed() {
        // Posted on the edit text with a 100 ms delay. Focus is requested before showSoftInput so
        // the keyboard attaches to that field.
        codeView.getEditText().postDelayed(new Runnable() {
            @Override
            public void run() {
                codeView.getEditText().requestFocus();
                InputMethodManager imm = (InputMethodManager) getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(codeView.getEditText(), InputMethodManager.SHOW_IMPLICIT);
            }
        }, 100);
    }

    /**
     * Reached only in kinds 1 and 2 when the confirmation differs from pendingCode. Confirming
     * steps back to the entry of the new code and reopens the keyboard; for example, kind 2 goes
     * from step 2 to step 1.
     */
    private void showMismatchDialog() {
        showDialog(MultiLangBuilder.getLoader().getString("robotlanid_10237"),
                MultiLangBuilder.getLoader().getString("common_known"),
                new MessageDialog.OnDialogButtonListener() {
                    @Override
                    public void onClick() {
                        step--;
                        updateStepUi();
                        showKeyboardDelayed();
                    }
                });
    }

    /**
     * Returns true whenever success is true, so callers show the error line only on failure. On
     * success, kind 0 opens the video and closes, kind 2 moves from step 0 to step 1, and kind 3
     * returns pendingCode as the result.
     */
    private boolean handleVerifyResult(boolean success) {
        if (success) {
            switch (pwKind) {
            case 0:
                openAiVideoActivity();
                finish();
                break;
            case 2:
                step++;
                updateStepUi();
                break;
            case 3:
                finishWithResult();
                break;
            }
            return true;
        }
        return false;
    }

    private void sendPwAction(final String action, final String currentCode) {
        showLoadingDialogSafely();
        // The confirmed entry is read from the field now, before the caller clears it. currentCode
        // is null for add and the verified code for mod.
        VideoPwAction pwAction = new VideoPwAction(action, currentCode, codeView.getInputContent());
        robot.setLiveLaunchPwd(pwAction, new ApiCallback<VideoPwAction>() {
            @Override
            public void onSuccess(RespHeader header, BaseRespBody<VideoPwAction> body) {
                dismissLoadingDialog();
                // A 0 response code means success.
                if (finishIfSuccess(action, "0".equalsIgnoreCase(body.getCode()))) {
                    return;
                } else {
                    ToastUtil.showToast(VideoPwActivity.this, MultiLangBuilder.getLoader().getString("hint_timeout_upload"));
                }
            }

            @Override
            public void onFail(int errorCode, String errorMsg) {
                dismissLoadingDialog();
                // Error code 30010 is also handled as success, as in verifyCurrentPassword.
                if (finishIfSuccess(action, errorCode == 30010)) {
                    return;
                } else {
                    ToastUtil.showToast(VideoPwActivity.this, MultiLangBuilder.getLoader().getString("hint_timeout_upload"));
                }
            }
        });
    }

    /**
     * Both fields take the entered code before the request, so kind 3's result and kind 2's later
     * mod action can use it. The verify action sends no current code.
     */
    private void verifyCurrentPassword() {
        showLoadingDialogSafely();
        verifiedCode = codeView.getInputContent();
        pendingCode = verifiedCode;
        VideoPwAction verifyAction = new VideoPwAction("verify", null, codeView.getInputContent());
        robot.setLiveLaunchPwd(verifyAction, new ApiCallback<VideoPwAction>() {
            @Override
            public void onSuccess(RespHeader header, BaseRespBody<VideoPwAction> body) {
                dismissLoadingDialog();
                if (handleVerifyResult("0".equalsIgnoreCase(body.getCode()))) {
                    return;
                }
                errorView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFail(int errorCode, String errorMsg) {
                dismissLoadingDialog();
                // Error 10004 shows the timeout toast instead of the wrong-password line and
                // leaves the step unchanged.
                if (errorCode == 10004) {
                    ToastUtil.showToast(VideoPwActivity.this, MultiLangBuilder.getLoader().getString("hint_timeout_upload"));
                    return;
                }
                // 30010 counts as a successful verification; any other error shows the error line.
                if (handleVerifyResult(errorCode == 30010)) {
                    return;
                }
                errorView.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Routes a completed entry by kind and step; an unknown kind or step does nothing.
     */
    private void handleSubmit() {
        switch (pwKind) {
        case 0:
        case 3:
            verifyCurrentPassword();
            break;
        case 1:
            if (step == 0) {
                // The first entry of a new password is only stored; nothing is sent until a second
                // entry matches it.
                pendingCode = codeView.getInputContent();
                step++;
                updateStepUi();
            } else {
                // The comparison ignores case.
                if (codeView.getInputContent().equalsIgnoreCase(pendingCode)) {
                    sendPwAction("add", null);
                } else {
                    showMismatchDialog();
                }
            }
            break;
        case 2:
            if (step == 0) {
                verifyCurrentPassword();
            } else if (1 == step) {
                pendingCode = codeView.getInputContent();
                step++;
                updateStepUi();
            } else if (2 == step) {
                if (codeView.getInputContent().equalsIgnoreCase(pendingCode)) {
                    sendPwAction("mod", verifiedCode);
                } else {
                    showMismatchDialog();
                }
            }
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_pw);
        initViews();
        if (!initFromIntent()) {
            finish();
            return;
        }
        // Title, texts and prompts depend on pwKind, so they are applied only after initFromIntent
        // has read it.
        updateTitle();
        setupTexts();
        updateStepUi();

        // The keyboard opens automatically for the first entry.
        showKeyboardDelayed();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);

        if (!initFromIntent()) {
            finish();
            return;
        }
        updateTitle();
        updateStepUi();
    }

    @Override
    public void showLoadingDialogSafely() {
        loadingView.setVisibility(View.VISIBLE);
    }

    @Override
    public void dismissLoadingDialog() {
        loadingView.setVisibility(View.GONE);
    }

    /**
     * On success it shows the added message for add, or the changed message for any other action,
     * then returns the result. It returns false so the caller can show a toast on failure.
     */
    private boolean finishIfSuccess(final String action, boolean success) {
        if (success) {
            ToastUtil.showToast(this,
                    MultiLangBuilder.getLoader().getString(action.equals("add") ? "robotlanid_10351"
                            : "robotlanid_10352"));
            finishWithResult();
            return true;
        }
        return false;
    }
}
