/*
 * Runs the international email-and-password login screen, and implements ViewCallback so the
 * LoginPresenter it creates with itself can report back. initView binds the views with ButterKnife
 * and snapshots two constraint sets, which a keyboard-height listener switches between.
 * bindInputWatchers enables the login button only while the email passes UiUtils validation and
 * the password is non-empty. Each bound click goes from onClick through BigDataAspect and an
 * EcoIntlLoginClickCall closure to the static handleClick, which branches on the view id. Typed
 * credentials pass between this screen and registration through AppConfig static fields, and the
 * last email used is kept in preferences.
 */
package com.obrinex.account.activity.login.international;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.transition.TransitionManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;


import com.obrinex.account.R;
import com.obrinex.account.activity.forgetpassword.international.EcoVerifyCodeActivity;
import com.obrinex.account.activity.register.international.EcoRegisterActivity;
import com.obrinex.account.base.LoginRedirectActivity;
import com.obrinex.account.presenter.AccountPresenter;
import com.obrinex.account.presenter.LoginPresenter;
import com.obrinex.account.presenter.callback.ViewCallback;
import com.obrinex.account.utils.KeyboardHeightProvider;
import com.obrinex.account.utils.UiUtils;
import com.obrinex.aop.annotation.TrackEvent;
import com.obrinex.aop.aspect.BigDataAspect;
import com.obrinex.base.ui.ClearEditText;
import com.obrinex.base.ui.ShadowButton;
import com.obrinex.bigdatapoint.BigDataTracker;
import com.obrinex.configuration.AppConfig;
import com.obrinex.configuration.AppCredentials;
import com.obrinex.econetwork.retrofit.error.ApiError;
import com.obrinex.econetwork.retrofit.error.ErrorUtils;
import com.obrinex.globalapp.multilang.inject.FieldBinding;
import com.obrinex.globalapp.multilang.core.LanguageManager;
import com.obrinex.route.router.Router;
import com.obrinex.route.router.RouterCallback;
import com.obrinex.route.router.result.RouteResult;
import com.obrinex.utils.KeyboardUtils;
import com.obrinex.utils.PreferenceUtils;
import com.obrinex.utils.ToolAlert;
import com.obrinex.utils.log.Logger;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import rx.Subscription;
import rx.Observable;
import com.jakewharton.rxbinding.widget.RxTextView;

public class EcoIntlLoginActivity extends LoginRedirectActivity implements ViewCallback {
    /**
     * Root layout: both constraint sets are cloned from it, and tapping it hides the keyboard and
     * clears focus.
     */
    @BindView(R.id.container_cl)
    ConstraintLayout containerCl;

    /**
     * Shows the current country name; refreshLanguage and the country picker callback both rewrite
     * it.
     */
    @BindView(R.id.tv_country)
    @TrackEvent(eventId = "dQuickLogin_changeState_button")
    TextView tvCountry;
    @BindView(R.id.tv_country_arrow)
    TextView tvCountryArrow;
    /**
     * The placeholder key here is the same one refreshLanguage applies by hand with setHint.
     */
    @BindView(R.id.edit_account)
    @FieldBinding(key = "iLogin_email_placeholder",
            idString = "edit_account",
            action = "setHint")
    ClearEditText editAccount;

    @BindView(R.id.edit_password)
    @FieldBinding(key = "iLogin_password_placeholder",
            idString = "edit_password",
            action = "setHint")
    ClearEditText editPassword;

    @BindView(R.id.btn_login)
    @TrackEvent(eventId = "iLogin_login_button")
    @FieldBinding(key = "iLogin_login_button",
            idString = "btn_login")
    ShadowButton btnLogin;

    @BindView(R.id.tv_register)
    @FieldBinding(key = "iLogin_register_button",
            idString = "tv_register")
    TextView tvRegister;

    @BindView(R.id.tv_forget_password)
    @TrackEvent(eventId = "iLogin_forgetPassword_button")
    @FieldBinding(key = "iLogin_forgetPassword_button",
            idString = "tv_forget_password")
    TextView tvForgetPassword;

    /**
     * Password visibility toggle; the input watcher hides it (INVISIBLE, so it keeps its space)
     * while the password is empty.
     */
    @BindView(R.id.chk_pwd_eye)
    CheckBox chkPassword;

    /**
     * Inline error line, used for the invalid-email message and for retryable API errors.
     */
    @BindView(R.id.tv_error)
    TextView tvError;
    /**
     * Country picker row; disableCountryLayout greys it out when preLoginType is 5.
     */
    @BindView(R.id.ll_country)
    LinearLayout ll_country;

