/*
 * Runs the mainland phone registration screen: the user picks a calling code, enters a mobile
 * number, requests an SMS verify code, sets a password and submits, and success routes to
 * app/main. initView sets up views, the countdown, input filters and keyboard constraint sets;
 * bindInputs wires Rx streams, focus listeners and the throttled verify button. onClick and the
 * password click listener hand the activity, view and a join point to BigDataAspect, matching the
 * parameters of the static handleClick and refreshPasswordError. One error line is shared, with
 * errorState naming which check wrote it. submitRegistration needs the verifyId saved by a
 * successful SMS request.
 */
package com.obrinex.account.activity.register.domestic;

import android.content.Context;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.transition.TransitionManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;


import com.obrinex.account.R;
import com.obrinex.account.R2;
import com.obrinex.account.activity.login.domestic.EcoQuickLoginActivity;
import com.obrinex.account.base.LoginRedirectActivity;
import com.obrinex.account.presenter.AccountPresenter;
import com.obrinex.account.presenter.PasswordLoginPresenter;
import com.obrinex.account.utils.KeyboardHeightProvider;
import com.obrinex.account.utils.PhoneUtils;
import com.obrinex.account.utils.UiUtils;
import com.obrinex.aop.annotation.TrackEvent;
import com.obrinex.aop.aspect.BigDataAspect;
import com.obrinex.base.ui.ClearEditText;
import com.obrinex.base.ui.MaxLengthFilter;
import com.obrinex.base.ui.ShadowButton;
import com.obrinex.bigdatapoint.BigDataEvent;
import com.obrinex.bigdatapoint.BigDataTracker;
import com.obrinex.common_ui.ui.AgreementDialog;
import com.obrinex.configuration.AppConfig;
import com.obrinex.configuration.AppCredentials;
import com.obrinex.econetwork.bean.SendVerifyCodeBean;
import com.obrinex.econetwork.bean.UserLoginBean;
import com.obrinex.econetwork.callback.ResultCallback;
import com.obrinex.econetwork.retrofit.error.ApiError;
import com.obrinex.econetwork.retrofit.error.ErrorUtils;
import com.obrinex.globalapp.multilang.inject.FieldBinding;
import com.obrinex.globalapp.multilang.core.LanguageManager;
import com.obrinex.route.router.Router;
import com.obrinex.route.router.RouterCallback;
import com.obrinex.utils.KeyboardUtils;
import com.obrinex.utils.PreferenceUtils;
import com.obrinex.utils.ToolAlert;
import com.obrinex.utils.countdown.ButtonCountDown;

import java.util.concurrent.TimeUnit;

import org.aspectj.lang.JoinPoint;
import com.jakewharton.rxbinding.widget.RxTextView;
import org.aspectj.runtime.reflect.Factory;
import com.jakewharton.rxbinding.view.RxView;

/**
 * 中国大陆注册界面
 */
public class EcoDomesticRegisterActivity extends LoginRedirectActivity implements ButtonCountDown.OnFinishListener {

