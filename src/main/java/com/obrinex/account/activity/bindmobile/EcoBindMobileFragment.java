/*
 * Drives a screen where the user enters a mobile number with a country calling code, requests an
 * SMS code, and submits a phone bind. The arguments set the mode: with neither login parameter
 * present it only binds a phone, otherwise the bind is part of a password or third-party login. A
 * successful code request stores the returned verify id and starts a 60-second countdown that
 * locks the number field, and confirming needs both a valid number and that id. When the server
 * reports the number is already in use, a dialog lets the user go on through a second request
 * path. Validation, SMS and bind failures all write to one error text view and to the shared
 * errorState.
 */
package com.obrinex.account.activity.bindmobile;

import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.jakewharton.rxbinding.view.RxView;


import com.obrinex.account.R;
import com.obrinex.account.presenter.AccountBindPresenter;
import com.obrinex.account.presenter.AccountPresenter;
import com.obrinex.account.utils.ActivityNavigator;
import com.obrinex.account.utils.AccountNotifier;
import com.obrinex.account.utils.LocalizerFragment;
import com.obrinex.account.utils.PhoneUtils;
import com.obrinex.account.utils.UiUtils;
import com.obrinex.base.ui.ClearEditText;
import com.obrinex.base.ui.ShadowButton;
import com.obrinex.bigdatapoint.BigDataEvent;
import com.obrinex.bigdatapoint.BigDataTracker;
import com.obrinex.common_ui.ui.IosDialog;
import com.obrinex.econetwork.bean.BindMobileBean;
import com.obrinex.econetwork.bean.LoginBindMobileBean;
import com.obrinex.econetwork.bean.LoginParams;
import com.obrinex.econetwork.bean.SendVerifyCodeBean;
import com.obrinex.econetwork.bean.ThirdLoginParams;
import com.obrinex.econetwork.bean.UserLoginBean;
import com.obrinex.econetwork.callback.ResultCallback;
import com.obrinex.econetwork.retrofit.error.ApiError;
import com.obrinex.econetwork.retrofit.error.ErrorUtils;
import com.obrinex.globalapp.multilang.inject.FieldBinding;
import com.obrinex.globalapp.multilang.language.LanguageHelper;
import com.obrinex.route.router.Router;
import com.obrinex.utils.KeyboardUtils;
import com.obrinex.utils.ToolAlert;
import com.obrinex.utils.countdown.ButtonCountDown;
import com.obrinex.utils.PreferenceUtils;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import com.jakewharton.rxbinding.widget.RxTextView;

public class EcoBindMobileFragment extends Fragment {

    private Unbinder unbinder;
    @BindView(4735)
    ConstraintLayout containerCl;
    @BindView(4871)
    EditText mobileEt;
    @BindView(5058)
    ClearEditText verifyCodeEt;
    @BindView(4960)
    Button sendVerifyCodeBtn;
    @BindView(5026)
    TextView tvError;
    @FieldBinding(idString = "btn_confirm", key = "common_binding_confirm")
    @BindView(4705)
    ShadowButton btnConfirm;
    @FieldBinding(idString = "bind_prompt_tv", key = "noBound_mobile_alert")
    TextView bindPromptTv;

    private AccountPresenter smsPresenter;
    private AccountBindPresenter loginPresenter;

    /**
     * True only when both login parameter arguments are null. It picks the analytics event ids,
     * the SMS type and which bind request is sent.
     */
    private boolean isBindPhoneMode;
    private LoginParams loginParams;
    private ThirdLoginParams thirdLoginParams;
    private ButtonCountDown verifyCodeCountDown;
    private static final int SEND_SMS_PERIOD = 60;
    /**
     * Filled from a successful SMS response. It stays null until then, and validateVerifyId blocks
     * confirmation while it is empty.
     */
    private String verifyId;
    @BindView(4869)
    TextView mobileAreaNoTv;
    /**
     * The combined text-change stream that enables the confirm button; it is unsubscribed in
     * onDestroyView.
     */
    private Subscription inputSubscription;
    /**
     * Holds one of the ERROR_STATE constants. The focus listeners compare it by equality to decide
     * whether gaining focus should clear the message.
     */
    private int errorState = 0;
    private static final int ERROR_STATE_NONE = 0;
    private static final int ERROR_STATE_MOBILE = 1;
    private static final int ERROR_STATE_VERIFY = 2;
    private static final int ERROR_STATE_API = 4;

