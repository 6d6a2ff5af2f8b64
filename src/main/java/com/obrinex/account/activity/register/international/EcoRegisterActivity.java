/*
 * Email registration screen. initExtras reads whether the agreement was already confirmed.
 * initView binds the views, caps the password length and picks up the Application as an
 * AccountHost when it is one. initListeners wires a reactive check that enables the register
 * button and focus listeners that write validation errors into tvError. doBusiness needs those
 * views bound: it creates the presenter and, unless the extra said otherwise, shows the agreement
 * dialog. Clicks pass from onClick through BigDataAspect and InternationalOnClickHandler into
 * handleViewClick, which registers, switches to login, opens the country picker or toggles the
 * password. destroy releases the text subscription.
 */
package com.obrinex.account.activity.register.international;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;


import com.obrinex.account.R;
import com.obrinex.account.activity.login.international.EcoIntlLoginActivity;
import com.obrinex.account.base.LoginRedirectActivity;
import com.obrinex.account.presenter.AccountPresenter;
import com.obrinex.account.utils.UiUtils;
import com.obrinex.aop.annotation.TrackEvent;
import com.obrinex.aop.aspect.BigDataAspect;
import com.obrinex.base.ui.ClearEditText;
import com.obrinex.base.ui.ShadowButton;
import com.obrinex.base.ui.ShadowLayout;
import com.obrinex.bigdatapoint.BigDataTracker;
import com.obrinex.common_ui.ui.AgreementDialog;
import com.obrinex.common_utils.utils.common.AccountHost;
import com.obrinex.configuration.AppConfig;
import com.obrinex.configuration.AppCredentials;
import com.obrinex.globalapp.multilang.inject.FieldBinding;
import com.obrinex.globalapp.multilang.core.LanguageManager;
import com.obrinex.route.router.Router;
import com.obrinex.utils.KeyboardUtils;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import rx.Subscription;
import com.jakewharton.rxbinding.widget.RxTextView;

public class EcoRegisterActivity extends LoginRedirectActivity {
    /**
     * Built once in the static initializer and reused for every click to create that click's join
     * point.
     */
    private static JoinPoint.StaticPart onClickJoinPoint;
    @BindView(4711)
    @TrackEvent(eventId = "iRegister_register_button")
    @FieldBinding(idString = "btn_register", key = "iRegister_register_button")
    ShadowButton btnRegister;
    @BindView(4728)
    CheckBox chkPassword;
    @BindView(4763)
    @FieldBinding(action = "setHint", idString = "edit_account", key = "iRegister_email_placeholder")
    ClearEditText editAccount;
    @BindView(4768)
    @FieldBinding(action = "setHint", idString = "edit_password", key = "iRegister_password_placeholder")
    ClearEditText editPassword;
    /**
     * Read from the extras; when true, doBusiness skips the agreement dialog, and the value is
     * passed on to the login screen.
     */
    private boolean firstEnterAgreementConfirmed;
    /**
     * Stays null unless the Application implements AccountHost; RegisterResultCallback checks for
     * null before using it.
     */
    AccountHost appInstance;
    /**
     * Set in initInputListeners and released in destroy.
     */
    private Subscription textSubscription;
    /**
     * Created in doBusiness, which must run before a register click reaches handleViewClick.
     */
    private AccountPresenter presenter;
    @BindView(4961)
    ShadowLayout shadowLayout;
    @BindView(5024)
    TextView tvCountry;
    @BindView(5025)
    TextView tvCountryArrow;
    @BindView(5026)
    TextView tvError;
    @FieldBinding(idString = "tv_login", key = "iRegister_login_button")
    TextView tvLogin;

    /**
     * Package-private because CountrySelectCallback calls it again after a country change. Every
     * callback records a tracker event, but only onAgreed dismisses the dialog; the other three
     * leave it open.
     */
    final void showAgreementDialog() {
        AgreementDialog create = AgreementDialog.create();
        create.show(getSupportFragmentManager(), "AgreementDialog");
        create.setListener(new AgreementDialog.AgreementListener() {
            @Override
            public void onAgreed(DialogFragment dialogFragment) {
                dialogFragment.dismiss();
                BigDataTracker.getInstance(EcoRegisterActivity.this.getContext()).track("POP_AGREE_BUTTON");
            }

            @Override
            public void onDisagreed() {
                BigDataTracker.getInstance(EcoRegisterActivity.this.getContext()).track("POP_DISAGREE_BUTTON");
            }

            @Override
            public void onPrivacyClicked() {
                BigDataTracker.getInstance(EcoRegisterActivity.this.getContext()).track("POP_POLICY_BUTTON");
            }

            @Override
            public void onUserAgreementClicked() {
                BigDataTracker.getInstance(EcoRegisterActivity.this.getContext()).track("POP_USERAGREEMENT_BUTTON");
            }
        });
    }

    @Override
    public View createContentView() {
        return null;
    }