    @BindView(R.id.back)
    ImageView backIv;

    /**
     * Static description of onClick's execution, built once by ajc$preClinit; onClick makes a
     * per-click join point from it.
     */
    private static JoinPoint.StaticPart clickJoinPoint;

    /**
     * Combined text-change subscription, unsubscribed in destroy.
     */
    private Subscription textWatcherSubscription;

    private LoginPresenter loginPresenter;

    /**
     * Read from the "showBack" extra; when true, initView shows the back image.
     */
    private boolean showBack;

    public static final String EMAIL_INVALID_KEY = "iLogin_email_invalid";

    /**
     * hiddenConstraintSet is applied while the keyboard is up; shownConstraintSet is an unchanged
     * copy of the inflated layout, used to restore it.
     */
    private ConstraintSet hiddenConstraintSet, shownConstraintSet;
    /**
     * From the "pre_login_type" intent extra, -1 when absent; the value 5 disables the country row
     * and makes a successful login just finish the screen.
     */
    private int preLoginType;
    /**
     * Forwarded unchanged to the registration screen as the "FIRST_ENTER_AGREEMENT_CONFIRMED"
     * extra.
     */
    private boolean firstEnterAgreementConfirmed;
    private AccountPresenter accountPresenter;

    /**
     * Both constraint sets must already exist, so initConstraintSets has to run before the
     * keyboard listener is registered.
     */
    private void animateContainerLayout(boolean isKeyboardShowing) {
        // The delayed transition must start before applyTo, so the margin change is animated
        // instead of jumping.
        TransitionManager.beginDelayedTransition(containerCl);
        // With the keyboard up, the hidden set moves the logo and username row up by swapping in
        // their alternative top margins.
        if (isKeyboardShowing) {
            hiddenConstraintSet.applyTo(containerCl);
        } else {
            shownConstraintSet.applyTo(containerCl);
        }
    }

    /**
     * Positions the register and forgot-password links from AppCredentials.appSecret, compared
     * case-insensitively through toUpperCase. Any value other than "zh_cn" or "en" stacks both
     * links centred with forgot-password below register. Those two (e.g. "EN" upper-cases to "EN"
     * and matches) put register at the left and forgot-password at the right on one row.
     */
    private void arrangeAccountLinks() {
        if (!AppCredentials.appSecret.toUpperCase().equals("zh_cn".toUpperCase())
                && !AppCredentials.appSecret.toUpperCase().equals("en".toUpperCase())) {
            RelativeLayout.LayoutParams registerParams = (RelativeLayout.LayoutParams) tvRegister.getLayoutParams();
            // An anchor of 0 removes the rule, so the old left alignment cannot combine with the
            // centring added next.
            registerParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
            registerParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            tvRegister.setLayoutParams(registerParams);

            RelativeLayout.LayoutParams forgotParams = (RelativeLayout.LayoutParams) tvForgetPassword.getLayoutParams();
            forgotParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
            forgotParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            forgotParams.addRule(RelativeLayout.BELOW, tvRegister.getId());
            tvForgetPassword.setLayoutParams(forgotParams);
        } else {
            RelativeLayout.LayoutParams registerParams = (RelativeLayout.LayoutParams) tvRegister.getLayoutParams();
            registerParams.addRule(RelativeLayout.CENTER_HORIZONTAL, 0);
            registerParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            tvRegister.setLayoutParams(registerParams);

            RelativeLayout.LayoutParams forgotParams = (RelativeLayout.LayoutParams) tvForgetPassword.getLayoutParams();
            forgotParams.addRule(RelativeLayout.CENTER_HORIZONTAL, 0);
            // BELOW is cleared as well so the link returns to the register row after a stacked
            // layout.
            forgotParams.addRule(RelativeLayout.BELOW, 0);
            forgotParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            tvForgetPassword.setLayoutParams(forgotParams);
        }
    }

    /**
     * Both sets are cloned from containerCl before any keyboard change, so containerCl must
     * already be bound. The hidden set then overrides only the top margins of logo_iv and
     * username_ll with the y169 and y82 dimension resources.
     */
    private void initConstraintSets() {
        hiddenConstraintSet = new ConstraintSet();
        hiddenConstraintSet.clone(containerCl);
        int marginLess = getResources().getDimensionPixelSize(R.dimen.y169);
        hiddenConstraintSet.setMargin(R.id.logo_iv, ConstraintSet.TOP, marginLess);
        int marginMore = getResources().getDimensionPixelSize(R.dimen.y82);
        hiddenConstraintSet.setMargin(R.id.username_ll, ConstraintSet.TOP, marginMore);
        shownConstraintSet = new ConstraintSet();
        shownConstraintSet.clone(containerCl);
    }

