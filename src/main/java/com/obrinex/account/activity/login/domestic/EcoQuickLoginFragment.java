/*
 * Runs the phone-number quick-login screen. The user picks a calling code, requests an SMS code,
 * then logs in with the phone number, the code and the verifyId the server returned. Input streams
 * keep the login button enabled only while both fields are non-empty, and they copy the typed text
 * into AppConfig, from which onActivityCreated refills the fields. Clicks on the login button and
 * on the calling-code view pass through BigDataAspect via EcoQuickLoginFragmentClickCall before
 * reaching handleClick. Errors appear in tvError together with a numeric errorState that decides
 * which field's focus clears them, and LoginPresenter reports back through the ViewCallback
 * methods.
 */
package com.obrinex.account.activity.login.domestic;

import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;


import com.obrinex.account.R;
import com.obrinex.account.R2;
import com.obrinex.account.presenter.AccountPresenter;
import com.obrinex.account.presenter.LoginPresenter;
import com.obrinex.account.presenter.callback.ViewCallback;
import com.obrinex.account.utils.LocalizerFragment;
import com.obrinex.account.utils.PhoneUtils;
import com.obrinex.account.utils.UiUtils;
import com.obrinex.aop.annotation.TrackEvent;
import com.obrinex.aop.aspect.BigDataAspect;
import com.obrinex.base.ui.ClearEditText;
import com.obrinex.base.ui.ShadowButton;
import com.obrinex.bigdatapoint.BigDataTracker;
import com.obrinex.configuration.AppConfig;
import com.obrinex.econetwork.bean.SendVerifyCodeBean;
import com.obrinex.econetwork.callback.ResultCallback;
import com.obrinex.econetwork.retrofit.error.ApiError;
import com.obrinex.econetwork.retrofit.error.ErrorUtils;
import com.obrinex.globalapp.multilang.inject.FieldBinding;
import com.obrinex.globalapp.multilang.language.LanguageHelper;
import com.obrinex.globalapp.multilang.core.LanguageManager;
import com.obrinex.route.router.Router;
import com.obrinex.route.router.RouterCallback;
import com.obrinex.utils.KeyboardUtils;
import com.obrinex.utils.PreferenceUtils;
import com.obrinex.utils.StringUtils;
import com.obrinex.utils.ToolAlert;
import com.obrinex.utils.countdown.ButtonCountDown;
import com.jakewharton.rxbinding.view.RxView;

import java.util.concurrent.TimeUnit;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import rx.Observable;
import rx.Subscription;
import com.jakewharton.rxbinding.widget.RxTextView;

public class EcoQuickLoginFragment extends Fragment implements ViewCallback {

    /**
     * Join point description for onClick; it is built once in the static initializer and reused
     * for every click.
     */
    private static JoinPoint.StaticPart onClickStaticPart;

    @BindView(R2.id.tv_error)
    TextView tvError;

    @BindView(R2.id.btn_verify)
    @TrackEvent(eventId = "dQuickLogin_getVitifyCode_button")
    @FieldBinding(
            idString = "btn_verify",
            key = "dQuickLogin_getVitifyCode_button"
    )
    Button btnVerify;

    @BindView(R2.id.country_calling_code_tv)
    TextView mobileAreaNoTv;

    @BindView(R2.id.btn_quick_login)
    @TrackEvent(eventId = "dQuickLogin_login_button")
    @FieldBinding(
            idString = "btn_quick_login",
            key = "dQuickLogin_login_button"
    )
    ShadowButton btnLogin;

    @BindView(R2.id.edit_account)
    @FieldBinding(
            action = "setHint",
            idString = "edit_account",
            key = "dQuickLogin_phoneNumber_placeholder"
    )
    ClearEditText mobileEt;

    @BindView(R2.id.edit_verify_code)
    @FieldBinding(
            action = "setHint",
            idString = "edit_verify_code",
            key = "dQuickLogin_vertifyCode_placeholder"
    )
    ClearEditText editVerifyCode;

    @BindView(R2.id.ll_login)
    ConstraintLayout containerCl;

    Unbinder unbinder;