    @Override
    public void destroy() {
        // Does nothing when the subscription was never made or is already unsubscribed, so a
        // repeated destroy is harmless.
        Subscription subscription = this.textSubscription;
        if (subscription == null || subscription.isUnsubscribed()) {
            return;
        }
        this.textSubscription.unsubscribe();
    }

    @Override
    public void doBusiness(Context context) {
        this.presenter = new AccountPresenter(context);
        // The eye checkbox starts checked.
        this.chkPassword.setChecked(true);
        // A missing extra reads as 0. With loginActivity 3 the fields are refilled from
        // AppConfig.serviceArea and serviceRegion, the same statics handleViewClick fills before
        // leaving for the login screen.
        if (3 == getIntent().getIntExtra("loginActivity", 0)) {
            this.editAccount.setText(AppConfig.serviceArea);
            this.editPassword.setText(AppConfig.serviceRegion);
        }
        if (this.firstEnterAgreementConfirmed) {
            return;
        }
        showAgreementDialog();
    }

    @Override
    public int getLayoutId() {
        return R.layout.m_account_activity_international_register;
    }

    @Override
    public void initExtras(Bundle bundle) {
        // A missing key reads as false, so by default doBusiness shows the agreement dialog.
        this.firstEnterAgreementConfirmed = bundle.getBoolean("FIRST_ENTER_AGREEMENT_CONFIRMED");
    }

    @Override
    public void initListeners() {
        initInputListeners();
    }

    @Override
    public void initView(View view) {
        ButterKnife.bind(this);
        // setFilters replaces any filters from the layout; the 32-character cap matches the upper
        // bound that validatePassword checks.
        this.editPassword.setFilters(new InputFilter[]{new InputFilter.LengthFilter(32)});
        this.btnRegister.setShadow(this.shadowLayout);
        this.tvCountryArrow.setVisibility(View.VISIBLE);
        Application application = getApplication();
        // The instanceof check leaves appInstance null when the Application does not implement
        // AccountHost.
        if (application instanceof AccountHost) {
            this.appInstance = (AccountHost) application;
        }
    }

    @Override
    public void refreshData() {
    }

    @Override
    public void refreshLanguage() {
        this.tvCountry.setText(LanguageManager.getInstance().getCountryHelper().getCountryName(getContext()));
    }

    /**
     * Fails only on an invalid account: it shows the invalid-email text and returns false. It
     * clears tvError only when the password length is also 6 to 32; otherwise it returns true and
     * keeps the current message. Example: valid account with a 3-character password returns true,
     * and any length error stays visible.
     */
    private boolean validateAccount() {
        if (!UiUtils.isNotEmptyAndValid(this.editAccount.getText().toString())) {
            this.tvError.setText(getLocalizedText("iRegister_email_invalid"));
            return false;
        } else if (UiUtils.isNotEmptyAndValid(this.editAccount.getText().toString()) && this.editPassword.length() >= 6 && this.editPassword.length() <= 32) {
            this.tvError.setText("");
        }
        return true;
    }

    /**
     * Reports password errors only when the account is valid; with an invalid account it returns
     * true and leaves tvError as it is. Example: valid account with a 5-character password shows
     * the less-than-6 text and returns false; 6 to 32 characters clears the error.
     */
    private boolean validatePassword() {
        if (UiUtils.isNotEmptyAndValid(this.editAccount.getText().toString()) && this.editPassword.length() < 6) {
            this.tvError.setText(getLocalizedText("iRegister_validate_password_length_less_than_6"));
            return false;
        } else if (UiUtils.isNotEmptyAndValid(this.editAccount.getText().toString()) && this.editPassword.length() > 32) {
            this.tvError.setText(getLocalizedText("iRegister_validate_password_length_more_than_32"));
            return false;
        } else if (UiUtils.isNotEmptyAndValid(this.editAccount.getText().toString()) && this.editPassword.length() >= 6 && this.editPassword.length() <= 32) {
            this.tvError.setText("");
            return true;
        } else {
            return true;
        }
    }

    // Runs the click handler through the tracking aspect.
    @OnClick({4711, 5032, 4844, 4728, 4853})
    public void onClick(View view) {
        try {
            // Packs the activity, clicked view and this click's join point into the state array in
            // the exact order InternationalOnClickHandler casts them.
            JoinPoint joinPoint = Factory.makeJP(onClickJoinPoint, this, this, view);
            BigDataAspect aspect = BigDataAspect.getAspect();
            Object[] args = {this, view, joinPoint};
            // The aspect decides whether and when the closure runs handleViewClick; onClick itself
            // does nothing with the view.
            aspect.aroundClickAsync(new InternationalOnClickHandler(args).linkClosureAndJoinPoint(69648), view);
        } catch (Throwable throwable) {
            // rethrow lets a checked throwable from the aspect leave onClick unwrapped even though
            // onClick declares none.
            throw rethrow(throwable);
        }
    }

