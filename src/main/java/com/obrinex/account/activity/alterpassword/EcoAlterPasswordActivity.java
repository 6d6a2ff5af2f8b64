/*
 * Changes the account password by sending the old and new password through
 * AccountPresenter.modifyPassword, with PasswordChangeCallback handling the result. doBusiness
 * creates the presenter. initView binds the views and caps each field. initListeners then starts
 * the Rx stream that gates the confirm button and attaches the focus validator. initInputListeners
 * reads bound fields, so it must run after the ButterKnife.bind in initView. The error line is
 * written by the length filter, field taps, the focus validator and the callback, so whichever
 * writes last wins. The Rx subscription is the only resource released in destroy.
 */
package com.obrinex.account.activity.alterpassword;

import android.content.Context;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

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
import com.obrinex.base.ui.MaxLengthFilter;
import com.obrinex.base.ui.ShadowButton;
import com.obrinex.base.ui.ShadowLayout;
import com.obrinex.globalapp.multilang.inject.FieldBinding;
import com.obrinex.utils.KeyboardUtils;

import rx.Observable;
import rx.Subscription;
import com.jakewharton.rxbinding.widget.RxTextView;

/**
 * Change-password screen. The three password fields, each with its own eye toggle, share one error
 * line. Confirm stays disabled until the combined check in initInputListeners passes.
 */
public class EcoAlterPasswordActivity extends LoginRedirectActivity {
    @BindView(R2.id.actionbar)
    EcoActionBar actionBar;
    /**
     * Bound only so the TrackEvent annotation can record taps on the back area; the back action
     * itself comes from actionBar.setLeftIcon in initView.
     */
    @BindView(R2.id.fl_left_container)
    @TrackEvent(eventId = "changePassword_return_button")
    FrameLayout actionbarLeft;

    /**
     * FieldBinding names the setter ("setHint") and the localization key applied to this field, so
     * the hint follows the current language rather than a fixed string.
     */
    @BindView(R2.id.edit_old_password)
    @FieldBinding(action = "setHint", idString = "edit_old_password",
            key = "changePassword_oldPassword_placeholder")
    ClearEditText editOldPassword;
    @BindView(R2.id.edit_new_password)
    @FieldBinding(action = "setHint", idString = "edit_new_password",
            key = "changePassword_newPassword_placeholder")
    ClearEditText editNewPassword;
    @BindView(R2.id.edit_confirm_password)
    @FieldBinding(action = "setHint", idString = "edit_confirm_password",
            key = "changePassword_confirmPassword_placeholder")
    ClearEditText editConfirmPassword;
    /**
     * Its enabled state belongs to the combineLatest stream in initInputListeners; clicks reach
     * onClick through the binding class.
     */
    @BindView(R2.id.btn_confirm)
    @TrackEvent(eventId = "changePassword_confirm_button")
    @FieldBinding(idString = "btn_confirm", key = "changePassword_confirm_button")
    ShadowButton btnConfirm;

    @BindView(R2.id.shadowLayout)
    ShadowLayout shadowLayout;

    /**
     * Each eye toggle is hidden while its field is empty (see initInputListeners), and its clicks
     * go through onClick to UiUtils.showPasswordIfChecked for the matching field.
     */
    @BindView(R2.id.chk_alter_password_eye1)
    CheckBox chkOldPassword;
    @BindView(R2.id.chk_alter_password_eye2)
    CheckBox chkNewPassword;
    @BindView(R2.id.chk_alter_password_eye3)
    CheckBox chkConfirmPassword;
    /**
     * Single error line shared by the length filter, field taps, the focus validator and
     * PasswordChangeCallback.onError2.
     */
    @BindView(R2.id.tv_error)
    TextView tvError;

    /**
     * Created in doBusiness; onClick dereferences it without a null check.
     */
    private AccountPresenter presenter;
    /**
     * Kept so destroy can stop the text-change stream and release the listeners it holds.
     */
    private Subscription subscription;