    /**
     * 0 means no error. showError sets 1 for phone-number errors, 2 for verify-code errors and
     * retryable SMS-send errors, and 4 for retryable login errors.
     */
    private int errorState = 0;

    /**
     * Held so onDestroyView can stop the combineLatest text stream.
     */
    Subscription combinedInputSubscription;

    /**
     * Read from the launching intent and -1 when absent; a value of 5 makes a successful login
     * finish the activity instead of routing on.
     */
    private int preLoginType;
    private ButtonCountDown verifyCodeCountdown;
    private LoginPresenter loginPresenter;
    private AccountPresenter verifyCodePresenter;

    public static final String VERIFY_CODE_EVENT_ID = "dQuickLogin_getVitifyCode_button";
    public static final String TAG = "TAG_QUICK_LOGIN";
    private String verifyId;/*点获取验证码之后,后台会返回一个verifyId做校验*/

    static {
        initStaticParts();
    }

    // Join point metadata for the click advice woven around onClick
    private static void initStaticParts() {
        Factory factory = new Factory("EcoQuickLoginFragment.java", EcoQuickLoginFragment.class);
        onClickStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("0", "onClick", "com.obrinex.account.activity.login.domestic.EcoQuickLoginFragment",
                        "android.view.View", "view", "", "void"), 198);
    }

    public static EcoQuickLoginFragment newInstance() {
        // The arguments bundle is empty; all state comes from the activity intent, preferences and
        // AppConfig.
        Bundle args = new Bundle();
        EcoQuickLoginFragment fragment = new EcoQuickLoginFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getActivity() is used without a null check, so this relies on the fragment being
        // attached.
        preLoginType = getActivity().getIntent().getIntExtra("pre_login_type", -1);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.m_account_fragment_domestic_quick_login, container, false);
        // The Unbinder is kept so onDestroyView can clear the bound fields.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Prefill order: the number left in AppConfig wins; otherwise the last saved number is
        // used, but only if the saved pre_login_type is 1, which loginTargetCallback writes.
        if (!TextUtils.isEmpty(AppConfig.quickLoginMobile)) {
            mobileEt.setText(AppConfig.quickLoginMobile);
        } else if (PreferenceUtils.getInt(getContext(), "pre_login_type") == 1) {
            mobileEt.setText(PreferenceUtils.getString(getContext(), "pre_login_name", ""));
        }
        if (!TextUtils.isEmpty(AppConfig.quickLoginVerifyCode)) {
            editVerifyCode.setText(AppConfig.quickLoginVerifyCode);
        }
        // Runs after the refill, so textChanges emits the restored text right away and the login
        // button starts in the correct enabled state.
        bindInputListeners();

        // Presenters are created here, after the clicks that use them have already been wired.
        loginPresenter = new LoginPresenter(getContext(), this);
        verifyCodePresenter = new AccountPresenter(getContext());
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LocalizerFragment.bindWithCallback(this, view, null);
        // While the countdown runs it controls btnVerify's label. Its finish listener hands the
        // button back through resetVerifyButton, which also re-enables the phone field that
        // onSuccess2 disabled.
        verifyCodeCountdown = new ButtonCountDown(btnVerify, LanguageHelper.getString("dQuickLogin_getVitifyCode_button"), 60, 1);
        verifyCodeCountdown.setOnFinishListener(this::resetVerifyButton);
        // Caps the phone field at 20 characters, whatever the calling code.
        mobileEt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
        // Must come after binding because it writes mobileAreaNoTv.
        loadMobileAreaNo();
        mobileEt.setHint(getLocalizedText("dQuickLogin_phoneNumber_placeholder"));
        editVerifyCode.setHint(getLocalizedText("dQuickLogin_vertifyCode_placeholder"));
        btnLogin.setText(getLocalizedText("dQuickLogin_login_button"));
        btnVerify.setText(getLocalizedText("dQuickLogin_getVitifyCode_button"));
    }

    private void loadMobileAreaNo() {
        String mobileAreaNo = PreferenceUtils.getString(getContext(), "mobileAreaNo");
        // Falls back to "+86" when no calling code was saved or the saved value is empty.
        setMobileAreaNo(TextUtils.isEmpty(mobileAreaNo) ? "+86" : mobileAreaNo);
    }

    /**
     * Also called by EcoQuickLoginFragmentCountryCodeCallback with the code chosen on the
     * calling-code screen.
     */
    final void setMobileAreaNo(String mobileAreaNo) {
        mobileAreaNoTv.setText(mobileAreaNo);
    }

    private void bindInputListeners() {
        // combineLatest waits until both fields have emitted once, then recomputes on every change
        // to either field. For example, phone "138" with an empty code gives false and disables
        // login.
        combinedInputSubscription = Observable.combineLatest(
                RxTextView.textChanges(mobileEt),
                RxTextView.textChanges(editVerifyCode),
                (phone, verifyCode) -> {
                    // Side effect inside the combiner: every keystroke overwrites the AppConfig
                    // copies that onActivityCreated reads back.
                    AppConfig.quickLoginMobile = phone.toString();
                    AppConfig.quickLoginVerifyCode = verifyCode.toString();
                    boolean hasPhone = !TextUtils.isEmpty(phone);
                    boolean hasVerifyCode = !TextUtils.isEmpty(verifyCode);
                    return hasVerifyCode && hasPhone;
                })
                .subscribe(loginEnabled -> btnLogin.setEnabled(loginEnabled));
        // Leaving the phone field validates it; entering it clears error states 1, 2 and 4, which
        // covers every nonzero state showError sets.
        mobileEt.setOnFocusChangeListener((v, hasFocus) -> {
            ((ClearEditText) v).onFocusChange(v, hasFocus);
            if (!hasFocus) {
                validateMobileInput();
            } else if (errorState == 1
                    || errorState == 2
                    || errorState == 4) {
                resetErrorState();
            }
        });
        editVerifyCode.setOnFocusChangeListener((v, hasFocus) -> {
            ((ClearEditText) v).onFocusChange(v, hasFocus);
            // Focusing the code field clears states 2 and 4 but leaves a phone-number error (state
            // 1) on screen.
            if (hasFocus && (errorState == 2 || errorState == 4)) {
                resetErrorState();
            }
        });
        // throttleFirst lets the first tap through and drops any others within the next 3 seconds,
        // so a burst of taps sends at most one SMS request.
        RxView.clicks(btnVerify)
                .throttleFirst(3, TimeUnit.SECONDS)
                .subscribe(v -> {
                    BigDataTracker.getInstance(getContext()).trackEvent(VERIFY_CODE_EVENT_ID);
                    // If the phone field had focus, clearing it also runs the focus-loss
                    // validation, so the check below can run twice.
                    UiUtils.clearAllFocus(mobileEt, editVerifyCode);
                    if (!validateMobileInput()) {
                        return;
                    }
                    sendVerifyCode(mobileEt.getText().toString());
                });

        editVerifyCode.setOnEditorActionListener((v, actionId, event) -> {
            // Only IME_ACTION_DONE is consumed; other actions return false and get the default
            // handling.
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                UiUtils.clearAllFocus(mobileEt, editVerifyCode);
                KeyboardUtils.hideKeyboard(getActivity());
                if (!TextUtils.isEmpty(mobileEt.getText()) && !TextUtils.isEmpty(editVerifyCode.getText())) {
                    // performClick goes through the bound click listener, so it takes the same
                    // aspect path as a real tap.
                    btnLogin.performClick();
                }
                return true;
            }
            return false;
        });
    }

    private void resetVerifyButton() {
        // Undoes each change onSuccess2 makes: phone field lock, button enabled state, label and
        // colour.
        mobileEt.setEnabled(true);
        btnVerify.setEnabled(true);
        btnVerify.setText(LanguageHelper.getString("dQuickLogin_getVitifyCode_button"));
        btnVerify.setTextColor(ContextCompat.getColor(getContext(), R.color.color_005eb8));
    }

    /**
     * 验证手机号码是否为空并且符合格式
     * @return true 通过校验; false 有问题
     */
    private boolean validateMobileInput() {
        // mobileEt is null once onDestroyView has unbound the views, and then validation simply
        // fails.
        if (mobileEt == null) {
            return false;
        }
        if (TextUtils.isEmpty(mobileEt.getText())) {
            showLocalizedError(1, "mobile_noInput_error");
            return false;
        }
        // The check uses the selected calling code, so switching codes can make the same number
        // valid or invalid.
        if (!PhoneUtils.isValidPhone(mobileAreaNoTv.getText().toString(), mobileEt.getText().toString())) {
            showLocalizedError(1, "dQuickLogin_mobile_format_error");
            return false;
        }
        return true;
    }

    /**
     * 验证verifyId是否为空
     * @return true 通过校验; false 有问题
     */
    private boolean validateVerifyId() {
        // verifyId is set only by a successful SMS send, so pressing login before requesting a
        // code fails here with state 2.
        if (TextUtils.isEmpty(verifyId)) {
            showLocalizedError(2, "dQuickLogin_validCode_error");
            return false;
        }
        return true;
    }

    private void sendVerifyCode(String mobile) {
        verifyCodePresenter.sendSmsCode(mobileAreaNoTv.getText().toString(), mobile, "SMS_QUICK_LOGIN", new ResultCallback<SendVerifyCodeBean>() {

            @Override
            public void refresh(SendVerifyCodeBean result) { }

            @Override
            public void onSuccess2(SendVerifyCodeBean result) {
                // btnVerify is null after unbind, so a reply that arrives after onDestroyView is
                // ignored; a null result also leaves the form untouched.
                if (result == null || btnVerify == null) {
                    return;
                }
                // Locks the phone field until resetVerifyButton unlocks it, either when the
                // countdown ends or when a send fails.
                mobileEt.setEnabled(false);
                btnVerify.setEnabled(false);
                btnVerify.setTextColor(ContextCompat.getColor(getContext(), R.color.color_a7a9ac));
                verifyCodeCountdown.start();
                // Overwrites any earlier verifyId, so only the latest one is sent at login.
                verifyId = result.getVerifyId();

                resetErrorState();
            }

            @Override
            public void onError2(ApiError error) {
                if (btnVerify == null) {
                    return;
                }
                // Stops the countdown before restoring the button so the countdown cannot
                // overwrite the restored label.
                verifyCodeCountdown.cancel();
                resetVerifyButton();
                // Retryable errors show inline with state 2; any other error becomes a toast with
                // ErrorUtils' log text.
                if (error.isRetryable()) {
                    showError(2, error.getMessage());
                } else {
                    ToolAlert.showToast(getContext(), ErrorUtils.toLogString(error));
                }
            }
        });
    }

    /**
     * Runs after navigation to app/main succeeds: it saves the number as a type-1 login for the
     * next prefill, then finishes the login activity.
     */
    private RouterCallback loginTargetCallback = new RouterCallback() {
        @Override
        public void onSuccess() {
            super.onSuccess();
            PreferenceUtils.putString(getContext(), "pre_login_name", mobileEt.getText().toString());
            PreferenceUtils.putInt(getContext(), "pre_login_type", 1);
            getActivity().finish();
        }
    };

    @Override
    public void onLoadStart() {
    }

    @Override
    public void onLoadSuccess() {
        resetErrorState();

        // When preLoginType is 5 the activity just finishes, without routing to app/main or saving
        // the number.
        if (preLoginType == 5) {
            getActivity().finish();
        } else {
            Router.INSTANCE.build(getActivity(), "app/main")
                    .start(loginTargetCallback);
        }
    }

    @Override
    public void onError(ApiError error) {
        // Reached both from LoginPresenter and through showRequestError; retryable errors show
        // inline with state 4, and others as a toast.
        if (error.isRetryable()) {
            showError(4, error.getMessage());
        } else {
            ToolAlert.showToast(getContext(), ErrorUtils.toLogString(error));
        }
    }

    @Override
    public void release() {

    }

    @Override
    public void reset() {

    }

    @OnClick({R2.id.btn_quick_login, R2.id.country_calling_code_tv})
    void onClick(View view) {
        // Builds a join point for this call and gives the aspect a closure holding the fragment,
        // the view and that join point. The closure's run calls handleClick, and aroundClickAsync
        // decides when that happens.
        try {
            JoinPoint joinPoint = Factory.makeJP(onClickStaticPart, this, this, view);
            BigDataAspect aspect = BigDataAspect.getAspect();
            Object[] state = {this, view, joinPoint};
            aspect.aroundClickAsync(new EcoQuickLoginFragmentClickCall(state).linkClosureAndJoinPoint(69648), view);
        } catch (Throwable throwable) {
            // sneakyThrow rethrows any Throwable unchanged without declaring it; the throw keyword
            // only satisfies the compiler, since sneakyThrow itself always throws.
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Holds the real click logic and is reached through EcoQuickLoginFragmentClickCall; being
     * static, it takes the fragment as a parameter.
     */
    static final void handleClick(EcoQuickLoginFragment fragment, View view, JoinPoint joinPoint) {
        if (view.getId() == R.id.btn_quick_login) {
            // Clearing focus may first run phone validation through the focus listener, before the
            // explicit checks below.
            UiUtils.clearAllFocus(fragment.mobileEt, fragment.editVerifyCode);
            // Short-circuits: a bad phone number is reported and the verifyId check is skipped.
            if (fragment.validateMobileInput() && fragment.validateVerifyId()) {
                // loginPresenter is assigned in onActivityCreated, and its results come back
                // through onLoadSuccess or onError.
                fragment.loginPresenter.loginWithAccount(
                        fragment.verifyId,
                        fragment.mobileAreaNoTv.getText().toString(),
                        fragment.mobileEt.getText().toString(),
                        fragment.editVerifyCode.getText().toString()
                );
            }
        } else if (view.getId() == R.id.country_calling_code_tv) {
            BigDataTracker.getInstance(fragment.getContext()).trackEvent("DQUICKLOGIN_SWITCH_PHONEPREFIX");
            // Passes the current code to the picker; the chosen code returns through
            // EcoQuickLoginFragmentCountryCodeCallback into setMobileAreaNo.
            Router.INSTANCE.build(fragment.getContext(), "account/countryCallingCodes")
                    .withString("countryCallingCode", fragment.mobileAreaNoTv.getText().toString())
                    .start(new EcoQuickLoginFragmentCountryCodeCallback(fragment));
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels the countdown before unbind nulls btnVerify, which the countdown writes to.
        verifyCodeCountdown.cancel();
        if (combinedInputSubscription != null && !combinedInputSubscription.isUnsubscribed()) {
            combinedInputSubscription.unsubscribe();
        }
        // Unbinding comes last because the steps above still use bound views; a second call would
        // throw.
        unbinder.unbind();
    }

    public String getLocalizedText(String key) {
        // Unlike LanguageHelper.getString used elsewhere, this reads LanguageManager's current map
        // directly and passes the value through StringUtils.safeString.
        return StringUtils.safeString(LanguageManager.getInstance().getLanguageMap().get(key));
    }

    /**
     * 重置错误状态
     */
    private void resetErrorState() {
        errorState = 0;
        tvError.setText("");
    }

    private void showLocalizedError(int errorState, String key) {
        showError(errorState, LanguageHelper.getString(key));
    }

    /**
     * 展示错误信息
     */
    private void showError(int errorState, String error) {
        // The parameter shadows the field, hence the explicit this.
        this.errorState = errorState;
        tvError.setText(error);
    }

    private void hideKeyboard() {
        UiUtils.clearAllFocus(editVerifyCode, mobileEt);
    }

    public static void hideKeyboardIn(AppCompatActivity activity) {
        // Looks the fragment up by TAG, so it must have been added with that tag; if none is found
        // the call does nothing.
        EcoQuickLoginFragment fragment = (EcoQuickLoginFragment) activity.getSupportFragmentManager().findFragmentByTag(TAG);
        if (fragment != null) {
            fragment.hideKeyboard();
        }
    }

    public static void showRequestError(AppCompatActivity activity, ApiError error) {
        // Lets the host activity push request errors into this fragment's inline error display;
        // nothing happens when no fragment carries TAG.
        EcoQuickLoginFragment fragment = (EcoQuickLoginFragment) activity.getSupportFragmentManager().findFragmentByTag(TAG);
        if (fragment != null) {
            fragment.onError(error);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