    /**
     * Picks a branch by the clicked view's id; any other id, and the join point, are ignored.
     */
    static final void handleViewClick(EcoRegisterActivity activity, View view, JoinPoint joinPoint) {
        if (view.getId() == R.id.btn_register) {
            String account = activity.editAccount.getText().toString();
            // The presenter gets the raw field text; RegisterResultCallback handles the success or
            // error that comes back.
            activity.presenter.registerByEmail(account, activity.editPassword.getText().toString(), new RegisterResultCallback(activity));
        } else if (view.getId() == R.id.tv_login) {
            // The extra gets loginStatus before the increment below: with loginStatus 2 the login
            // screen receives 2 and the static becomes 3.
            activity.navigator.putIntExtra("loginCount", AppConfig.loginStatus);
            activity.navigator.putIntExtra("loginActivity", 4);
            activity.navigator.putBooleanExtra("FIRST_ENTER_AGREEMENT_CONFIRMED", activity.firstEnterAgreementConfirmed);
            activity.navigator.startActivity(EcoIntlLoginActivity.class);
            AppConfig.loginStatus++;
            // The typed account and password are saved in AppConfig before finish, so doBusiness
            // can restore them when it is launched with loginActivity 3.
            AppConfig.serviceArea = activity.editAccount.getText().toString();
            AppConfig.serviceRegion = activity.editPassword.getText().toString();
            activity.finish();
        } else if (view.getId() == R.id.ll_country) {
            // Opens the country picker route with the current code; CountrySelectCallback handles
            // the result.
            Router.INSTANCE.build(activity, "app/settingsArea").withString("countryCode", AppCredentials.appKey).start(new CountrySelectCallback(activity));
        } else if (view.getId() == R.id.chk_pwd_eye) {
            // At this point the CheckBox has already toggled, so both the password display and the
            // tracked event follow the new checked state.
            UiUtils.showPasswordIfChecked(activity.chkPassword, activity.editPassword);
            BigDataTracker bigDataTracker = BigDataTracker.getInstance(activity.getContext());
            bigDataTracker.track(activity.chkPassword.isChecked() ? "iRegister_hidden_close" : "iRegister_hidden_open");
        } else if (view.getId() == R.id.ll_register) {
            KeyboardUtils.hideKeyboard(activity.getContext());
            if (activity.editAccount.isFocused()) {
                activity.editAccount.clearFocus();
            }
            if (activity.editPassword.isFocused()) {
                activity.editPassword.clearFocus();
            }
        }
    }

    static {
        // Runs when the class loads, so the static join point exists before any click.
        initJoinPoint();
    }

    // Builds the static join point used when weaving onClick.
    private static void initJoinPoint() {
        // The file name, signature strings and the number passed below are only metadata for the
        // join point; changing onClick's signature does not update them.
        Factory factory = new Factory("EcoRegisterActivity.java", EcoRegisterActivity.class);
        onClickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.obrinex.account.activity.register.international.EcoRegisterActivity", "android.view.View", "v", "", "void"), 202);
    }

    private void initInputListeners() {
        // The lambda receives the password and account text, and its result enables btnRegister
        // only when both are valid. The eye checkbox is visible for a non-empty password and
        // invisible otherwise.
        this.textSubscription = rx.Observable.combineLatest(RxTextView.textChanges(this.editPassword), RxTextView.textChanges(this.editAccount), (password, account) -> {
            boolean passwordValid = UiUtils.isLengthInRange(password);
            boolean accountValid = UiUtils.isNotEmptyAndValid(account);
            // INVISIBLE keeps the eye's layout space, so the password row does not shift when the
            // text is emptied.
            this.chkPassword.setVisibility(!TextUtils.isEmpty(password) ? View.VISIBLE : View.INVISIBLE);
            return passwordValid && accountValid;
        }).subscribe(enabled -> {
            this.btnRegister.setEnabled(enabled);
        });
        // The event is also passed to ClearEditText.onFocusChange, so the field's own focus
        // handling still runs next to the validation below.
        this.editAccount.setOnFocusChangeListener((view, hasFocus) -> {
            if (view instanceof ClearEditText) {
                ((ClearEditText) view).onFocusChange(view, hasFocus);
            }
            // Leaving the account field validates it; entering it runs the password check and
            // clears tvError only when that passes. Example: after leaving a 3-character password,
            // tapping the account field keeps the length message.
            if (!hasFocus) {
                validateAccount();
            } else if (validatePassword()) {
                this.tvError.setText("");
            }
        });
        this.editPassword.setOnFocusChangeListener((view, hasFocus) -> {
            if (view instanceof ClearEditText) {
                ((ClearEditText) view).onFocusChange(view, hasFocus);
            }
            // The mirror case: leaving the password validates it, and entering it clears tvError
            // only if the account check passes.
            if (!hasFocus) {
                validatePassword();
            } else if (validateAccount()) {
                this.tvError.setText("");
            }
        });
    }

    // Rethrows a checked throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the original throwable is thrown unchanged;
        // the RuntimeException return type lets callers write throw rethrow(...).
        throw (T) thrown;
    }
}