    /**
     * One handler for five ids; ll_alter_password is the background layout, and a tap on it
     * dismisses input.
     */
    @OnClick({R2.id.btn_confirm, R2.id.chk_alter_password_eye1,
            R2.id.chk_alter_password_eye2, R2.id.chk_alter_password_eye3, R2.id.ll_alter_password})
    void onClick(View view) {
        // Only the old and new text are sent. The confirm field is never sent; the match with it
        // is enforced only by the button being enabled.
        if (view.getId() == R.id.btn_confirm) {
            // 确定
            presenter.modifyPassword(editOldPassword.getText().toString(), editNewPassword.getText().toString()
                    , new PasswordChangeCallback(this));
        } else if (view.getId() == R.id.chk_alter_password_eye1) { // 输入原密码
            UiUtils.showPasswordIfChecked(chkOldPassword, editOldPassword);
        } else if (view.getId() == R.id.chk_alter_password_eye2) { // 输入新密码
            UiUtils.showPasswordIfChecked(chkNewPassword, editNewPassword);
        } else if (view.getId() == R.id.chk_alter_password_eye3) { // 重复输入新密码
            UiUtils.showPasswordIfChecked(chkConfirmPassword, editConfirmPassword);
        } else if (view.getId() == R.id.ll_alter_password) { // 空白处点击取消
            // Clearing focus fires focusChangeListener with hasFocus false, so a background tap
            // also validates whichever field was being edited.
            KeyboardUtils.hideKeyboard(this);
            if (editOldPassword.isFocused()) {
                editOldPassword.clearFocus();
            }
            if (editNewPassword.isFocused()) {
                editNewPassword.clearFocus();
            }
            if (editConfirmPassword.isFocused()) {
                editConfirmPassword.clearFocus();
            }
        }
    }

