/*
 * Second step of an emailed password reset: it takes a new password twice and submits it with the
 * serial number passed on by the verify screen. initExtras stores that serial number, and initView
 * binds the views and caps both fields at 32 characters. initListeners sets up a live check that
 * enables the confirm button, plus a focus check that writes validation messages to tvError.
 * Confirm sends the serial number and password through the AccountPresenter created in doBusiness,
 * and ResetPasswordCallback closes the screen on success. destroy drops the text-change
 * subscription.
 */
package com.obrinex.account.activity.forgetpassword.international;

import android.content.Context;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;


import com.obrinex.account.R;
import com.obrinex.account.R2;
import com.obrinex.account.base.LoginRedirectActivity;
import com.obrinex.account.presenter.AccountPresenter;
import com.obrinex.account.utils.UiUtils;
import com.obrinex.base.ui.ClearEditText;
import com.obrinex.base.ui.EcoActionBar;
import com.obrinex.base.ui.ShadowButton;
import com.obrinex.base.ui.ShadowLayout;
import com.obrinex.globalapp.multilang.inject.FieldBinding;
import com.obrinex.utils.KeyboardUtils;
import com.jakewharton.rxbinding.widget.RxTextView;

public class EcoResetPasswordActivity extends LoginRedirectActivity {

    @BindView(R2.id.actionbar)
    EcoActionBar actionBar;
    @FieldBinding(key = "iForgetPassword_newPassword_placeholder", idString = "edit_password", action = "setHint")
    @BindView(R2.id.edit_password)
    ClearEditText editPassword;
    @FieldBinding(key = "iForgetPassword_confirmPassword_placeholder", idString = "edit_confirm_password", action = "setHint")
    @BindView(R2.id.edit_confirm_password)
    ClearEditText editConfirmPassword;
    @FieldBinding(key = "iForgetPassword_confirm_button", idString = "btn_confirm")
    @BindView(R2.id.btn_confirm)
    ShadowButton btnConfirm;
    @BindView(R2.id.chk_cfm_pwd_eye)
    CheckBox chkConfirmPassword;
    @BindView(R2.id.chk_pwd_eye)
    CheckBox chkPassword;
    @BindView(R2.id.tv_error)
    TextView tvError;
    @BindView(R2.id.shadowLayout)
    ShadowLayout shadowLayout;
    private AccountPresenter presenter;
    /**
     * Serial number read from the "serialNo" extra and sent unchanged with the new password; it
     * stays null if the extra is absent.
     */
    private String serialNo;
    private rx.Subscription passwordSubscription;
    /**
     * Shared by both password fields. On focus loss it checks the first field's length, then
     * whether it equals the confirm field, and shows only the first failure: "abc" gives the
     * less-than-6 message, while "secret1" against "secret2" gives the inequality message. It
     * checks the first field whichever field lost focus. Gaining focus clears the message so it
     * does not stay up while the user types.
     */
    private View.OnFocusChangeListener focusListener = (v, hasFocus) -> {
        if (v instanceof ClearEditText) {
            ClearEditText editText = (ClearEditText) v;
            // Hands the event to the field's own onFocusChange before the validation below runs.
            editText.onFocusChange(v, hasFocus);
        }
        if (!hasFocus) {
            if (editPassword.length() < 6) {
                tvError.setText(getLocalizedText("iForgetPassword_validate_password_length_less_than_6"));
            } else if (editPassword.length() > 32) {
                tvError.setText(getLocalizedText("iForgetPassword_validate_password_length_more_than_32"));
            } else if (!editPassword.getText().toString().equals(editConfirmPassword.getText().toString())) {
                tvError.setText(getLocalizedText("iForgetPassword_validate_password_inequality"));
            } else {
                tvError.setText("");
            }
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
        return R.layout.m_account_activity_forget_password_reset;
    }

    @Override
    public void initExtras(Bundle savedInstanceState) {
        // The key matches the extra that VerifyCodeCallback puts before it starts this screen.
        this.serialNo = savedInstanceState.getString("serialNo");
    }

    @Override
    public void initView(View view) {
        ButterKnife.bind(this);
        actionBar.setLeftIcon(R.drawable.selector_actionbar_back_button, v -> {
            finish();
        });
        // The filter stops input past 32 characters, the same upper bound used by the enable check
        // and the focus check.
        editPassword.setFilters(new InputFilter[]{new InputFilter.LengthFilter(32)});
        editConfirmPassword.setFilters(new InputFilter[]{new InputFilter.LengthFilter(32)});
        btnConfirm.setShadow(shadowLayout);
    }

    @Override
    public void initListeners() {
        // The confirm button is enabled only for a 6-32 character password entered identically twice
        passwordSubscription = rx.Observable
                .combineLatest(RxTextView.textChanges(editPassword), RxTextView.textChanges(editConfirmPassword), (pwd1, pwd2) -> {
                    // combineLatest fires once both fields have emitted, and textChanges emits the
                    // current text on subscribe, so this runs straight away with empty fields;
                    // that leaves the button disabled and both eye toggles hidden. "secret1" typed
                    // twice returns true, while "secret1" and "secret" returns false.
                    boolean enabled = !TextUtils.isEmpty(pwd1) && pwd1.length() >= 6 && pwd1.length() <= 32;

                    boolean same = pwd1.toString().equals(pwd2.toString());
                    // Each eye toggle is visible only while its own field holds text.
                    chkPassword.setVisibility(TextUtils.isEmpty(pwd1) ? View.INVISIBLE : View.VISIBLE);
                    chkConfirmPassword.setVisibility(TextUtils.isEmpty(pwd2) ? View.INVISIBLE : View.VISIBLE);
                    return enabled && same;
                }).subscribe(enable -> {
                    btnConfirm.setEnabled(enable);
                });
        editPassword.setOnFocusChangeListener(focusListener);
        editConfirmPassword.setOnFocusChangeListener(focusListener);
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
        // Unsubscribing stops the combiner from touching views after teardown.
        if (passwordSubscription != null && !passwordSubscription.isUnsubscribed()) {
            passwordSubscription.unsubscribe();
        }
    }

    @Override
    public void doBusiness(Context mContext) {
        presenter = new AccountPresenter(mContext);
    }

    @OnClick({R2.id.chk_pwd_eye, R2.id.chk_cfm_pwd_eye, R2.id.btn_confirm, R2.id.ll_forget_password})
    public void onClick(View v) {
        if (v.getId() == R.id.chk_pwd_eye) {
            UiUtils.showPasswordIfChecked(chkPassword, editPassword);
        } else if (v.getId() == R.id.chk_cfm_pwd_eye) {
            UiUtils.showPasswordIfChecked(chkConfirmPassword, editConfirmPassword);
        } else if (v.getId() == R.id.btn_confirm) {
            String password = editPassword.getText().toString();
            // The button is enabled only after the live check passes, so at this point the
            // password is 6-32 characters long and matches the confirm field.
            presenter.setPassword(serialNo, password, new ResetPasswordCallback(this));
        } else if (v.getId() == R.id.ll_forget_password) {
            // A tap on the background container hides the keyboard. Clearing focus fires the focus
            // listener, so the validation message appears without a further tap.
            KeyboardUtils.hideKeyboard(EcoResetPasswordActivity.this);
            if (editPassword.isFocused()) editPassword.clearFocus();
            if (editConfirmPassword.isFocused()) editConfirmPassword.clearFocus();
        }
    }
}
