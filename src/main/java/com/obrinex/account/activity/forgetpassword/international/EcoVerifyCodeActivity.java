/*
 * First step of an emailed password reset. The user enters an email address and asks for a code. A
 * successful request starts a countdown on the verify button and stores the verifyId that comes
 * back. Next then sends the address, verifyId and typed code to verifyEmailCode, and
 * VerifyCodeCallback opens the reset screen on success. A live check enables Next, a focus check
 * validates the address, and resetVerifyButton restores the verify button after a countdown ends
 * or a request fails.
 */
package com.obrinex.account.activity.forgetpassword.international;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;


import com.obrinex.account.R;
import com.obrinex.account.R2;
import com.obrinex.account.base.LoginRedirectActivity;
import com.obrinex.account.presenter.AccountPresenter;
import com.obrinex.account.utils.UiUtils;
import com.obrinex.aop.annotation.TrackEvent;
import com.obrinex.base.ui.ClearEditText;
import com.obrinex.base.ui.EcoActionBar;
import com.obrinex.base.ui.ShadowButton;
import com.obrinex.base.ui.ShadowLayout;
import com.obrinex.bigdatapoint.BigDataTracker;
import com.obrinex.econetwork.bean.SendVerifyCodeBean;
import com.obrinex.econetwork.callback.ResultCallback;
import com.obrinex.econetwork.retrofit.error.ApiError;
import com.obrinex.econetwork.retrofit.error.ErrorUtils;
import com.obrinex.globalapp.multilang.inject.FieldBinding;
import com.obrinex.utils.KeyboardUtils;
import com.obrinex.utils.ToolAlert;
import com.obrinex.utils.countdown.ButtonCountDown;
import com.jakewharton.rxbinding.view.RxView;

import java.util.concurrent.TimeUnit;
import com.jakewharton.rxbinding.widget.RxTextView;

public class EcoVerifyCodeActivity extends LoginRedirectActivity implements ButtonCountDown.OnFinishListener {
    /**
     * Serves both as the label's binding key and as the text restored after the countdown or an
     * error, so the label always comes from the same localized entry.
     */
    public static final String verifyCodeButtonKey = "iForgetPassword_getVitifyCode_button";
    @BindView(R2.id.actionbar)
    EcoActionBar actionBar;
    @TrackEvent(eventId = "iForgetPassword_next_button")
    @FieldBinding(key = "iForgetPassword_next_button", idString = "btn_next")
    @BindView(R2.id.btn_next)
    ShadowButton btnNext;
    @BindView(R2.id.tv_error)
    TextView tvError;
    @FieldBinding(key = verifyCodeButtonKey, idString = "btn_verify")
    @BindView(R2.id.btn_verify)
    Button btnVerify;
    @FieldBinding(key = "iForgetPassword_email_placeholder", idString = "edit_email", action = "setHint")
    @BindView(R2.id.edit_email)
    ClearEditText editAccount;
    @FieldBinding(key = "iForgetPassword_vertifyCode_placeholder", idString = "edit_verify_code", action = "setHint")
    @BindView(R2.id.edit_verify_code)
    ClearEditText editVerifyCode;
    @FieldBinding(key = "iForgetPassword_Reminder_text", idString = "tv_hint")
    TextView tvHint;
    @BindView(R2.id.actionbar_left)
    @TrackEvent(eventId = "iForgetPassword_nextreturn_button")
    FrameLayout actionbarLeft;
    @BindView(R2.id.shadowLayout)
    ShadowLayout shadowLayout;
    private AccountPresenter presenter;
    private ButtonCountDown countDownHelper;
    /**
     * Set only by a successful code request; until then it keeps the field default of null, which
     * Next sends as it is.
     */
    private String verifyId;
    private rx.Subscription verifySubscription;
    /**
     * Shared by both fields, but it always validates the email field, whichever field lost focus.
     * An invalid address shows the error only on focus loss; gaining focus clears it.
     */
    private View.OnFocusChangeListener focusListener = (v, hasFocus) -> {
        if (v instanceof ClearEditText) {
            final ClearEditText editText = (ClearEditText) v;
            editText.onFocusChange(v, hasFocus);
        }
        if (!hasFocus && !UiUtils.isNotEmptyAndValid(editAccount.getText().toString())) {
            tvError.setText(getLocalizedText("iForgetPassword_email_invalid"));
        } else {
            tvError.setText("");
        }
    };

    @Override
    public View createContentView() {
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.m_account_activity_forget_password_verifycode;
    }

    @Override
    public void initExtras(Bundle savedInstanceState) {

    }

    @Override
    public void initView(View view) {
        ButterKnife.bind(this);
        actionBar.setLeftIcon(R.drawable.selector_actionbar_back_button, v -> {
            finish();
        });
        findView(R.id.ll_domestic_account).setVisibility(View.GONE);
        btnNext.setShadow(shadowLayout);
        // The helper drives the countdown text on btnVerify, and the listener set next sends its
        // end to onCountDownFinished.
        countDownHelper = new ButtonCountDown(btnVerify, getLocalizedText(verifyCodeButtonKey), 300, 1);
        countDownHelper.setListener(this);
    }