    @Override
    public void destroy() {
        // Null when destroy runs before initInputListeners has assigned the subscription.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }

    @Override
    public void doBusiness(Context mContext) {
        presenter = new AccountPresenter(mContext);
    }

    @Override
    public void initExtras(Bundle bundle) {

    }

    @Override
    public View createContentView() {
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.m_account_activity_alter_password;
    }

    @Override
    public void initListeners() {
        initInputListeners();
    }

    @Override
    public void initView(View view) {
        ButterKnife.bind(this);
        // The back arrow simply finishes the activity without sending any request.
        actionBar.setLeftIcon(R.drawable.selector_actionbar_back_button,
                view1 -> finish());
        // Starts disabled. Only the combined check in initInputListeners enables it.
        btnConfirm.setEnabled(false);
        btnConfirm.setShadow(shadowLayout);

        // All three fields get the same length cap and tap-to-clear behaviour.
        setupPasswordField(editOldPassword);
        setupPasswordField(editNewPassword);
        setupPasswordField(editConfirmPassword);
    }

    private void setupPasswordField(EditText passwordField) {
        // setFilters replaces any filters already on the field. The callback shows a localized
        // error when the filter reports the 32 limit reached, and clears the line otherwise, which
        // can wipe a message the focus validator left.
        passwordField.setFilters(new InputFilter[]{new MaxLengthFilter(32,
                isReach -> {
                    if (isReach) {
                        tvError.setText(getLocalizedText("password_maximum_six"));
                    } else {
                        tvError.setText("");
                    }
                })});
        // Tapping a field clears any error so a stale message does not linger while the user
        // edits.
        passwordField.setOnClickListener(view1 -> tvError.setText(""));
    }

    @Override
    public void refreshData() {

    }

    @Override
    public void refreshLanguage() {
        actionBar.setTitle(getLocalizedText("changePassword_changePassword_text"));
    }

    private void initInputListeners() {
        // RxTextView.textChanges emits the current text on subscribe, so combineLatest evaluates
        // once immediately with the empty fields, producing false and keeping confirm disabled.
        subscription = Observable.combineLatest(RxTextView.textChanges(editOldPassword),
                RxTextView.textChanges(editNewPassword
                ), RxTextView.textChanges(editConfirmPassword),
                (oldText, newText, confirmText) -> {
                    // Length must be 6 to 32 inclusive, e.g. "abc12" (5 chars) fails and "abc123"
                    // passes.
                    boolean validOldPassword = !TextUtils.isEmpty(oldText) && oldText.length() >= 6 && oldText.length() <= 32;
                    // The new password must also equal the confirm text exactly, so the confirm
                    // length is implied by the match: new "abc123" with confirm "abc124" fails.
                    boolean validNewPassword = !TextUtils.isEmpty(newText) && newText.length() >= 6 && newText.length() <= 32 && newText.toString().equals(confirmText.toString());
                    // INVISIBLE rather than GONE keeps each toggle's space, so the layout does not
                    // shift as fields empty and fill.
                    chkOldPassword.setVisibility(TextUtils.isEmpty(oldText) ? View.INVISIBLE : View.VISIBLE);
                    chkNewPassword.setVisibility(TextUtils.isEmpty(newText) ? View.INVISIBLE : View.VISIBLE);
                    chkConfirmPassword.setVisibility(TextUtils.isEmpty(confirmText) ? View.INVISIBLE : View.VISIBLE);

                    // The combined result drives btnConfirm.setEnabled in the subscriber below.
                    return validOldPassword && validNewPassword;
                }).subscribe(aBoolean -> btnConfirm.setEnabled(aBoolean));
        // Each field gets the same listener, which branches on the view id.
        editOldPassword.setOnFocusChangeListener(focusChangeListener);
        editNewPassword.setOnFocusChangeListener(focusChangeListener);
        editConfirmPassword.setOnFocusChangeListener(focusChangeListener);
    }

    /**
     * Forwards the event to the field's own onFocusChange first so its behaviour still runs
     * alongside this validation; the error line is then set only on focus loss.
     */
    private View.OnFocusChangeListener focusChangeListener = (v, hasFocus) -> {
        if (v instanceof ClearEditText) {
            ((ClearEditText) v).onFocusChange(v, hasFocus);
        }
        // 原密码
        if (v.getId() == R.id.edit_old_password) {
            if (hasFocus) {
                tvError.setText("");
            } else {
                // Leaving the old field checks its length first and reports only the first failing
                // rule.
                if (editOldPassword.length() < 6 ||
                        editOldPassword.length() > 32) {
                    tvError.setText(getLocalizedText("changePassword_password_invalid"));
                } else {
                    // An empty new field is not flagged here, so leaving the old field with
                    // "secret1" typed and the others blank clears the error.
                    if (editNewPassword.length() > 0 && editNewPassword.length() < 6) {
                        tvError.setText(getLocalizedText("changePassword_validate_password_length_less_than_6"));
                    } else if (editNewPassword.length() > 32) {
                        tvError.setText(getLocalizedText("changePassword_validate_password_length_more_than_32"));
                    } else if (!editNewPassword.getText().toString().equals(editConfirmPassword.getText().toString())) {
                        // Mismatch between new and confirm, e.g. "abc123" against "abc12".
                        tvError.setText(getLocalizedText("changePassword_validate_password_inequality"));
                    } else if (editOldPassword.length() >= 6 &&
                            editOldPassword.length() <= 32 &&
                            editNewPassword.getText().toString().equals(editConfirmPassword.getText().toString())) {
                        // Reached only when every earlier check passed, so the error line is
                        // cleared.
                        tvError.setText("");
                    }
                }
            }
        } else if ((v.getId() == R.id.edit_new_password) || (v.getId() == R.id.edit_confirm_password)) {
            if (hasFocus) {
                tvError.setText("");
            } else {
                // 原密码
                if (editOldPassword.length() < 6 ||
                        editOldPassword.length() > 32) {
                    tvError.setText(getLocalizedText("changePassword_password_invalid"));
                } else {
                    // Unlike the old-field branch, an empty new field counts as too short here, so
                    // leaving the confirm field with new blank shows the less-than-6 message.
                    if (editNewPassword.length() < 6) {
                        tvError.setText(getLocalizedText("changePassword_validate_password_length_less_than_6"));
                    } else if (editNewPassword.length() > 32) {
                        tvError.setText(getLocalizedText("changePassword_validate_password_length_more_than_32"));
                    } else if (!editNewPassword.getText().toString().equals(editConfirmPassword.getText().toString())) {
                        tvError.setText(getLocalizedText("changePassword_validate_password_inequality"));
                    } else {
                        // All rules hold, so any earlier message is cleared.
                        tvError.setText("");
                    }
                }
            }
        }
    };

}
