/*
 * Shows a login form in one of two modes, set by the isMobile argument: mobile mode with a
 * calling-code label and a digits-only account field, or username mode. onAttach reads the
 * arguments and onCreateView inflates and binds the views. onViewCreated then sets input limits,
 * starts a LoginPresenter, restores earlier input and wires RxTextView streams that enable the
 * login button only while both fields hold text. Clicks and text changes build AspectJ join points
 * that are handed to BigDataAspect.aroundClickAsync. handleViewClick sends the inputs to the
 * presenter, which reports back through the ViewCallback methods. Typed text is mirrored into
 * static AppConfig fields so a rebuilt view can refill it, and onDestroyView tears down the
 * presenter, the subscription and the bindings, in that order.
 */
package com.obrinex.account.activity.login.domestic;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.DigitsKeyListener;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;


import com.obrinex.account.R;
import com.obrinex.account.R2;
import com.obrinex.account.activity.bindmobile.EcoBindMobileActivity;
import com.obrinex.account.presenter.LoginPresenter;
import com.obrinex.account.presenter.callback.ViewCallback;
import com.obrinex.account.utils.LocalizerFragment;
import com.obrinex.account.utils.UiUtils;
import com.obrinex.aop.aspect.BigDataAspect;
import com.obrinex.base.ui.ClearEditText;
import com.obrinex.base.ui.ShadowButton;
import com.obrinex.bigdatapoint.BigDataEvent;
import com.obrinex.configuration.AppConfig;
import com.obrinex.econetwork.bean.LoginParams;
import com.obrinex.econetwork.retrofit.error.ApiError;
import com.obrinex.econetwork.retrofit.error.ErrorUtils;
import com.obrinex.globalapp.multilang.inject.FieldBinding;
import com.obrinex.globalapp.multilang.language.LanguageHelper;
import com.obrinex.route.router.Router;
import com.obrinex.route.router.RouterCallback;
import com.obrinex.utils.KeyboardUtils;
import com.obrinex.utils.PreferenceUtils;
import com.obrinex.utils.ToolAlert;
import com.obrinex.utils.log.Logger;

import org.aspectj.lang.JoinPoint;

import rx.Observable;
import rx.Subscription;
import com.jakewharton.rxbinding.widget.RxTextView;
import org.aspectj.runtime.reflect.Factory;

/**
 * 用户登录
 */
public class EcoLoginFragment extends Fragment implements ViewCallback {

    public static final String TAG_USERNAME_LOGIN = "TAG_USERNAME_LOGIN";
    public static final String TAG_MOBILE_LOGIN = "TAG_MOBILE_LOGIN";
    /**
     * Static join-point descriptors, built once by the static initializer. makeJP combines each
     * one with the current fragment and event argument.
     */
    private static JoinPoint.StaticPart onClickJoinPoint;
    private static JoinPoint.StaticPart passwordChangedJoinPoint;
    private static JoinPoint.StaticPart accountChangedJoinPoint;
    private static JoinPoint.StaticPart mobileAreaClickJoinPoint;
    /**
     * Chooses mobile or username mode. onAttach reads it from the arguments, so it is set before
     * onViewCreated uses it.
     */
    private boolean isMobileLogin;
    @BindView(R2.id.chk_pwd_eye)
    CheckBox chkPassword;
    @BindView(R2.id.mobileAreaNoTv)
    TextView mobileAreaNoTv;
    @BindView(R2.id.btn_login)
    @FieldBinding(idString = "btn_login", key = "dPasswordLogin_login_button")
    ShadowButton btnLogin;
    @BindView(R2.id.edit_account)
    @FieldBinding(action = "setHint", idString = "edit_account", key = "dPasswordLogin_userName_placeholder")
    ClearEditText editAccount;
    @BindView(R2.id.edit_password)
    @FieldBinding(action = "setHint", idString = "edit_password", key = "dPasswordLogin_password_placeholder")
    ClearEditText editPassword;
    @BindView(R2.id.tv_error)
    TextView tvError;
    @BindView(R2.id.ll_login)
    ConstraintLayout containerCl;
    /**
     * Read from the loginType argument. A value of 5 makes a successful login only finish the
     * activity, with no event and no routing.
     */
    int loginType;
    Unbinder unbinder;
    LoginPresenter presenter;
    /**
     * The combined input-watch subscription from registerUserListener, unsubscribed in
     * onDestroyView.
     */
    Subscription subscription;