    private void bindInputWatchers() {
        // combineLatest emits only once both streams have emitted; RxTextView.textChanges emits
        // the current text on subscribe, so the button state is set straight away. The lambda
        // receives password first and account second, matching the order of the sources.
        textWatcherSubscription = rx.Observable.combineLatest(RxTextView.textChanges(editPassword),
                RxTextView.textChanges(editAccount), (password, account) -> {
                    boolean passwordValid = !TextUtils.isEmpty(password);
                    boolean emailValid = UiUtils.isNotEmptyAndValid(account);
                    chkPassword.setVisibility(passwordValid ? View.VISIBLE : View.INVISIBLE);
                    return passwordValid && emailValid;
                })
                .subscribe(canLogin -> {
                    // Example: a valid email with an empty password gives false, so the button is
                    // disabled.
                    btnLogin.setEnabled(canLogin);
                });

        // show error when editing name and it is not valid
        editAccount.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // Hands the event on to ClearEditText's own onFocusChange so its behaviour
                // continues alongside the email check below.
                if (view instanceof ClearEditText) {
                    ((ClearEditText) view).onFocusChange(view, hasFocus);
                }
                // isValid
                String accountText = editAccount.getText().toString();
                // The error appears only when focus leaves with empty or invalid text; regaining
                // focus or leaving with a valid email clears it.
                if (!hasFocus && !UiUtils.isNotEmptyAndValid(accountText)) {
                    tvError.setText(getLocalizedText(EMAIL_INVALID_KEY));
                } else {
                    tvError.setText("");
                }
            }
        });

        // click login when press keyboard action done
        editPassword.setOnEditorActionListener((v, actionId, event) -> {
            // On Done the screen clears focus and hides the keyboard, then logs in only if the
            // same two checks as the watcher pass; returning true consumes the action, and other
            // actions return false for default handling.
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                UiUtils.clearAllFocus(editAccount, editPassword);

                KeyboardUtils.hideKeyboard(this);

                if (UiUtils.isNotEmptyAndValid(editAccount.getText())
                        && !TextUtils.isEmpty(editPassword.getText())) {
                    // performClick runs the bound click listener, so this goes through onClick and
                    // the tracking aspect like a real tap.
                    btnLogin.performClick();
                }
                return true;
            }

            return false;
        });
    }

    @Override
    public View createContentView() {
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.m_account_activity_international_login;
    }

    @Override
    public void initExtras(Bundle extras) {
        // Bundle.getBoolean gives false for an absent key, so both flags default to false.
        showBack = extras.getBoolean("showBack");
        firstEnterAgreementConfirmed = extras.getBoolean("FIRST_ENTER_AGREEMENT_CONFIRMED");
    }

    @Override
    public void initView(View rootView) {
        // Binding must come first: initConstraintSets clones containerCl, and later steps use the
        // bound fields.
        ButterKnife.bind(this);
        initConstraintSets();
        // Caps the password at 32 characters.
        editPassword.setFilters(new InputFilter[]{new InputFilter.LengthFilter(32)});

        tvCountryArrow.setVisibility(View.VISIBLE);
        if (showBack) {
            backIv.setVisibility(View.VISIBLE);
        }

        // A height above 0 means the keyboard is showing; the callback needs the constraint sets
        // created above.
        KeyboardHeightProvider.showWithListener(this, height -> animateContainerLayout(height > 0));
    }

    @Override
    public void initListeners() {
        bindInputWatchers();
    }

    @Override
    public void doBusiness(Context mContext) {
        // The presenter is given this activity as its ViewCallback.
        loginPresenter = new LoginPresenter(mContext, this);
        loginPresenter.onStart();
        accountPresenter = new AccountPresenter(mContext);
        Intent i = getIntent();
        // When loginCount is above 0 and loginActivity is 4, the account and password are restored
        // from AppConfig.serviceToken and serviceUid, which the register branch of handleClick
        // fills before finishing.
        if (i.getIntExtra("loginCount", 0) > 0) {
            if (4 == i.getIntExtra("loginActivity", 0)) {
                editAccount.setText(AppConfig.serviceToken);
                editPassword.setText(AppConfig.serviceUid);
            }
        } else {
            // On a first entry, the last email is prefilled only if the saved login type is 3, the
            // pair onLoadSuccess writes.
            if (PreferenceUtils.getInt(getContext(), "pre_login_type") == 3) {
                String loginEmail = PreferenceUtils.getString(this, "pre_login_name", "");
                editAccount.setText(loginEmail);
            }
        }
        preLoginType = i.getIntExtra("pre_login_type", -1);
        if (preLoginType == 5) {
            disableCountryLayout(ll_country);
        }
    }

    /**
     * Disables the row and recolours each child; every child must be a TextView or the cast throws
     * ClassCastException.
     */
    private void disableCountryLayout(LinearLayout view) {
        view.setEnabled(false);
        view.setClickable(false);
        for (int i = 0; i < view.getChildCount(); i++) {
            ((TextView) view.getChildAt(i)).setTextColor(getResources().getColor(R.color.color_d8d8d8));
        }
    }

    private static void ajc$preClinit() {
        // Builds clickJoinPoint once for the class; onClick needs it set before the first click.
        Factory factory = new Factory("EcoIntlLoginActivity.java", EcoIntlLoginActivity.class);
        clickJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.obrinex.account.activity.login.international.EcoIntlLoginActivity",
                        "android.view.View", "v", "", "void"), 255);
    }

    static {
        // Runs at class load, so clickJoinPoint is set before any instance handles a click.
        ajc$preClinit();
    }

    // Clicks are routed through the tracking aspect, which then runs handleClick
    @OnClick({R.id.btn_login, R.id.tv_register, R.id.tv_forget_password, R.id.chk_pwd_eye, R.id.ll_country, R.id.container_cl})
    public void onClick(View v) {
        try {
            // The state array order (activity, view, join point) must match the casts in
            // EcoIntlLoginClickCall.run.
            JoinPoint proceedingJoinPoint = Factory.makeJP(clickJoinPoint, this, this, v);
            BigDataAspect.getAspect().aroundClickAsync(new EcoIntlLoginClickCall(new Object[]{this, v, proceedingJoinPoint}).linkClosureAndJoinPoint(69648), v);
        } catch (Throwable th) {
            // rethrow lets any Throwable, checked ones included, leave onClick without a throws
            // clause.
            throw rethrow(th);
        }
    }

    /**
     * Static so the closure can call it with the activity passed in. It branches on the clicked
     * view's id, and an id not handled here does nothing.
     */
    static final void handleClick(EcoIntlLoginActivity ecoIntlLoginActivity, View v, JoinPoint proceedingJoinPoint) {
        if(v.getId() == R.id.btn_login){
            UiUtils.clearAllFocus(ecoIntlLoginActivity.editAccount, ecoIntlLoginActivity.editPassword);
            ecoIntlLoginActivity.loginPresenter.loginWithPassword(ecoIntlLoginActivity.editAccount.getText().toString(),
                    ecoIntlLoginActivity.editPassword.getText().toString());
        } else if (v.getId() == R.id.tv_register) {
            // Registration gets loginActivity 3 and the agreement flag; the typed account and
            // password are parked in AppConfig static fields before this screen finishes.
            ecoIntlLoginActivity.navigator.putIntExtra("loginActivity", 3);
            ecoIntlLoginActivity.navigator.putBooleanExtra("FIRST_ENTER_AGREEMENT_CONFIRMED", ecoIntlLoginActivity.firstEnterAgreementConfirmed);
            ecoIntlLoginActivity.navigator.startActivity(EcoRegisterActivity.class);
            AppConfig.serviceToken = ecoIntlLoginActivity.editAccount.getText().toString();
            AppConfig.serviceUid = ecoIntlLoginActivity.editPassword.getText().toString();
            ecoIntlLoginActivity.finish();
        } else if (v.getId() == R.id.tv_forget_password) {
            ecoIntlLoginActivity.navigator.startActivity(EcoVerifyCodeActivity.class);
        } else if (v.getId() == R.id.ll_country) {
            // Opens the area settings route with the current AppCredentials.appKey as
            // "countryCode".
            Router.INSTANCE.build(ecoIntlLoginActivity, "app/settingsArea")
                    .withString("countryCode", AppCredentials.appKey)
                    .start(new RouterCallback() {
                        @Override
                        public void onTargetBack(RouteResult result) {
                            super.onTargetBack(result);
                            String code = result.getResultBundle().getString("countryCode");
                            // Nothing changes when the returned code is null or equals the current
                            // key; otherwise the key is replaced, the tracker flushed, the country
                            // label updated and redirectToQuickLogin(true) called.
                            if (code != null && !code.equals(AppCredentials.appKey)) {
                                AppCredentials.appKey = result.getResultBundle().getString("countryCode");
                                BigDataTracker.getInstance(ecoIntlLoginActivity.getContext()).flush();
                                LanguageManager.CountryHelper countryHelper = LanguageManager.getInstance().getCountryHelper();
                                ecoIntlLoginActivity.tvCountry.setText(countryHelper.getCountryName(ecoIntlLoginActivity.getContext()));
                                ecoIntlLoginActivity.redirectToQuickLogin(true);
                            }
                        }
                    });
        } else if (v.getId() == R.id.chk_pwd_eye) {
            // Applies the checkbox state to the password field, then tracks "iLogin_hidden_close"
            // when checked and "iLogin_hidden_open" when not.
            UiUtils.showPasswordIfChecked(ecoIntlLoginActivity.chkPassword, ecoIntlLoginActivity.editPassword);
            BigDataTracker.getInstance(ecoIntlLoginActivity.getContext()).track(ecoIntlLoginActivity.chkPassword.isChecked()
            ? "iLogin_hidden_close" : "iLogin_hidden_open");
        } else if (v.getId() == R.id.container_cl) {
            // A tap on the background dismisses the keyboard and drops focus from both inputs.
            KeyboardUtils.hideKeyboard(ecoIntlLoginActivity.getContext());
            UiUtils.clearAllFocus(ecoIntlLoginActivity.editPassword, ecoIntlLoginActivity.editAccount);
        }
    }

    @Override
    public void refreshLanguage() {
        // Reapplies every localized label, then arranges the links, whose layout depends on
        // AppCredentials.appSecret.
        editAccount.setHint(getLocalizedText("iLogin_email_placeholder"));
        editPassword.setHint(getLocalizedText("iLogin_password_placeholder"));
        btnLogin.setText(getLocalizedText("iLogin_login_button"));
        tvRegister.setText(getLocalizedText("iLogin_register_button"));
        tvForgetPassword.setText(getLocalizedText("iLogin_forgetPassword_button"));
        LanguageManager.CountryHelper countryHelper = LanguageManager.getInstance().getCountryHelper();
        tvCountry.setText(countryHelper.getCountryName(getContext()));

        arrangeAccountLinks();
    }

    @Override
    public void reset() {

    }

    @Override
    public void onLoadStart() {
        // Clears the password and any error, then shows the text for key "iForgetPassword_success"
        // as a toast.
        Logger.debug("eco", "forgetPassword ---------------------------");
        editPassword.setText("");
        // The error is reset only when it has text.
        if (tvError.getText().length() > 0)
            tvError.setText("");
        ToolAlert.show(getContext(), getLocalizedText("iForgetPassword_success"));
    }

    @Override
    public void refreshData() {

    }

    @Override
    public void onLoadSuccess() {
        // With preLoginType 5 the screen just finishes, with no tracking, routing or saved
        // preferences. Otherwise the email and login type 3 are saved, and the screen finished,
        // only in the route's onSuccess, so if routing to "app/main" does not succeed the screen
        // stays and nothing is saved.
        tvError.setText("");

        if (preLoginType == 5) {
            finish();
        } else {
            BigDataTracker.getInstance(this).track("iLogin_login_success");
            Router.INSTANCE.build(EcoIntlLoginActivity.this, "app/main")
                    .start(new RouterCallback() {
                        @Override
                        public void onSuccess() {
                            super.onSuccess();
                            PreferenceUtils.put(EcoIntlLoginActivity.this.getContext(), "pre_login_name", editAccount.getText().toString());
                            PreferenceUtils.put(EcoIntlLoginActivity.this.getContext(), "pre_login_type", 3);
                            EcoIntlLoginActivity.this.finish();
                        }
                    });
        }
    }

    @Override
    public void onError(ApiError error) {
        // Retryable errors show their message in the inline error line; others appear as a toast
        // built from ErrorUtils.toLogString.
        if (error.isRetryable()) {
            tvError.setText(error.getMessage());
        } else {
            ToolAlert.show(getContext(), ErrorUtils.toLogString(error));
        }
    }

    @Override
    public void release() {

    }

    @Override
    public void destroy() {
        // The null check covers a subscription that was never created, and isUnsubscribed avoids
        // unsubscribing twice.
        if (textWatcherSubscription != null && !textWatcherSubscription.isUnsubscribed()) {
            textWatcherSubscription.unsubscribe();
        }
        loginPresenter.onDestroy();
    }

    public void back(View v) {
        finish();
    }

    // Rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast is erased at run time, so the original Throwable is thrown unchanged; the
        // RuntimeException return type only lets callers write throw rethrow(th).
        throw (T) thrown;
    }
}