    /**
     * Used both as the localization key for btnVerify's label and as its tracking event id;
     * initView passes the same literal text to the countdown.
     */
    public static final String VERIFY_CODE_EVENT = "dQuickLogin_getVitifyCode_button";
    // error states shown in tvError
    private static final int STATE_DEFAULT = 0;
    private static final int STATE_MOBILE = 1;
    private static final int STATE_VERIFY_CODE = 2;
    private static final int STATE_PASSWORD = 3;
    /**
     * Tags retryable registration errors from the server; focusing any of the three input fields
     * clears it.
     */
    private static final int STATE_BACKEND = 4;
   /**
    * Join point static parts for onClick and the password click lambda, built once in the static
    * initializer and reused by Factory.makeJP on every click.
    */
   private  static JoinPoint.StaticPart onClickPoint;
    private  static JoinPoint.StaticPart passwordClickPoint;
    @BindView(R2.id.logo_iv)
    ImageView logoIv;
    @BindView(R2.id.country_calling_code_tv)
    TextView mobileAreaCodeTv;
    @FieldBinding(key = "dQuickLogin_phoneNumber_placeholder", idString = "edit_account", action = "setHint")
    @BindView(R2.id.mobile_et)
    ClearEditText mobileEt;
    @FieldBinding(key = "dQuickLogin_vertifyCode_placeholder", idString = "edit_verify_code", action = "setHint")
    @BindView(R2.id.verify_code_et)
    ClearEditText verifyCodeEt;
    @BindView(R2.id.chk_pwd_eye)
    CheckBox chkPassword;
    @BindView(R2.id.password_et)
    ClearEditText passwordEt;
    /**
     * Enabled only while the mobile, verify code and password fields are all non-empty, as
     * computed in bindInputs.
     */
    @FieldBinding(key = "iRegister_register_button", idString = "btn_register")
    @TrackEvent(eventId = "iRegister_register_button")
    @BindView(R2.id.btn_register)
    ShadowButton registerBtn;
    @FieldBinding(key = "iRegister_login_button", idString = "btn_login")
    @BindView(R2.id.btn_login)
    TextView toLoginBtn;
    @FieldBinding(key = VERIFY_CODE_EVENT, idString = "btn_verify")
    @TrackEvent(eventId = VERIFY_CODE_EVENT)
    @BindView(R2.id.btn_verify)
    Button btnVerify;
    /**
     * The single error line shared by every check; errorState records which kind of message it
     * currently shows.
     */
    @BindView(R2.id.tv_error)
    TextView tvError;
    @BindView(R2.id.container_cl)
    ConstraintLayout containerCl;
    @BindView(R2.id.tv_country)
    @TrackEvent(eventId = "dQuickLogin_changeState_button")
    TextView tvCountry;
    @BindView(R2.id.ll_country)
    LinearLayout llCountry;
    @BindView(R2.id.tv_country_arrow)
    TextView tvCountryArrow;

    /**
     * Read from the needShowAgreement extra; when true, doBusiness shows the agreement dialog.
     */
    private boolean showAgreement ;
    private ButtonCountDown countDownHelper;

    private AccountPresenter sendCodePresenter;
    private PasswordLoginPresenter registerPresenter;
    /**
     * Null until sendSmsCode succeeds, then replaced on each new code; submitRegistration sends it
     * with the typed code and refuses to submit while it is empty.
     */
    private String verifyId;

    private rx.Subscription combineSubscription;

    /**
     * Taken from the EXTRA_LOGIN_METHOD extra and passed unchanged to EcoQuickLoginActivity when
     * the user switches to login.
     */
    private int loginMethod;

    // keyboard layout constraints
    private ConstraintSet keyboardOpenConstraints;
    /**
     * Both are cloned from containerCl in initConstraints; the closed set keeps the layout's
     * original margins, so applying it undoes the open set.
     */
    private ConstraintSet keyboardClosedConstraints;

    private int errorState = STATE_DEFAULT;

    /**
     * Dereferences countDownHelper and combineSubscription without checks, so it expects initView
     * and bindInputs to have run first.
     */
    @Override
    public void destroy() {
        countDownHelper.cancel();
        combineSubscription.unsubscribe();
    }

    /**
     * Each choice is tracked; agreeing dismisses the dialog, while onDisagreed records and
     * persists the event without dismissing it here.
     */
    private void showAgreementDialog() {
        AgreementDialog agreementDialog = AgreementDialog.create();
        agreementDialog.show(getSupportFragmentManager(), "AgreementDialog");
        agreementDialog.setListener(new AgreementDialog.AgreementListener() {
            @Override
            public void onAgreed(DialogFragment dialog) {
                dialog.dismiss();
                BigDataTracker.getInstance(getContext()).track("CHINA_IREGISTER_UAPP_AGREE_BUTTON");
            }

            @Override
            public void onDisagreed() {
                BigDataTracker.getInstance(getContext()).trackEvent("CHINA_IREGISTER_UAPP_DISAGREE_BUTTON");
                BigDataTracker.getInstance(getContext()).persistEvents();
            }

            @Override
            public void onUserAgreementClicked() {
                BigDataTracker.getInstance(getContext()).track("POP_USERAGREEMENT_BUTTON");
            }

            @Override
            public void onPrivacyClicked() {
                BigDataTracker.getInstance(getContext()).track("POP_POLICY_BUTTON");
            }
        });
    }

