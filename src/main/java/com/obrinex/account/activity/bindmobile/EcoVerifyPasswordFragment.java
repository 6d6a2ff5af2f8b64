/*
 * Checks the user's current password as the first identity step. Each keystroke clears the error,
 * shows the eye toggle when there is text, and enables confirm only when the field is not empty.
 * Confirm, or the keyboard's done action, encrypts the password and sends it through
 * PasswordCheckPresenter. A correct answer passes the returned serial number to the host. A wrong
 * password or a retryable error shows in tvError; other errors show as a toast. The fragment
 * reaches its host only through SerialNoCallback and SmsVerifyListener, taken in onAttach when the
 * context implements them, and the SMS link asks the host to switch to code verification.
 */
package com.obrinex.account.activity.bindmobile;

import android.content.Context;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;


import com.obrinex.account.R;
import com.obrinex.account.presenter.PasswordCheckPresenter;
import com.obrinex.account.utils.LocalizerFragment;
import com.obrinex.account.utils.UiUtils;
import com.obrinex.base.ui.ClearEditText;
import com.obrinex.base.ui.ShadowButton;
import com.obrinex.bigdatapoint.BigDataEvent;
import com.obrinex.econetwork.bean.CheckPasswordBean;
import com.obrinex.econetwork.callback.ResultCallback;
import com.obrinex.econetwork.retrofit.error.ApiError;
import com.obrinex.globalapp.multilang.inject.FieldBinding;
import com.obrinex.globalapp.multilang.language.LanguageHelper;
import com.obrinex.utils.KeyboardUtils;
import com.obrinex.utils.ToolAlert;
import com.obrinex.utils.security.PasswordEncryptor;
import com.jakewharton.rxbinding.widget.RxTextView;
import org.aspectj.lang.JoinPoint;

public class EcoVerifyPasswordFragment extends Fragment {

    @BindView(4904)
    @FieldBinding(action = "setHint", idString = "password_et", key = "binding_password_placeholder")
    ClearEditText passwordEt;
    @BindView(4728)
    CheckBox chkPwdEye;
    @BindView(5026)
    TextView tvError;
    @BindView(4705)
    @FieldBinding(idString = "btn_confirm", key = "binding_next_newmobile")
    ShadowButton btnConfirm;
    @BindView(4968)
    TextView smsVerifyBtn;

    Unbinder unbinder;
    PasswordCheckPresenter verifyPresenter;
    /**
     * Null when the host does not implement the interface, so every call site checks before use.
     */
    SerialNoCallback navigator;
    SmsVerifyListener smsVerifyListener;

    /**
     * Creates the fragment with an empty argument bundle; it needs no input.
     */
    public static EcoVerifyPasswordFragment newInstance() {
        Bundle args = new Bundle();
        EcoVerifyPasswordFragment fragment = new EcoVerifyPasswordFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Each interface is checked on its own, so a host can implement either one, both or
        // neither.
        if (context instanceof SerialNoCallback) {
            navigator = (SerialNoCallback) context;
        }
        if (context instanceof SmsVerifyListener) {
            smsVerifyListener = (SmsVerifyListener) context;
        }
    }

    @OnClick({4728, 4968})
    void onClick(View view){
        // One handler serves two views, and the clicked view's id picks the branch.
        if (view.getId() == R.id.chk_pwd_eye) {
            UiUtils.showPasswordIfChecked(chkPwdEye, passwordEt);
        } else if (view.getId() == R.id.smsVerifyBtn) {
            BigDataEvent.newBuilder(this.getContext())
                    .setEventId("CHANGEPHONE_VERIFYCODE_TAB")
                    .send();
            if (smsVerifyListener != null) {
                smsVerifyListener.onSmsVerifyRequested();
            }
        }
    }

    @OnClick(4705)
    void onConfirmClick() {
        BigDataEvent.newBuilder(this.getContext())
                .setEventId("CHANGEPHONE_SETTINGPHONE_BUTTON")
                .send();
        UiUtils.clearAllFocus(passwordEt);
        KeyboardUtils.hideSoftInput(getActivity());

        // The text is encrypted with PasswordEncryptor before it is handed to the presenter. The
        // answer arrives in the callback below.
        verifyPresenter.checkPassword(PasswordEncryptor.encrypt(passwordEt.getEditableText().toString()), new ResultCallback<CheckPasswordBean>() {
            @Override
            public void onSuccess2(CheckPasswordBean result) {
                // If the password is correct but no navigator is attached, nothing visible
                // happens.
                if (result.isCorrect()) {
                    if (navigator != null) {
                        navigator.onSerialNoReceived(result.getSerialNo());
                    }
                } else {
                    tvError.setText(LanguageHelper.getTranslation("changePassword_password_invalid"));
                }
            }

            @Override
            public void onError2(ApiError error) {
                // Retryable errors stay inline under the field; any other error becomes a toast.
                if (error.isRetryable()) {
                    tvError.setText(error.getMessage());
                } else {
                    ToolAlert.showToast(getContext(), error.getMessage());
                }
            }

            @Override
            public void refresh(CheckPasswordBean object) {
            }
        });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created once per fragment instance, before any view exists, so it is ready for the first
        // confirm click. It receives the host activity as its context.
        verifyPresenter = new PasswordCheckPresenter(getActivity());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.m_account_fragment_verify_password, container, false);
        // Views are bound here and unbound in onDestroyView, so the view fields hold values only
        // between those two points.
        unbinder = ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // smsVerifyBtn has no FieldBinding annotation, unlike passwordEt and btnConfirm, so its
        // text is set in this callback.
        LocalizerFragment.bindWithCallback(this, view, () -> {
            smsVerifyBtn.setText(LanguageHelper.getTranslationOrDefault("binding_verify_vitifyCode", "验证码验证"));
        });
        // Caps the input at 32 characters.
        passwordEt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(32)});
        // Setting this listener replaces ClearEditText's own focus handling, so the event is
        // forwarded to it first. Gaining focus also clears any old error.
        passwordEt.setOnFocusChangeListener((v, hasFocus) -> {
            if (v instanceof ClearEditText) {
                ((ClearEditText) v).onFocusChange(v, hasFocus);
            }
            if (hasFocus) {
                tvError.setText("");
            }
        });
        // A done action on an empty field is consumed without submitting, which matches the
        // disabled confirm button. Returning true stops any further handling of the action.
        passwordEt.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                if (!TextUtils.isEmpty(passwordEt.getText())) {
                    onConfirmClick();
                }
                return true;
            }
            return false;
        });
        // Example: text "" disables confirm and hides the eye toggle; text "a" enables confirm and
        // shows the toggle. Both cases also clear tvError.
        RxTextView.textChanges(passwordEt)
                .doOnNext(password -> updatePasswordState(this, password, null))
                .map(TextUtils::isEmpty)
                .subscribe(isEmpty -> {
                    btnConfirm.setEnabled(!isEmpty);
                });
    }

    /**
     * Static, with the fragment passed in explicitly; the call above passes null for joinPoint.
     */
    static final void updatePasswordState(EcoVerifyPasswordFragment fragment, CharSequence password, JoinPoint joinPoint) {
        fragment.tvError.setText("");
        // INVISIBLE rather than GONE keeps the toggle's space, so the layout does not shift as the
        // field fills or empties.
        fragment.chkPwdEye.setVisibility(TextUtils.isEmpty(password) ? View.INVISIBLE : View.VISIBLE);
    }

    /**
     * Implemented by the host activity to switch from password entry to SMS code verification.
     */
    public interface SmsVerifyListener {
        void onSmsVerifyRequested();
    }
}
