/*
 * Sets a new password during phone-based password recovery, using the serial number passed in the
 * extras. An RxJava stream over both text fields turns the confirm button on only when the
 * password length passes the check and both entries match. A focus listener shared by the two
 * fields writes the first failing rule to the error line when a field loses focus. Confirm sends
 * the password and serial number through the presenter that doBusiness created. destroy
 * unsubscribes the stream that initListeners started, and initListeners relies on the views that
 * initView bound.
 */
package com.obrinex.account.activity.setpassword;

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
import com.obrinex.base.ui.MaxLengthFilter;
import com.obrinex.base.ui.ShadowButton;
import com.obrinex.base.ui.ShadowLayout;
import com.obrinex.bigdatapoint.BigDataTracker;
import com.obrinex.econetwork.callback.ResultCallback;
import com.obrinex.econetwork.retrofit.error.ApiError;
import com.obrinex.econetwork.retrofit.error.ErrorUtils;
import com.obrinex.globalapp.multilang.inject.FieldBinding;
import com.obrinex.utils.KeyboardUtils;
import com.obrinex.utils.ToolAlert;

import rx.Observable;
import rx.Subscription;
import com.jakewharton.rxbinding.widget.RxTextView;

/**
 * Des：手机找回密码-设置新密码
 *
 */

public class EcoSetPasswordActivity extends LoginRedirectActivity {


    @BindView(R2.id.actionbar)
    EcoActionBar actionBar;
    @BindView(R2.id.edit_password)
    @FieldBinding(key = "setPassword_password_placeholder", action = "setHint", idString = "edit_password")
    ClearEditText editPassword;
    @BindView(R2.id.edit_confirm_password)
    @FieldBinding(key = "setPassword_confirmPassword_placeholder", action = "setHint", idString = "edit_confirm_password")
    ClearEditText editConfirmPassword;
    @BindView(R2.id.btn_confirm)
    @FieldBinding(key = "setPassword_confirm_button", idString = "btn_confirm")
    ShadowButton btnConfirm;
    @BindView(R2.id.tv_error)
    TextView tvError;
    @BindView(R2.id.chk_pwd_eye)
    CheckBox chkPassword;
    @BindView(R2.id.chk_cfm_pwd_eye)
    CheckBox chkConfirmPassword;
    @BindView(R2.id.shadowLayout)
    ShadowLayout shadowLayout;

    /**
     * Taken from the extras unchanged and sent with the new password, and it is the only value
     * from the previous screen that this activity uses.
     */
    private String serialNo;
    /**
     * Kept so destroy can stop the combined text stream, which otherwise keeps updating the button
     * and eye icons.
     */
    private Subscription subscription;
    private AccountPresenter presenter;

    @Override
    public void initExtras(Bundle extras) {
        serialNo = extras.getString("serialNo");
    }

    @Override
    public View createContentView() {
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.m_account_activity_set_password;
    }

    @Override
    public void doBusiness(Context mContext) {
        presenter = new AccountPresenter(mContext);
    }

    @Override
    public void initView(View mainView) {
        ButterKnife.bind(this);
        // Back closes the screen at once, with no check for text already typed.
        actionBar.setLeftIcon(R.drawable.selector_actionbar_back_button, v -> onBackClick());
        // 密码最多32位，超出时提示
        editPassword.setFilters(new InputFilter[]{new MaxLengthFilter(32,
                hasFocus -> {
                    // The filter hands this callback a flag, where true shows the length limit
                    // message and false empties the error line. A false can therefore also wipe a
                    // message left by the focus listener.
                    if (hasFocus) {
                        tvError.setText(getLocalizedText("password_maximum_six"));
                    } else {
                        tvError.setText("");
                    }
                }
        )});
        // 清除报错信息.
        editPassword.setOnClickListener(v -> onClearErrorClick());
        // The confirm field gets a plain 32-character cap with no message, unlike the password
        // field.
        editConfirmPassword.setFilters(new InputFilter[]{new InputFilter.LengthFilter(32)});
        btnConfirm.setShadow(shadowLayout);
    }

    @Override
    public void initListeners() {
        initInputListeners();
    }