    /**
     * Creates the presenters used by requestVerifyCode and submitRegistration, then shows the
     * agreement dialog if the extra asked for it.
     */
    @Override
    public void doBusiness(Context mContext) {
        sendCodePresenter = new AccountPresenter(this);
        registerPresenter = new PasswordLoginPresenter(this);
        if (showAgreement) {
            showAgreementDialog();
        }
    }

    /**
     * Checks emptiness first, then format via PhoneUtils with the shown calling code and number;
     * each failure sets a STATE_MOBILE error and returns false, but success leaves any existing
     * error in place.
     */
    private boolean isMobileValid() {
        if (TextUtils.isEmpty(mobileEt.getText())) {
            showErrorKey(STATE_MOBILE, "mobile_noInput_error");
            return false;
        }
        if (!PhoneUtils.isValidPhone(mobileAreaCodeTv.getText().toString(), mobileEt.getText().toString())) {
            showErrorKey(STATE_MOBILE, "dQuickLogin_mobile_format_error");
            return false;
        }
        return true;
    }

    private boolean isPasswordValid() {
        String password = passwordEt.getText().toString();
        // Length must be 6 to 32 inclusive: 5 characters gives the minimum message, 33 the maximum
        // one, while 6 and 32 pass.
        if (password.length() < 6) {
            showErrorKey(STATE_PASSWORD, "password_minimum_six");
            return false;
        }
        if (password.length() > 32) {
            showErrorKey(STATE_PASSWORD, "password_maximum_six");
            return false;
        }
        return true;
    }

    /**
     * Looks only at verifyId, not the typed code: it fails until an SMS code has been requested
     * successfully, even if the code field has text.
     */
    private boolean isVerifyCodeValid() {
        if (TextUtils.isEmpty(verifyId)) {
            showErrorKey(STATE_VERIFY_CODE, "dQuickLogin_validCode_error");
            return false;
        }
        return true;
    }