    public static final String VERIFY_CODE_BUTTON_KEY = "dQuickLogin_getVitifyCode_button";

    /**
     * Passing null for both parameters puts the fragment in bind-only mode (see onCreate).
     */
    public static EcoBindMobileFragment newInstance(LoginParams loginParams, ThirdLoginParams thirdLoginParams) {
        Bundle args = new Bundle();
        EcoBindMobileFragment fragment = new EcoBindMobileFragment();
        args.putParcelable("loginParams", loginParams);
        args.putParcelable("thirdLoginParams", thirdLoginParams);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments every field keeps its default, so isBindPhoneMode stays false.
        if (getArguments() != null) {
            loginParams = getArguments().getParcelable("loginParams");
            thirdLoginParams = getArguments().getParcelable("thirdLoginParams");
            isBindPhoneMode = (loginParams == null && thirdLoginParams == null);
        }
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.m_account_fragment_bind_mobile, container, false);
        // The returned Unbinder nulls the bound view fields when onDestroyView calls it.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Listeners are detached, and the countdown and subscription stopped, before unbind()
        // nulls the views they would otherwise touch after the view is gone.
        mobileEt.setOnFocusChangeListener(null);
        verifyCodeEt.setOnFocusChangeListener(null);
        if (verifyCodeCountDown != null) {
            verifyCodeCountDown.cancel();
        }
        if (inputSubscription != null) {
            inputSubscription.unsubscribe();
        }
        unbinder.unbind();
    }

    @OnClick(4735)
    public void onContainerClick(View view) {
        // A tap on the background closes the keyboard and drops focus. Dropping focus from
        // mobileEt also runs its validation listener.
        KeyboardUtils.hideSoftInput(getActivity(), view);
        UiUtils.clearAllFocus(mobileEt, verifyCodeEt);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Hints and the button label are set again whenever the localizer invokes this callback.
        LocalizerFragment.bindWithCallback(this, view, () -> {
            mobileEt.setHint(LanguageHelper.getTranslationOrDefault("input_mobileNumber", "请输入手机号"));
            verifyCodeEt.setHint(LanguageHelper.getTranslationOrDefault("dQuickLogin_vertifyCode_placeholder", "请输入验证码"));
            sendVerifyCodeBtn.setText(LanguageHelper.getTranslation(VERIFY_CODE_BUTTON_KEY));
        });
        smsPresenter = new AccountPresenter(getContext());
        loginPresenter  = new AccountBindPresenter(getContext());
        // The countdown drives sendVerifyCodeBtn's label for SEND_SMS_PERIOD seconds. When it
        // finishes, the listener restores the same state as resetSendCodeButton.
        verifyCodeCountDown = new ButtonCountDown(sendVerifyCodeBtn, LanguageHelper.getTranslation(VERIFY_CODE_BUTTON_KEY), SEND_SMS_PERIOD, 1);
        verifyCodeCountDown.setOnFinishListener(() -> {
            mobileEt.setEnabled(true);
            sendVerifyCodeBtn.setEnabled(true);
            sendVerifyCodeBtn.setText(LanguageHelper.getTranslation(VERIFY_CODE_BUTTON_KEY));
            sendVerifyCodeBtn.setTextColor(ContextCompat.getColor(getContext(), R.color.color_005eb8));
        });
        initSendCodeButton();
        // Caps the typed number at 20 characters.
        mobileEt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
        initInputListeners();
        mobileEt.requestFocus();
        // Sets the area code that validateMobileInput and every request read from mobileAreaNoTv.
        initMobileAreaNo();
    }

    private void initInputListeners() {
        // The button is enabled only while both fields are non-empty. For example, mobile "138"
        // with an empty code gives false. RxTextView emits the current text on subscribe, so the
        // button state is right from the start.
        inputSubscription = Observable.combineLatest(
                RxTextView.textChanges(mobileEt),
                RxTextView.textChanges(verifyCodeEt),
                (mobile, verifyCode) -> !TextUtils.isEmpty(verifyCode) && !TextUtils.isEmpty(mobile))
        .subscribe(enabled -> btnConfirm.setEnabled(enabled));

        // The listener forwards to ClearEditText's own focus handling first. Losing focus
        // validates the number, and gaining focus clears any of the three error states.
        mobileEt.setOnFocusChangeListener((v, hasFocus) -> {
            ((ClearEditText) v).onFocusChange(v, hasFocus);
            if (!hasFocus) {
                validateMobileInput();
            } else if (errorState == ERROR_STATE_MOBILE ||
                    errorState == ERROR_STATE_VERIFY ||
                    errorState == ERROR_STATE_API) {
                clearError();
            }
        });
        // Only verify and API errors are cleared here, so a number error stays visible while the
        // user types the code.
        verifyCodeEt.setOnFocusChangeListener((v, hasFocus)-> {
            ((ClearEditText) v).onFocusChange(v, hasFocus);
            if (hasFocus && (errorState == ERROR_STATE_VERIFY ||
                    errorState == ERROR_STATE_API)) {
                clearError();
            }
        });
        // The keyboard's Done action submits the form through the same click path as the confirm
        // button.
        verifyCodeEt.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                UiUtils.clearAllFocus(mobileEt, verifyCodeEt);
                KeyboardUtils.hideKeyboard(getActivity());
                btnConfirm.performClick();
                return true;
            }
            return false;
        });
    }

    private void initSendCodeButton() {
        // throttleFirst ignores further clicks for 3 seconds after one passes through. The event
        // is logged before validation, so it also records invalid numbers.
        RxView.clicks(sendVerifyCodeBtn)
                .throttleFirst(3L, TimeUnit.SECONDS)
                .subscribe(v -> {
                    BigDataEvent.newBuilder(getContext())
                            .setEventId(isBindPhoneMode ? "BINDINGPHONE_GETVITIFYCODE_BUTTON" : "LOGIN_BINDINGPHONE_GETVITIFYCODE_BUTTON")
                            .addParam("phone", mobileEt.getText().toString())
                            .send();
                    UiUtils.clearAllFocus(mobileEt, verifyCodeEt);
                    // On failure validateMobileInput has already set the error text, so only the
                    // keyboard is closed here.
                    if (!validateMobileInput()) {
                        KeyboardUtils.hideKeyboard(getActivity());
                    } else {
                        requestVerifyCode();
                    }
                });
    }

    private void requestVerifyCode() {
        String smsType = isBindPhoneMode ? "SMS_BIND_MOBILE" : "SMS_LOGIN_BIND_MOBILE";
        smsPresenter.sendSmsCode(mobileAreaNoTv.getText().toString(), mobileEt.getText().toString(), smsType, new ResultCallback<SendVerifyCodeBean>() {
            @Override
            public void onSuccess(SendVerifyCodeBean data) {
                // A null mobileEt means the views were unbound before the response arrived, so
                // nothing is updated.
                if (data == null || mobileEt == null) {
                    return;
                }
                // The number field stays locked until the countdown ends, so the code that was
                // sent matches the number on screen.
                mobileEt.setEnabled(false);
                sendVerifyCodeBtn.setEnabled(false);
                sendVerifyCodeBtn.setTextColor(ContextCompat.getColor(getContext(), R.color.color_a7a9ac));
                verifyCodeCountDown.start();
                verifyId = data.getVerifyId();
                clearError();
            }

            @Override
            public void onError(ApiError error) {
                if (mobileEt == null) {
                    return;
                }
                // Retryable errors appear inline as a number error; all others appear as a toast.
                verifyCodeCountDown.cancel();
                resetSendCodeButton();
                if (error.isRetryable()) {
                    showError(ERROR_STATE_MOBILE, error.getMessage());
                } else {
                    ToolAlert.showToast(getContext(), ErrorUtils.toLogString(error));
                }
            }

            @Override
            public void refresh(SendVerifyCodeBean data) {}
        });
    }

    private void resetSendCodeButton() {
        mobileEt.setEnabled(true);
        sendVerifyCodeBtn.setEnabled(true);
        sendVerifyCodeBtn.setText(LanguageHelper.getTranslation(VERIFY_CODE_BUTTON_KEY));
        sendVerifyCodeBtn.setTextColor(ContextCompat.getColor(getContext(), R.color.color_005eb8));
    }

    private boolean validateMobileInput() {
        // First an empty check, then a format check that also uses the selected area code. Each
        // failure sets ERROR_STATE_MOBILE with its own message key.
        String mobile = mobileEt == null ? "" : mobileEt.getText().toString();
        if (TextUtils.isEmpty(mobile)) {
            showErrorKey(ERROR_STATE_MOBILE, "mobile_noInput_error");
            return false;
        } else if (!PhoneUtils.isValidPhone(mobileAreaNoTv.getText().toString(), mobileEt.getText().toString())) {
            showErrorKey(ERROR_STATE_MOBILE, "dQuickLogin_mobile_format_error");
            return false;
        } else {
            return true;
        }
    }

    /**
     * An empty id means no code request has succeeded yet.
     */
    private boolean validateVerifyId() {
        if (TextUtils.isEmpty(verifyId)) {
            showErrorKey(ERROR_STATE_VERIFY, "dQuickLogin_validCode_error");
            return false;
        }
        return true;
    }

    @OnClick(4705)
    public void onConfirmClicked(View v) {
        BigDataEvent.newBuilder(getContext())
                .setEventId(isBindPhoneMode ? "BINDINGPHONE_BINDING_BUTTON" : "LOGIN_BINDINGPHONE_BINDING_BUTTON")
                .send();
        // The && short-circuits, so the verify id is checked only when the number passes.
        if (validateMobileInput() && validateVerifyId()) {
            submitBind();
        }
    }

    /**
     * The first submit of each mode; confirmUnbind holds the second path used after the dialog.
     */
    private void submitBind() {
        if (isBindPhoneMode) {
            bindPhoneOnly();
        } else {
            bindLoginPhone();
        }
    }

    // Called after the user confirms the dialog about the already bound account
    private void confirmUnbind() {
        if (isBindPhoneMode) {
            submitBindMobile();
        } else {
            loginBindPhone();
        }
    }

    /**
     * Retryable request errors are shown inline as ERROR_STATE_API; the rest become toasts.
     */
    private void showRequestError(ApiError error) {
        if (error.isRetryable()) {
            showError(ERROR_STATE_API, error.getMessage());
        } else {
            ToolAlert.showToast(getContext(), ErrorUtils.toLogString(error));
        }
    }

    /**
     * The callback can arrive after the fragment has left its activity, so success stops if
     * getActivity() is null.
     */
    private void submitBindMobile() {
        loginPresenter.unbindMobile(
                mobileAreaNoTv.getText().toString(),
                mobileEt.getText().toString(),
                verifyId,
                verifyCodeEt.getText().toString(),
                new ResultCallback<Void>() {
            @Override
            public void onSuccess(Void data) {
                if (getActivity() == null) {
                    return;
                }
                BigDataEvent.newBuilder(getContext())
                        .setEventId("BINDINGPHONE_BINDING_SUCCESS")
                        .addParam("phone_country", mobileAreaNoTv.getText().toString())
                        .send();
                ToolAlert.showToast(getContext(), LanguageHelper.getTranslationOrDefault("common_binding_success", "绑定成功"));
                getActivity().finish();
            }

            @Override
            public void onError(ApiError error) {
                showRequestError(error);
            }

            @Override
            public void refresh(Void data) {}
        });
    }

    /**
     * A registered number opens the dialog with isOneToTwo false. Otherwise the bind is logged and
     * the activity closes.
     */
    @SuppressWarnings("unchecked")
    private void bindPhoneOnly() {
        loginPresenter.bindMobile(
                mobileAreaNoTv.getText().toString(),
                mobileEt.getText().toString(),
                verifyId,
                verifyCodeEt.getText().toString(),
                new ResultCallback<BindMobileBean>() {
            @Override
            public void onSuccess(BindMobileBean data) {
                if (data.hasRegistered()) {
                    showUnbindDialog(data.getAlertMsg(), data.getTipMsg(), false);
                } else {
                    BigDataEvent.newBuilder(getContext())
                            .setEventId("BINDINGPHONE_BINDING_SUCCESS")
                            .addParam("phone_country", mobileAreaNoTv.getText().toString())
                            .send();
                    ToolAlert.showToast(getContext(), LanguageHelper.getTranslationOrDefault("common_binding_success", "绑定成功"));
                    if (getActivity() != null) {
                        getActivity().finish();
                    }
                }
            }

            @Override
            public void onError(ApiError error) {
                showRequestError(error);
            }

            @Override
            public void refresh(BindMobileBean data) {}
        });
    }

    /**
     * Third-party parameters win when both are set. If both are null, no request is sent.
     */
    @SuppressWarnings("unchecked")
    private void loginBindPhone() {
        ResultCallback<UserLoginBean> resultCallback = new ResultCallback<UserLoginBean>() {
            @Override
            public void onSuccess(UserLoginBean data) {
                BigDataEvent.newBuilder(getContext())
                        .setEventId("LOGIN_BINDINGPHONE_BINDING_SUCCESS")
                        .addParam("phone_country", mobileAreaNoTv.getText().toString())
                        .send();
                // The login result is saved before onBindSuccess notifies and navigates.
                saveUserLogin(data);
                onBindSuccess();
            }

            @Override
            public void onError(ApiError error) {
                showRequestError(error);
            }

            @Override
            public void refresh(UserLoginBean data) {}
        };
        if (thirdLoginParams != null) {
            loginPresenter.LoginThird(
                    thirdLoginParams,
                    verifyId,
                    verifyCodeEt.getText().toString(),
                    mobileAreaNoTv.getText().toString(),
                    mobileEt.getText().toString(),
                    resultCallback);
        } else if (loginParams != null) {
            loginPresenter.passwordLogin(
                    loginParams,
                    verifyId,
                    verifyCodeEt.getText().toString(),
                    mobileAreaNoTv.getText().toString(),
                    mobileEt.getText().toString(),
                    resultCallback);
        }
    }

    /**
     * The dialog opens when the number is registered or a same-type account exists, and
     * hasSameTypeAccount alone decides the UNBINDTWO events. For example, registered=true and
     * sameType=false logs the UNBINDONE events.
     */
    private void bindLoginPhone() {
        ResultCallback<LoginBindMobileBean> resultCallback = new ResultCallback<LoginBindMobileBean>() {
            @Override
            public void onSuccess(LoginBindMobileBean data) {
                if (data.hasRegistered() || data.hasSameTypeAccount()) {
                    showUnbindDialog(data.getAlertMsg(), data.getTipMsg(), data.hasSameTypeAccount());
                } else {
                    BigDataEvent.newBuilder(getContext())
                            .setEventId("LOGIN_BINDINGPHONE_BINDING_SUCCESS")
                            .addParam("phone_country", mobileAreaNoTv.getText().toString())
                            .send();
                    // On this path the login data sits inside the bind response.
                    saveUserLogin(data.getBindResponse());
                    onBindSuccess();
                }
            }

            @Override
            public void onError(ApiError error) {
                showRequestError(error);
            }

            @Override
            public void refresh(LoginBindMobileBean data) {}
        };
        if (thirdLoginParams != null) {
            loginPresenter.bindMobileThirdLogin(
                    thirdLoginParams,
                    verifyId,
                    verifyCodeEt.getText().toString(),
                    mobileAreaNoTv.getText().toString(),
                    mobileEt.getText().toString(),
                    resultCallback);
        } else if (loginParams != null) {
            loginPresenter.passwordLoginBindMobile(
                    loginParams,
                    verifyId,
                    verifyCodeEt.getText().toString(),
                    mobileAreaNoTv.getText().toString(),
                    mobileEt.getText().toString(),
                    resultCallback);
        }
    }

    /**
     * Steps run in this order: track, clear the error, send the logout notification, start the
     * success screen, then finish the host activity.
     */
    private void onBindSuccess() {
        BigDataTracker
                .getInstance(getContext())
                .track("iRegister_register_success");
        clearError();
        AccountNotifier.notifyLogout(getContext());
        ActivityNavigator.startSlideActivity(getActivity(), EcoBindSuccessActivity.class);
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    private void saveUserLogin(UserLoginBean bean) {
        loginPresenter.saveUserLogin(bean);
    }

    /**
     * Every inline error passes through here, so errorState and the visible text always change
     * together.
     */
    private void showError(int state, String err) {
        errorState = state;
        tvError.setText(err);
    }

    private void clearError() {
        errorState = ERROR_STATE_NONE;
        tvError.setText("");
    }

    private void showErrorKey(int state, String key) {
        showError(state, LanguageHelper.getTranslation(key));
    }

    private void openCountryCodePicker(View v) {
        BigDataEvent.newBuilder(v.getContext())
                .setEventId(isBindPhoneMode ? "BINDINGPHONE_SWITCH_PHONEPREFIX" : "LOGIN_BINDINGPHONE_SWITCH_PHONEPREFIX")
                .send();
        // The picker opens with the current code, and MobileAreaCodeCallback keeps a reference to
        // this fragment to receive the choice.
        Router.INSTANCE.build(getContext(), "account/countryCallingCodes")
                .withString("countryCallingCode", mobileAreaNoTv.getText().toString())
                .start(new MobileAreaCodeCallback(EcoBindMobileFragment.this));
    }

    private void initMobileAreaNo() {
        // An empty cached value falls back to "+86".
        String areaNoCache = PreferenceUtils.getString(getContext(), "mobileAreaNo");
        if (TextUtils.isEmpty(areaNoCache)){
            mobileAreaNoTv.setText("+86");
        } else {
            mobileAreaNoTv.setText(areaNoCache);
        }
        mobileAreaNoTv.setVisibility(View.VISIBLE);
        mobileAreaNoTv.setOnClickListener(v -> openCountryCodePicker(v));
    }

    /**
     * The event names are chosen with isBindPhoneMode first and isOneToTwo second. Cancel only
     * logs; confirm logs and then calls confirmUnbind.
     */
    private void showUnbindDialog(String alertMsg, String tipMsg, boolean isOneToTwo) {
        IosDialog dialog = new IosDialog();
        dialog.resetColors();
        dialog.setMessage(alertMsg, Gravity.START);
        dialog.setFooter(tipMsg);
        dialog.setLeftButton(LanguageHelper.getTranslationOrDefault("common_cannel", "取消"),
                () -> {
                    String event;
                    if (isBindPhoneMode)
                        event = "BINDINGPHONE_UNBINDONE_CANCEL_BUTTON";
                    else if (isOneToTwo)
                        event = "LOGIN_BINDINGPHONE_UNBINDTWO_CANCEL_BUTTON";
                    else
                        event = "LOGIN_BINDINGPHONE_UNBINDONE_CANCEL_BUTTON";
                    BigDataEvent.newBuilder(getContext())
                            .setEventId(event)
                            .send();

                });
        dialog.setRightButton(LanguageHelper.getTranslationOrDefault("common_confirm", "确认"),
                () -> {
                    String event;
                    if (isBindPhoneMode)
                        event = "BINDINGPHONE_UNBINDONE_CONFIRM_BUTTON";
                    else if (isOneToTwo)
                        event = "LOGIN_BINDINGPHONE_UNBINDTWO_CONFIRM_BUTTON";
                    else
                        event = "LOGIN_BINDINGPHONE_UNBINDONE_CONFIRM_BUTTON";
                    BigDataEvent.newBuilder(getContext())
                            .setEventId(event)
                            .send();
                    confirmUnbind();
                });
        // Logs the dialog's appearance using the same three-way event choice as the buttons.
        dialog.setShowListener(() -> {
            String event;
            if (isBindPhoneMode)
                event = "BINDINGPHONE_UNBINDONE_POP";
            else if (isOneToTwo)
                event = "LOGIN_BINDINGPHONE_UNBINDTWO_POP";
            else
                event = "LOGIN_BINDINGPHONE_UNBINDONE_POP";
                BigDataEvent.newBuilder(getContext())
                        .setEventId(event)
                        .send();
        });
        dialog.show(getActivity());
    }
}