    private static void initJoinPoints() {
        Factory factory = new Factory("EcoLoginFragment.java", EcoLoginFragment.class);
        // Each descriptor records the method name, declaring class, parameter type and name, and
        // return type. The remaining arguments are passed to makeSJP unchanged.
        onClickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("0", "onClick", "com.obrinex.account.activity.login.domestic.EcoLoginFragment", "android.view.View", "v", "", "void"), 262);
        passwordChangedJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1002", "lambda$registerUserListener$3", "com.obrinex.account.activity.login.domestic.EcoLoginFragment", "java.lang.CharSequence", "password", "", "void"), 215);
        accountChangedJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1002", "lambda$registerUserListener$2", "com.obrinex.account.activity.login.domestic.EcoLoginFragment", "java.lang.CharSequence", "account", "", "void"), 208);
        mobileAreaClickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1002", "lambda$initMobileAreaNo$1", "com.obrinex.account.activity.login.domestic.EcoLoginFragment", "android.view.View", "v", "", "void"), 188);
    }

    static {
        // Runs once when the class loads, before any instance exists, so every makeJP call sees
        // initialized descriptors.
        initJoinPoints();
    }

    private void initMobileAreaNo() {
        // Fills the area-code label before making it visible, so it never shows empty text.
        loadMobileAreaNo();
        this.mobileAreaNoTv.setVisibility(View.VISIBLE);
        this.mobileAreaNoTv.setOnClickListener(view -> {
            try {
                // The click is not handled inline: a join point for this lambda is built, and
                // aroundClickAsync receives a closure over the fragment, the view and that join
                // point.
                JoinPoint joinPoint = Factory.makeJP(mobileAreaClickJoinPoint, this, this, view);
                BigDataAspect bigDataAspect = BigDataAspect.getAspect();
                Object[] args = {this, view, joinPoint};
                bigDataAspect.aroundClickAsync(new EcoLoginFragmentViewCall(args).linkClosureAndJoinPoint(69648), view);
            } catch (Throwable t) {
                // Passes on whatever the aspect threw, checked or not, without wrapping it.
                throw rethrow(t);
            }
        });
    }

    private void registerUserListener() {
        // doOnNext runs on every emission, including the current text that RxTextView emits when
        // subscribed, so the restored account is mirrored at once.
        Observable<CharSequence> accountChanges = RxTextView.textChanges(this.editAccount).doOnNext(account -> {
            try {
                JoinPoint joinPoint = Factory.makeJP(accountChangedJoinPoint, this, this, account);
                // A value that is also a View goes through the aspect and returns; plain text is
                // stored directly by saveAccountInput.
                if (account instanceof View) {
                    BigDataAspect bigDataAspect = BigDataAspect.getAspect();
                    Object[] args = {this, account, joinPoint};
                    bigDataAspect.aroundClickAsync(new EcoLoginFragmentCall(args).linkClosureAndJoinPoint(69648), (View) account);
                    return;
                }
                saveAccountInput(this, account, joinPoint);
            } catch (Throwable t) {
                throw rethrow(t);
            }
        });
        // combineLatest waits until both streams have emitted once, then fires on each change to
        // either. It passes password first and account second to onInputsChanged, and the Boolean
        // result sets the login button.
        this.subscription = Observable.combineLatest(RxTextView.textChanges(this.editPassword).doOnNext(password -> {
            try {
                JoinPoint joinPoint = Factory.makeJP(passwordChangedJoinPoint, this, this, password);
                if (password instanceof View) {
                    BigDataAspect bigDataAspect = BigDataAspect.getAspect();
                    Object[] args = {this, password, joinPoint};
                    bigDataAspect.aroundClickAsync(new EcoLoginFragmentTextCall(args).linkClosureAndJoinPoint(69648), (View) password);
                    return;
                }
                // Plain password text is mirrored through savePasswordInput on every change.
                savePasswordInput(this, password, joinPoint);
            } catch (Throwable t) {
                throw rethrow(t);
            }
        }), accountChanges, this::onInputsChanged).subscribe(this::setLoginEnabled);
        // Focus and editor-action handlers are set after the streams are wired; each is a method
        // reference declared below.
        this.editAccount.setOnFocusChangeListener(this::onAccountFocusChange);
        this.editPassword.setOnFocusChangeListener(this::onPasswordFocusChange);
        this.editPassword.setOnEditorActionListener(this::onPasswordEditorAction);
    }

    /**
     * The eye toggle uses INVISIBLE, not GONE, so the layout does not shift; e.g. password ""
     * with account "abc" returns false and hides the toggle.
     */
    private Boolean onInputsChanged(CharSequence password, CharSequence account) {
        boolean hasPassword = !TextUtils.isEmpty(password);
        int visibility = View.VISIBLE;
        if (!hasPassword) {
            visibility = View.INVISIBLE;
        }
        this.chkPassword.setVisibility(visibility);
        boolean hasAccount = !TextUtils.isEmpty(account);
        // Both fields must be non-empty, e.g. password "x" with account "abc" gives true, while an
        // empty account gives false.
        return Boolean.valueOf(hasPassword && hasAccount);
    }

    private void setLoginEnabled(Boolean enabled) {
        this.btnLogin.setEnabled(enabled.booleanValue());
    }

    /**
     * Forwards the focus change to the ClearEditText's own onFocusChange, then clears any shown
     * error when the field gains focus.
     */
    private void onAccountFocusChange(View view, boolean hasFocus) {
        if (view instanceof ClearEditText) {
            ((ClearEditText) view).onFocusChange(view, hasFocus);
        }
        if (hasFocus) {
            this.tvError.setText("");
        }
    }

    /**
     * Same handling as onAccountFocusChange, applied to the password field.
     */
    private void onPasswordFocusChange(View view, boolean hasFocus) {
        if (view instanceof ClearEditText) {
            ((ClearEditText) view).onFocusChange(view, hasFocus);
        }
        if (hasFocus) {
            this.tvError.setText("");
        }
    }

    private boolean onPasswordEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        // Actions other than Done are left to the default handling.
        if (actionId != EditorInfo.IME_ACTION_DONE) {
            return false;
        }
        // On Done, focus is cleared and the keyboard hidden; login is submitted through the button
        // only when both fields hold text, and returning true consumes the action either way.
        UiUtils.clearAllFocus(this.editAccount, this.editPassword);
        KeyboardUtils.hideKeyboard(getActivity());
        if (!TextUtils.isEmpty(this.editAccount.getText()) && !TextUtils.isEmpty(this.editPassword.getText())) {
            this.btnLogin.performClick();
        }
        return true;
    }

    @Override // com.obrinex.account.presenter.callback.ViewCallback
    public void onLoadStart() {
        Logger.d("eco", "forgetPassword ---------------------------");
        // editPassword is null once unbind has run, so a callback arriving after onDestroyView
        // stops here.
        if (this.editPassword == null) {
            return;
        }
        this.editPassword.setText("");
        // The error text is cleared only when something is shown.
        if (this.tvError.getText().length() > 0) {
            this.tvError.setText("");
        }
        ToolAlert.showToast(getContext(), LanguageHelper.getTranslation("dRetrivePassword_success"));
    }

    @Override // com.obrinex.account.presenter.callback.ViewCallback
    public void onLoadSuccess() {
        this.tvError.setText("");
        // With loginType 5 the method skips the success event and routing and simply finishes the
        // host activity.
        if (this.loginType == 5) {
            getActivity().finish();
            return;
        }
        // The login_type parameter value depends on the mode, and mobile logins also report the
        // area code currently shown.
        BigDataEvent.EventBuilder eventBuilder = BigDataEvent.newBuilder(getContext()).setEventId("OTHERLOGIN_LOGIN_SUCCESS").addParam("login_type", isMobileLogin ? "手机号密码登录" : "用户名密码登录");
        if (this.isMobileLogin) {
            eventBuilder.addParam("phone_country", this.mobileAreaNoTv.getText().toString());
        }
        eventBuilder.send();
        // The last login mode (1 for mobile, 2 for username) and the account text are saved only
        // after routing to app/main succeeds. onViewCreated reads them back to prefill the account
        // field when AppConfig holds nothing.
        Router.INSTANCE.build(getContext(), "app/main").start(new RouterCallback() {
            @Override
            public void onSuccess() {
                super.onSuccess();
                if (EcoLoginFragment.this.isMobileLogin) {
                    PreferenceUtils.putInt(EcoLoginFragment.this.getContext(), "pre_login_type", 1);
                } else {
                    PreferenceUtils.putInt(EcoLoginFragment.this.getContext(), "pre_login_type", 2);
                }
                PreferenceUtils.putString(EcoLoginFragment.this.getContext(), "pre_login_name", EcoLoginFragment.this.editAccount.getText().toString());
                EcoLoginFragment.this.getActivity().finish();
            }
        });
    }

    @Override // com.obrinex.account.presenter.callback.ViewCallback
    public void onError(ApiError errorRequest) {
        // Retryable errors appear inline in tvError; all others appear only as a toast built from
        // the error's log string.
        if (errorRequest.isRetryable()) {
            this.tvError.setText(errorRequest.getMessage());
        } else {
            ToolAlert.showToast(getContext(), ErrorUtils.toLogString(errorRequest));
        }
    }

    @Override // com.obrinex.account.presenter.callback.ViewCallback
    public void reset() {
    }

    public void loadMobileAreaNo() {
        // Falls back to "+86" when the mobileAreaNo preference is null or empty.
        String areaNo = PreferenceUtils.getString(getContext(), "mobileAreaNo");
        if (TextUtils.isEmpty(areaNo)) {
            this.mobileAreaNoTv.setText("+86");
        } else {
            this.mobileAreaNoTv.setText(areaNo);
        }
    }

    @Override // com.obrinex.account.presenter.callback.ViewCallback
    public void release() {
    }

    @Override // androidx.fragment.app.Fragment
    public void onAttach(Context context) {
        super.onAttach(context);
        // Without arguments both keep their defaults: username mode and loginType 0.
        if (getArguments() != null) {
            this.isMobileLogin = getArguments().getBoolean("isMobile");
            this.loginType = getArguments().getInt("loginType");
        }
    }

    /**
     * ViewBinding routes clicks on the container, the eye checkbox and the login button here. The
     * body builds a join point and lets BigDataAspect run the click through a closure.
     */
    @OnClick({R2.id.chk_pwd_eye, R2.id.btn_login, R2.id.ll_login})
    void onClick(View view) {
        try {
            JoinPoint joinPoint = Factory.makeJP(onClickJoinPoint, this, this, view);
            BigDataAspect aspect = BigDataAspect.getAspect();
            Object[] args = {this, view, joinPoint};
            aspect.aroundClickAsync(new EcoLoginFragmentClickCall(args).linkClosureAndJoinPoint(69648), view);
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    @Override // androidx.fragment.app.Fragment
    @Nullable
    public View onCreateView(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, @Nullable Bundle bundle) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View inflate = layoutInflater.inflate(R.layout.m_account_fragment_domestic_username_login, viewGroup, false);
        // The returned Unbinder must be kept for onDestroyView, and the bound fields are used from
        // onViewCreated onward.
        this.unbinder = ButterKnife.bind(this, inflate);
        return inflate;
    }

    @Override // androidx.fragment.app.Fragment
    public void onDestroyView() {
        // The subscription is stopped before unbind because its callbacks touch chkPassword and
        // btnLogin, which unbind sets to null.
        super.onDestroyView();
        LoginPresenter loginPresenter = this.presenter;
        if (loginPresenter != null) {
            loginPresenter.onDestroy();
        }
        if (this.subscription != null) {
            this.subscription.unsubscribe();
        }
        this.unbinder.unbind();
    }

    @Override // androidx.fragment.app.Fragment
    public void onViewCreated(@NonNull View view, @Nullable Bundle bundle) {
        super.onViewCreated(view, bundle);
        // Registers updateAccountHint with the localization binding so the account hint matches
        // the current mode.
        LocalizerFragment.bindWithCallback(this, view, this::updateAccountHint);
        // The password is capped at 32 characters in both modes.
        this.editPassword.setFilters(new InputFilter[]{new InputFilter.LengthFilter(32)});
        // A new presenter is created for each view and released in onDestroyView; handleViewClick
        // relies on it being set.
        LoginPresenter loginPresenter = new LoginPresenter(getContext(), this);
        this.presenter = loginPresenter;
        loginPresenter.onStart();
        if (this.isMobileLogin) {
            initMobileAreaNo();
            // Mobile mode: up to 20 characters, phone keypad, and only digits 0-9 accepted.
            this.editAccount.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
            this.editAccount.setInputType(InputType.TYPE_CLASS_PHONE);
            this.editAccount.setKeyListener(DigitsKeyListener.getInstance("0123456789"));
            // Prefill order: the value mirrored into AppConfig in this process comes first, then
            // the saved name, but only if the last successful login used mobile mode (1).
            if (!TextUtils.isEmpty(AppConfig.userLoginName)) {
                this.editAccount.setText(AppConfig.userLoginName);
            } else if (PreferenceUtils.getInt(getContext(), "pre_login_type") == 1) {
                this.editAccount.setText(PreferenceUtils.getStringOrDefault(getContext(), "pre_login_name", ""));
            }
            if (!TextUtils.isEmpty(AppConfig.userAreaCode)) {
                this.editPassword.setText(AppConfig.userAreaCode);
            }
        } else {
            // Username-mode counterpart: AppConfig first, then the saved name only when the last
            // login mode was 2.
            if (!TextUtils.isEmpty(AppConfig.userEmail)) {
                this.editAccount.setText(AppConfig.userEmail);
            } else if (PreferenceUtils.getInt(getContext(), "pre_login_type") == 2) {
                this.editAccount.setText(PreferenceUtils.getStringOrDefault(getContext(), "pre_login_name", ""));
            }
            if (!TextUtils.isEmpty(AppConfig.userMobile)) {
                this.editPassword.setText(AppConfig.userMobile);
            }
        }
        // Registered after prefilling, so the first emissions already carry the restored text and
        // the button state matches it.
        registerUserListener();
    }

    private void updateAccountHint() {
        if (this.isMobileLogin) {
            // Each hint uses its built-in default string when the key has no translation.
            this.editAccount.setHint(LanguageHelper.getTranslationOrDefault("dPasswordLogin_userName_placeholder", "请输入手机号"));
        } else {
            this.editAccount.setHint(LanguageHelper.getTranslationOrDefault("input_username", "请输入用户名"));
        }
    }

    /**
     * The arguments stored here are read back in onAttach under the same keys.
     */
    public static EcoLoginFragment newInstance(boolean isMobileLogin, int loginType) {
        Bundle bundle = new Bundle();
        EcoLoginFragment eco_3x_loginFragment = new EcoLoginFragment();
        bundle.putBoolean("isMobile", isMobileLogin);
        bundle.putInt("loginType", loginType);
        eco_3x_loginFragment.setArguments(bundle);
        return eco_3x_loginFragment;
    }

    /**
     * Mirrors the password text into a static AppConfig field chosen by mode. onViewCreated puts
     * that field back into the password box when the view is rebuilt.
     */
    static final void savePasswordInput(EcoLoginFragment ecoLoginFragment, CharSequence charSequence, JoinPoint joinPoint) {
        if (ecoLoginFragment.isMobileLogin) {
            AppConfig.userAreaCode = charSequence.toString();
        } else {
            AppConfig.userMobile = charSequence.toString();
        }
    }

    /**
     * Sends a switch event and opens the calling-code route with the code currently shown, passing
     * EcoLoginFragmentCountryCodeCallback as the route callback.
     */
    static final void onSwitchPhonePrefixClick(EcoLoginFragment ecoLoginFragment, View view, JoinPoint joinPoint) {
        BigDataEvent.newBuilder(ecoLoginFragment.getContext()).setEventId("OTHERLOGIN_SWITCH_PHONEPREFIX").send();
        Router.INSTANCE.build(ecoLoginFragment.getContext(), "account/countryCallingCodes").withString("countryCallingCode", ecoLoginFragment.mobileAreaNoTv.getText().toString()).start(new EcoLoginFragmentCountryCodeCallback(ecoLoginFragment));
    }

    /**
     * Dispatches by view id: the eye toggle, the login button, or the background container that
     * dismisses the keyboard. The login branch sends the area code only in mobile mode (null
     * otherwise) and gives the presenter a callback that opens the bind-mobile screen with the
     * returned LoginParams.
     */
    static final void handleViewClick(EcoLoginFragment ecoLoginFragment, View view, JoinPoint joinPoint) {
        if (view.getId() == R.id.chk_pwd_eye) {
            UiUtils.showPasswordIfChecked(ecoLoginFragment.chkPassword, ecoLoginFragment.editPassword);
        } else if (view.getId() == R.id.btn_login) {
            BigDataEvent.newBuilder(ecoLoginFragment.getContext()).setEventId("OTHERLOGIN_LOGIN_BUTTON").send();
            UiUtils.clearAllFocus(ecoLoginFragment.editAccount, ecoLoginFragment.editPassword);
            LoginPresenter loginPresenter = ecoLoginFragment.presenter;
            String areaNo = ecoLoginFragment.isMobileLogin ? ecoLoginFragment.mobileAreaNoTv.getText().toString() : null;
            String account = ecoLoginFragment.editAccount.getText().toString();
            String password = ecoLoginFragment.editPassword.getText().toString();
            loginPresenter.checkMobileLogin(areaNo, account, password, loginParams -> ecoLoginFragment.navigateToBindMobile(loginParams));
        } else if (view.getId() == R.id.ll_login) {
            KeyboardUtils.hideKeyboard(ecoLoginFragment.getActivity());
            UiUtils.clearAllFocus(ecoLoginFragment.editPassword, ecoLoginFragment.editAccount);
        }
    }

    /**
     * Mirrors the account text into a static AppConfig field chosen by mode, which onViewCreated
     * uses first when prefilling.
     */
    static final void saveAccountInput(EcoLoginFragment ecoLoginFragment, CharSequence charSequence, JoinPoint joinPoint) {
        if (ecoLoginFragment.isMobileLogin) {
            AppConfig.userLoginName = charSequence.toString();
        } else {
            AppConfig.userEmail = charSequence.toString();
        }
    }

    private void navigateToBindMobile(LoginParams loginParams) {
        // getActivity is null once the fragment is detached, so the method returns before building
        // the intent.
        if (getActivity() == null) {
            return;
        }
        BigDataEvent.newBuilder(getContext()).setEventId("LOGIN_BINDINGPHONE_SHOW").send();
        Intent intent = new Intent(getContext(), EcoBindMobileActivity.class);
        // EXTRA_LOGIN_METHOD is 1 in mobile mode and 0 in username mode; the login activity
        // finishes right after starting the bind screen.
        intent.putExtra("EXTRA_LOGIN_METHOD", this.isMobileLogin ? 1 : 0);
        intent.putExtra("LoginParams", loginParams);
        intent.putExtra("AnimationType", 1);
        getActivity().startActivity(intent);
        getActivity().finish();
    }

    // Rethrows any throwable from the woven advice without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so checked throwables pass unchanged; the
        // RuntimeException return type lets callers write throw rethrow(t).
        throw (T) thrown;
    }
}