    private void applyKeyboardConstraints(boolean open) {
        // Starting the delayed transition before applying the set makes the margin change animate
        // instead of jumping.
        TransitionManager.beginDelayedTransition(containerCl);
        if (open) {
            keyboardOpenConstraints.applyTo(containerCl);
        } else {
            keyboardClosedConstraints.applyTo(containerCl);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.m_account_activity_domestic_register;
    }

    @Override
    public void initListeners() {
        bindInputs();
    }

    @Override
    public View createContentView() {
        return null;
    }

    @Override
    public void refreshLanguage() {
        tvCountry.setText(LanguageManager.getInstance().getCountryHelper().getCountryName(getContext()));
    }

    @Override
    public void initView(View parent) {
        // Binding must come first because every later step uses the bound views.
        ButterKnife.bind(this);

        // Runs before any constraint set is applied, so both sets clone the untouched layout.
        initConstraints();

        restoreInputs();

        countDownHelper = new ButtonCountDown(btnVerify,
                getLocalizedText("dQuickLogin_getVitifyCode_button"), 60, 1);
        // Registering this activity as listener routes the end of the countdown to
        // onCountDownFinished, which resets the button.
        countDownHelper.setListener(this);

        // Caps the mobile number at 20 characters; validity is still checked by PhoneUtils.
        mobileEt.setFilters(new InputFilter[] {new InputFilter.LengthFilter(20)});

        tvCountryArrow.setVisibility(View.VISIBLE);

        loadAreaCode();

        // A positive keyboard height selects the open constraint set, zero or less the closed one.
        KeyboardHeightProvider.showWithListener(this, keyboardHeight -> applyKeyboardConstraints(keyboardHeight > 0));

        // MaxLengthFilter reports whether the 32-character cap is reached: reaching it shows the
        // maximum-length error, otherwise the error is cleared only when the current one is a
        // password error.
        passwordEt.setFilters(new InputFilter[] {
            new MaxLengthFilter(32, reached -> {
                if (reached) {
                    showErrorKey(STATE_PASSWORD, "password_maximum_six");
                } else {
                    clearErrorForState(STATE_PASSWORD);
                }
            })
        });

        // Password taps go through the aspect like onClick, packing this, the view and a join
        // point from passwordClickPoint in the order of refreshPasswordError's parameters;
        // throwables are rethrown unchecked.
        passwordEt.setOnClickListener(view -> {
            try {
                JoinPoint joinPoint = Factory.makeJP(passwordClickPoint, this, this, view);
                BigDataAspect aspect = BigDataAspect.getAspect();
                Object[] arr = new Object[]{this, view, joinPoint};
                aspect.aroundClickAsync(new DomesticViewClickHandler(arr).linkClosureAndJoinPoint(69648), view);
            } catch (Throwable throwable) {
                throw rethrow(throwable);
            }
        });
    }

    private void initConstraints() {
        // The open set differs from the layout only in the top margins of the logo and the mobile
        // row, taken from the y132 and y82 dimension resources.
        keyboardOpenConstraints = new ConstraintSet();
        keyboardOpenConstraints.clone(containerCl);
        keyboardOpenConstraints.setMargin(R.id.logo_iv, ConstraintSet.TOP, getResources().getDimensionPixelSize(R.dimen.y132));
        keyboardOpenConstraints.setMargin(R.id.mobile_ll, ConstraintSet.TOP, getResources().getDimensionPixelSize(R.dimen.y82));

        keyboardClosedConstraints = new ConstraintSet();
        keyboardClosedConstraints.clone(containerCl);
    }

    /**
     * Clears only a matching error, so for example the password filter dropping below its cap will
     * not erase a mobile-format message.
     */
    private void clearErrorForState(int state) {
        if (errorState == state) {
            clearError();
        }
    }

    private void loadAreaCode() {
        // An empty or missing mobileAreaNo preference falls back to +86; otherwise the saved value
        // is shown as it is.
        String areaNo = PreferenceUtils.getString(getContext(), "mobileAreaNo");
        if (TextUtils.isEmpty(areaNo)) {
            mobileAreaCodeTv.setText("+86");
        } else {
            mobileAreaCodeTv.setText(areaNo);
        }
    }

    private void bindInputs() {
        // combineLatest emits once each field has emitted, and RxTextView.textChanges emits the
        // current text on subscription, so the button state is set right away and after every
        // edit. Example: mobile 13800000000, an empty code and password abc give false, disabling
        // registerBtn.
        combineSubscription = rx.Observable.combineLatest(RxTextView.textChanges(mobileEt),
                RxTextView.textChanges(verifyCodeEt),
                RxTextView.textChanges(passwordEt),
                (mobile, verifyCode, password) -> {
                    // Mirrors the three raw texts into AppConfig static fields, which
                    // restoreInputs reads back in initView; the verify code goes into iotPassword.
                    AppConfig.iotUserName = mobile.toString();
                    AppConfig.iotPassword = verifyCode.toString();
                    AppConfig.cachedPassword = password.toString();

                    boolean mobileFlag = UiUtils.isNotEmpty(mobile);
                    boolean verifyCodeFlag = !TextUtils.isEmpty(verifyCode);
                    boolean passwordFlag = !TextUtils.isEmpty(password);
                    // The show-password checkbox is visible only while the password has text.
                    chkPassword.setVisibility(passwordFlag ? View.VISIBLE : View.INVISIBLE);
                    return verifyCodeFlag && mobileFlag && passwordFlag;
                }).subscribe(enabled -> registerBtn.setEnabled(enabled));

        // Each focus listener first calls the field's own onFocusChange so ClearEditText keeps its
        // focus behaviour. Leaving the mobile field validates it; entering it clears mobile,
        // verify-code and server errors but keeps password errors.
        mobileEt.setOnFocusChangeListener((view, hasFocus) -> {
            ((ClearEditText) view).onFocusChange(view, hasFocus);

            if (!hasFocus) {
                isMobileValid();
            } else {
                if (errorState == STATE_MOBILE || errorState == STATE_VERIFY_CODE || errorState == STATE_BACKEND) {
                    clearError();
                }
            }
        });

        // The verify-code field is not validated on blur; focusing it clears only verify-code and
        // server errors.
        verifyCodeEt.setOnFocusChangeListener((view, hasFocus) -> {
            ((ClearEditText) view).onFocusChange(view, hasFocus);
            if (hasFocus) {
                if (errorState == STATE_VERIFY_CODE || errorState == STATE_BACKEND) {
                    clearError();
                }
            }
        });

        // Leaving the password field runs the length check; focusing it clears password and server
        // errors.
        passwordEt.setOnFocusChangeListener((view, hasFocus) -> {
            ((ClearEditText) view).onFocusChange(view, hasFocus);
            if (!hasFocus) {
                isPasswordValid();
            } else {
                if (errorState == STATE_PASSWORD || errorState == STATE_BACKEND) {
                    clearError();
                }
            }
        });

        // throttleFirst passes the first tap and drops further taps for 3 seconds. The tap is
        // tracked with the raw phone text before validation, and a code is requested only if
        // isMobileValid passes.
        RxView.clicks(btnVerify)
                .throttleFirst(3L, TimeUnit.SECONDS)
                .subscribe(v -> {
                    BigDataEvent.newBuilder(getContext())
                            .setEventId("CHINA_IREGISTE_GETVITIFYCODE_BUTTON")
                            .addParam("phone", mobileEt.getText().toString())
                            .send();
                    UiUtils.clearAllFocus(mobileEt, verifyCodeEt);
                    if (!isMobileValid()) {
                        return;
                    }
                    requestVerifyCode();
                });

        // Handles only the Done action, returning true for it and false otherwise. After clearing
        // focus and hiding the keyboard, it clicks registerBtn only when mobile and code are
        // non-empty and UiUtils accepts the password length; performClick then reaches onClick
        // like a normal tap.
        passwordEt.setOnEditorActionListener((v, actionId, event) -> {
            boolean handled = false;
            if (EditorInfo.IME_ACTION_DONE == actionId) {
                UiUtils.clearAllFocus(mobileEt, verifyCodeEt, passwordEt);
                KeyboardUtils.hideKeyboard(this);
                if (UiUtils.isNotEmpty(mobileEt.getText()) &&
                        !TextUtils.isEmpty(verifyCodeEt.getText()) &&
                        UiUtils.isLengthInRange(passwordEt.getText())) {

                    registerBtn.performClick();
                }
                handled = true;
            }
            return handled;
        });
    }

    @Override
    public void refreshData() {

    }

    private void requestVerifyCode() {
        // Requests an SMS code for the shown calling code and number with the SMS_MOBILE_REGISTER
        // type.
        sendCodePresenter.sendSmsCode(mobileAreaCodeTv.getText().toString(),
                mobileEt.getText().toString(), "SMS_MOBILE_REGISTER", new ResultCallback<SendVerifyCodeBean>() {
                    @Override
                    public void onSuccess2(SendVerifyCodeBean result) {
                        // A null result is ignored, leaving the button and verifyId unchanged.
                        if (result == null)
                            return;
                        // Disables and greys the button, starts the countdown, and stores the
                        // verifyId that submitRegistration needs before clearing any error.
                        btnVerify.setEnabled(false);
                        btnVerify.setTextColor(ContextCompat.getColor(getContext(), R.color.color_a7a9ac));
                        countDownHelper.start();
                        verifyId = result.getVerifyId();
                        // reset error tip
                        clearError();
                    }

                    @Override
                    public void onError2(ApiError e) {
                        // On failure the countdown stops and the button is re-enabled; retryable
                        // errors show inline under STATE_VERIFY_CODE, others as a toast built by
                        // ErrorUtils.
                        countDownHelper.cancel();
                        resetVerifyButton();
                        if (e.isRetryable()) {
                            showError(STATE_VERIFY_CODE, e.getMessage());
                        } else {
                            ToolAlert.showToast(getContext(), ErrorUtils.toLogString(e));
                        }
                    }

                    @Override
                    public void refresh(SendVerifyCodeBean data) {

                    }
                });
    }

    /**
     * Overwrites any previous message, so only the latest error and its state are kept.
     */
    private void showError(int state, String message) {
        errorState = state;
        tvError.setText(message);
    }

    private void resetVerifyButton() {
        // Also re-enables the mobile field, then restores the localized label and the enabled text
        // color; used when the countdown ends and when the SMS request fails.
        mobileEt.setEnabled(true);
        btnVerify.setEnabled(true);
        btnVerify.setText(getLocalizedText("dQuickLogin_getVitifyCode_button"));
        btnVerify.setTextColor(ContextCompat.getColor(getContext(), R.color.color_005eb8));
    }

    private void showErrorKey(int state, String key) {
        showError(state, getLocalizedText(key));
    }

    @Override
    public void onCountDownFinished() {
       resetVerifyButton();
    }

    /**
     * Handles the six bound views by wrapping this, the view and a join point in a
     * DomesticOnClickHandler closure for BigDataAspect.aroundClickAsync, in the same order as
     * handleClick's parameters; any throwable is rethrown unchecked.
     */
    @OnClick({R2.id.ll_country, R2.id.container_cl, R2.id.btn_login, R2.id.chk_pwd_eye, R2.id.btn_register, R2.id.country_calling_code_tv})
    public void onClick(View v) {
        try {
            JoinPoint joinPoint = Factory.makeJP(onClickPoint, this, this, v);
            BigDataAspect aspect = BigDataAspect.getAspect();
            Object[] arr = new Object[]{this, v, joinPoint};
            aspect.aroundClickAsync(new DomesticOnClickHandler(arr).linkClosureAndJoinPoint(69648), v);
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }

    }

    /**
     * Takes the same activity, view and join point triple as the password click closure, and
     * ignores the view and join point.
     */
    static final void refreshPasswordError(EcoDomesticRegisterActivity activity, View v, JoinPoint joinPoint) {
        activity.clearErrorForState(STATE_PASSWORD);
    }

    /**
     * Dispatches on the view id; any other id does nothing. Both router branches hand their result
     * to a callback holding this activity: the country row opens app/settingsArea with the current
     * appKey, and the calling code opens account/countryCallingCodes with the shown code.
     */
    static final void handleClick(EcoDomesticRegisterActivity activity, View v, JoinPoint joinPoint) {
        if (v.getId() == R.id.ll_country) {
            Router.INSTANCE.build(activity, "app/settingsArea")
                    .withString("countryCode", AppCredentials.appKey)
                    .start(new CountryCodeCallback(activity));
        } else if (v.getId() == R.id.btn_login) {
            BigDataEvent.newBuilder(activity.getContext()).setEventId("CHINA_IREGISTER_LOGIN_BUTTON").send();
            // Passes loginMethod on, then finishes this activity so it is removed from the back
            // stack.
            activity.navigator.putIntExtra("EXTRA_LOGIN_METHOD", activity.loginMethod);
            activity.navigator.startActivity(EcoQuickLoginActivity.class);
            activity.finish();
        } else if (v.getId() == R.id.container_cl) {
            // Tapping the background hides the keyboard and drops focus from all three fields.
            KeyboardUtils.hideKeyboard(activity.getContext());
            UiUtils.clearAllFocus(activity.verifyCodeEt, activity.mobileEt, activity.passwordEt);
        } else if (v.getId() == R.id.chk_pwd_eye) {
            CheckBox chkPassword = (CheckBox) v;
            // The tracked event follows the new checked state, then UiUtils updates password
            // visibility to match.
            if (chkPassword.isChecked()) {
                BigDataEvent.newBuilder(activity.getContext()).setEventId("CHINA_IREGISTER_HIDDEN_OPEN").send();
            } else {
                BigDataEvent.newBuilder(activity.getContext()).setEventId("CHINA_IREGISTER_HIDDEN_CLOSE").send();
            }
            UiUtils.showPasswordIfChecked(chkPassword, activity.passwordEt);
        } else if (v.getId() == R.id.btn_register) {
            BigDataEvent.newBuilder(activity.getContext()).setEventId("CHINA_IREGISTER_REGISTER_BUTTON").send();
            UiUtils.clearAllFocus(activity.mobileEt, activity.verifyCodeEt, activity.passwordEt);
            // submitRegistration validates all three fields and submits registration.
            activity.submitRegistration();
        } else if (v.getId() == R.id.country_calling_code_tv) {
            BigDataEvent.newBuilder(activity.getContext()).setEventId("CHINA_IREGISTER_SWITCH_PHONEPREFIX").send();
            Router.INSTANCE.build(activity.getContext(), "account/countryCallingCodes")
                    .withString("countryCallingCode", activity.mobileAreaCodeTv.getText().toString())
                    .start(new CallingCodeCallback(activity));
        }
    }
    private void submitRegistration() {
        // Validates in the order mobile, verifyId, password and stops at the first failure, so
        // only that error is shown; the registration request then sends verifyId together with the
        // typed code.
        if (!isMobileValid()) {
            return;
        }
        if (!isVerifyCodeValid()) {
            return;
        }
        if (!isPasswordValid()) {
            return;
        }
        String areaNo = mobileAreaCodeTv.getText().toString();
        String phone = mobileEt.getText().toString();
        String verifyCode = verifyCodeEt.getText().toString();
        String password = passwordEt.getText().toString();
        registerPresenter.loginWithEncryptedPassword(areaNo, phone, verifyId,
                verifyCode, password, new ResultCallback<UserLoginBean>() {
                    @Override
                    public void onSuccess2(UserLoginBean userLoginBean) {
                        BigDataEvent.newBuilder(getContext()).setEventId("CHINA_IREGISTER_REGISTER_SUCCESS").addParam("phone_country", areaNo).send();

                        // reset error tip
                        clearError();
                        // goto app/main then finish current activity
                        Router.INSTANCE.build(getContext(), "app/main")
                                .start(new RouterCallback() {
                                    @Override
                                    public void onSuccess() {
                                        // Finishing only in the route's onSuccess keeps this
                                        // screen open if app/main does not start.
                                        finish();
                                    }
                                });

                        // The success toast is shown right away, without waiting for the route to
                        // finish.
                        ToolAlert.showToast(getApplicationContext(), getLocalizedText("iRegister_success"));
                    }

                    @Override
                    public void onError2(ApiError error) {
                        // Error code 1001 shows the mobile-already-exists message under
                        // STATE_MOBILE, so focusing the mobile field clears it; other retryable
                        // errors show inline as server errors, the rest as a toast.
                        if ("1001".equals(error.getCode())) {
                            showError(STATE_MOBILE, getLocalizedText("dRetrivePassword_mobile_exist"));
                        } else if (error.isRetryable()) {
                            showError(STATE_BACKEND, error.getMessage());
                        } else {
                            ToolAlert.showToast(getContext(), ErrorUtils.toLogString(error));
                        }
                    }

                    @Override
                    public void refresh(UserLoginBean data) {
                    }
                });
    }

    private void restoreInputs() {
        // Refills each field from the AppConfig value bindInputs stored, skipping empty ones.
        if (!TextUtils.isEmpty(AppConfig.iotUserName)) {
            mobileEt.setText(AppConfig.iotUserName);
        }
        if (!TextUtils.isEmpty(AppConfig.iotPassword)) {
            verifyCodeEt.setText(AppConfig.iotPassword);
        }
        if (!TextUtils.isEmpty(AppConfig.cachedPassword)) {
            passwordEt.setText(AppConfig.cachedPassword);
        }
    }

    private void clearError() {
        // Resets to STATE_DEFAULT and empties the text; clearErrorForState is the guarded form.
        errorState = STATE_DEFAULT;
        tvError.setText("");
    }

    @Override
    public void initExtras(Bundle extras) {
        // Expects non-null extras; a missing EXTRA_LOGIN_METHOD reads as 0 and a missing
        // needShowAgreement as false.
        showAgreement = extras.getBoolean("needShowAgreement", false);
        loginMethod = extras.getInt("EXTRA_LOGIN_METHOD");
    }

    static {
        // Builds the join point static parts once when the class loads, before onClick or the
        // password listener can call makeJP.
        initJoinPoints();
    }

    private static void initJoinPoints() {
        // Each static part describes the method execution of one click entry point, onClick or the
        // password lambda, with its parameter type, name and void return.
        Factory factory = new Factory("EcoDomesticRegisterActivity.java", EcoDomesticRegisterActivity.class);
        onClickPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.obrinex.account.activity.register.domestic.EcoDomesticRegisterActivity", "android.view.View", "view", "", "void"), 308);
        passwordClickPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1002", "lambda$initView$2","com.obrinex.account.activity.register.domestic.EcoDomesticRegisterActivity", "android.view.View", "v", "", "void"), 208);
    }

    // rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // At each call site T is inferred as RuntimeException, so the unchecked cast lets a
        // checked throwable escape; callers write throw rethrow(...) so the compiler treats the
        // path as ending.
        throw (T) thrown;
    }

}