    @Override
    public void initListeners() {
        // The next button is enabled once a code is entered and the account is a valid address
        verifySubscription = rx.Observable
                .combineLatest(RxTextView.textChanges(editVerifyCode).skip(1), RxTextView.textChanges(editAccount).skip(1), (first, second) -> {
                    boolean enabled = !TextUtils.isEmpty(first);
                    boolean validAccount = UiUtils.isNotEmptyAndValid(second);
                    return enabled && validAccount;
                }).subscribe(enable -> {
                    btnNext.setEnabled(enable);
                });
        editAccount.setOnFocusChangeListener(focusListener);
        editVerifyCode.setOnFocusChangeListener(focusListener);

        // throttleFirst lets only the first tap in each 3-second window through, which prevents
        // duplicate code requests.
        RxView.clicks(btnVerify).throttleFirst(3, TimeUnit.SECONDS).subscribe(v -> {
            BigDataTracker.getInstance(getContext()).track("iForgetPassword_getVitifyCode_button");
            // Clearing focus fires the focus listener before the check below repeats the same
            // address validation and returns early on failure.
            UiUtils.clearAllFocus(editAccount, editVerifyCode);
            if (!UiUtils.isNotEmptyAndValid(editAccount.getText().toString())) {
                tvError.setText(getLocalizedText("iForgetPassword_email_invalid"));
                return;
            }
            requestVerifyCode(editAccount.getText().toString());
        });
    }

    /**
     * Sends the reset code to the address. A null success body changes nothing, and the button
     * stays enabled. Otherwise it greys out and disables the button, starts the countdown, keeps
     * the verifyId and appends the address to the "sent" message.
     */
    private void requestVerifyCode(String account) {
        presenter.sendEmailResetCode(account, new ResultCallback<SendVerifyCodeBean>() {
            @Override
            public void onSuccess2(SendVerifyCodeBean beans) {
                if (beans == null) {
                    return;
                }
                btnVerify.setEnabled(false);
                btnVerify.setTextColor(ContextCompat.getColor(getContext(), R.color.color_a7a9ac));
                countDownHelper.start();
                verifyId = beans.getVerifyId();
                tvError.setText(getLocalizedText("iForgetPassword_validateCode_send") + editAccount.getText().toString());
            }

            @Override
            public void refresh(SendVerifyCodeBean beans) {

            }

            @Override
            public void onError2(ApiError error) {
                // Stops any running countdown and restores the button so the user can ask again.
                // Retryable errors go inline in tvError, and any other error is shown as a toast
                // of its log string.
                countDownHelper.cancel();
                resetVerifyButton();
                if (error.isRetryable()) {
                    tvError.setText(error.getMessage());
                } else {
                    ToolAlert.showToast(getContext(), ErrorUtils.toLogString(error));
                }
            }
        });
    }

    @Override
    public void refreshData() {
    }

    @Override
    public void refreshLanguage() {
        actionBar.setTitle(getLocalizedText("iForgetPassword_findPassword_text"));
    }

    @Override
    public void destroy() {
        // Assumes initView has run, because countDownHelper is created only there.
        countDownHelper.cancel();
        if (verifySubscription != null && !verifySubscription.isUnsubscribed()) {
            verifySubscription.unsubscribe();
        }
    }

    @Override
    public void doBusiness(Context mContext) {
        presenter = new AccountPresenter(mContext);
    }

    @OnClick({R2.id.btn_next, R2.id.ll_forget_password_verify})
    public void onClick(View v) {
        if (v.getId() == R.id.btn_next) {
            UiUtils.clearAllFocus(editAccount, editVerifyCode);
            // Clearing focus shows any address error first, then the request goes out with the
            // stored verifyId.
            presenter.verifyEmailCode(editAccount.getText().toString(), verifyId, editVerifyCode.getText().toString(), new VerifyCodeCallback(this));
        } else if (v.getId() == R.id.ll_forget_password_verify) {
            KeyboardUtils.hideKeyboard(EcoVerifyCodeActivity.this);
            if (editVerifyCode.isFocused()) editVerifyCode.clearFocus();
            if (editAccount.isFocused()) editAccount.clearFocus();
        }
    }

    /**
     * Restores the enabled state, the localized label and the active text colour, undoing what
     * onSuccess2 changed.
     */
    private void resetVerifyButton() {
        editAccount.setEnabled(true);
        btnVerify.setEnabled(true);
        btnVerify.setText(getLocalizedText(verifyCodeButtonKey));
        btnVerify.setTextColor(ContextCompat.getColor(getContext(), R.color.color_005eb8));
    }

    @Override
    public void onCountDownFinished() {
        resetVerifyButton();
    }
}