    @OnClick({R2.id.btn_confirm, R2.id.chk_pwd_eye, R2.id.chk_cfm_pwd_eye, R2.id.ll_set_password})
    void OnClick(View view) {
        if (view.getId() == R.id.btn_confirm) {
            // Only the first field's text is sent. Agreement with the confirm field is enforced
            // through the button's enabled state set in initInputListeners.
            presenter.setNewPassword(editPassword.getText().toString(), serialNo, new ResultCallback<Void>() {
                @Override
                public void onSuccess(Void data) {
                    BigDataTracker.getInstance(getContext()).track("setPasswordByPhone_success");
                    ToolAlert.showToast(getContext(), getLocalizedText("setPassword_success"));
                    getContext().finish();
                }

                @Override
                public void onError(ApiError error) {
                    // Retryable errors appear inline so the user can correct and resubmit, while
                    // other errors appear as a toast with the error's log text.
                    if (error.isRetryable()) {
                        tvError.setText(error.getMessage());
                    } else {
                        ToolAlert.showToast(getContext(), ErrorUtils.toLogString(error));
                    }
                }

                @Override
                public void refresh(Void data) {
                }
            });

        } else if (view.getId() == R.id.chk_pwd_eye) {
            UiUtils.showPasswordIfChecked(chkPassword, editPassword);
        } else if (view.getId() == R.id.chk_cfm_pwd_eye) {
            UiUtils.showPasswordIfChecked(chkConfirmPassword, editConfirmPassword);
        }else if (view.getId() == R.id.ll_set_password) {
            //隐藏软键盘
            KeyboardUtils.hideKeyboard(this);
            // 失焦
            if (editPassword.isFocused()) {
                editPassword.clearFocus();
            }
            // 失焦
            if (editConfirmPassword.isFocused()) {
                editConfirmPassword.clearFocus();
            }
        }
    }

    @Override
    public void refreshData() {

    }

    @Override
    public void refreshLanguage() {
        actionBar.setTitle(getLocalizedText("setPassword_setPassword_text"));
    }

    @Override
    public void destroy() {
        // The null check covers a destroy that comes before initListeners created the
        // subscription.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }

    /**
     * Forwards the event to the ClearEditText's own focus handling and then validates. Whichever
     * field lost focus, the checks are short length, long length, then mismatch, and only the
     * first failure is shown. For example, a password "abc" reports the short-length message even
     * when the confirm field also holds "abc". Gaining focus clears the error.
     */
    private View.OnFocusChangeListener focusChangeListener = (v, hasFocus) -> {
        if (v instanceof ClearEditText) {
            ((ClearEditText) v).onFocusChange(v, hasFocus);
        }

        if (!hasFocus) {
            if (editPassword.length() < 6) {
                tvError.setText(getLocalizedText("setPassword_validate_password_length_less_than_6"));
            } else if (editPassword.length() > 32) {
                tvError.setText(getLocalizedText("setPassword_validate_password_length_more_than_32"));
            } else if (!editPassword.getText().toString().equals(editConfirmPassword.getText().toString())) {
                tvError.setText(getLocalizedText("setPassword_validate_password_inequality"));
            } else {
                tvError.setText("");
            }
        } else {
            tvError.setText("");
        }
    };

    private void initInputListeners() {
        // combineLatest emits only once both fields have emitted, and RxTextView emits each
        // field's current text on subscription, so the button state is set right away. The
        // combiner also shows each eye checkbox only while its field is non-empty. For example,
        // "secret12" against "secret1" gives false and disables confirm.
        subscription = Observable.combineLatest(
                RxTextView.textChanges(editPassword),
                RxTextView.textChanges(editConfirmPassword),
                (pwd, cfmPwd) -> {
                    boolean lengthValid = UiUtils.isLengthInRange(pwd);
                    boolean match = pwd.toString().equals(cfmPwd.toString());
                    chkPassword.setVisibility(TextUtils.isEmpty(pwd) ? View.INVISIBLE : View.VISIBLE);
                    chkConfirmPassword.setVisibility(TextUtils.isEmpty(cfmPwd) ? View.INVISIBLE : View.VISIBLE);
                    return lengthValid && match;
                }).subscribe(enabled -> btnConfirm.setEnabled(enabled));

        // One shared listener means leaving either field re-checks the same rules against both
        // values.
        editPassword.setOnFocusChangeListener(focusChangeListener);
        editConfirmPassword.setOnFocusChangeListener(focusChangeListener);
    }

    private void onBackClick() {
        finish();
    }

    /**
     * Tapping the password field clears any shown error before the user types again.
     */
    private void onClearErrorClick() {
        tvError.setText("");
    }
}
