/*
 * Domestic login screen that hosts one login fragment at a time in containerFl: code 0 shows
 * EcoQuickLoginFragment, code 1 the mobile EcoLoginFragment and code 2 the username one.
 * initExtras supplies the starting code and back-button flag, initView shows that fragment, and
 * later choices come from EcoLoginMethodDialog through onLoginMethodSelected. Around the fragment
 * it handles country changes through the router, registration behind an agreement dialog, password
 * recovery, keyboard hiding, and margin changes while the keyboard is up. loginMethod and the
 * cached fragments are shared by switchLoginMethod, the dialog launch and openRegister.
 */
package com.obrinex.account.activity.login.domestic;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.fragment.app.DialogFragment;
import androidx.transition.TransitionManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.obrinex.account.R;
import com.obrinex.account.activity.register.domestic.EcoDomesticRegisterActivity;
import com.obrinex.account.base.LoginRedirectActivity;
import com.obrinex.account.utils.KeyboardHeightProvider;
import com.obrinex.account.utils.UiUtils;
import com.obrinex.aop.annotation.TrackEvent;
import com.obrinex.bigdatapoint.BigDataEvent;
import com.obrinex.bigdatapoint.BigDataTracker;
import com.obrinex.common_ui.ui.AgreementDialog;
import com.obrinex.configuration.AppConfig;
import com.obrinex.configuration.AppCredentials;
import com.obrinex.globalapp.multilang.inject.FieldBinding;
import com.obrinex.globalapp.multilang.core.LanguageManager;
import com.obrinex.route.router.Router;
import com.obrinex.utils.KeyboardUtils;
import com.obrinex.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class EcoQuickLoginActivity extends LoginRedirectActivity implements EcoLoginMethodDialog.LoginMethodListener {
    /**
     * Package-private so CountryChangeCallback can write the new country name into it.
     */
    @BindView(R.id.tv_country)
    @TrackEvent(eventId = "dQuickLogin_changeState_button")
    TextView tvCountry;
    @BindView(R.id.ll_country)
    LinearLayout llCountry;
    @BindView(R.id.tv_country_arrow)
    TextView tvCountryArrow;
    @BindView(R.id.back_iv)
    ImageView backIv;
    @FieldBinding(idString = "btn_change_login", key = "dQuickLogin_OtherLogin_button")
    @BindView(R.id.btn_change_login)
    TextView tvPasswordLogin;
    /**
     * Wraps the agreement area; the rows built by showAgreements go into llAgreements inside it.
     */
    @BindView(R.id.ll_agreements)
    LinearLayout agreementsContainerLl;
    @BindView(R.id.ll_obscure_view)
    LinearLayout llAgreements;
    @FieldBinding(idString = "tv_unregister", key = "dQuickLogin_unregistDesc_text")
    @BindView(R.id.tv_unregister)
    TextView tvUnregister;
    @TrackEvent(eventId = "OTHERLOGIN_REGISTER_BUTTON")
    @FieldBinding(idString = "tv_sign_up", key = "common_register_button")
    @BindView(R.id.tv_sign_up)
    TextView signUpTv;
    @BindView(R.id.ll_login)
    ConstraintLayout containerCl;
    @TrackEvent(eventId = "OTHERLOGIN_FORGETPASSWORD_BUTTON")
    @FieldBinding(idString = "tv_forget_password", key = "dPasswordLogin_forgetPassword_button")
    @BindView(R.id.tv_forget_password)
    TextView forgetPasswordTv;
    /**
     * Each fragment is created once and reused, so it keeps its state across switches within this
     * activity.
     */
    private EcoQuickLoginFragment quickLoginFragment;
    private EcoLoginFragment mobileLoginFragment;
    private EcoLoginFragment usernameLoginFragment;
    /**
     * Read from the pre_login_type extra in doBusiness; it is -1 when the extra is absent, and 5
     * locks the country row.
     */
    private int preLoginType;

    /**
     * Current method code. It selects which tracking ids are sent, what the method dialog offers
     * and what registration receives.
     */
    private int loginMethod = 0;
    private boolean showBackButton;

    public static final String EXTRA_LOGIN_METHOD_KEY = "EXTRA_LOGIN_METHOD";

    /**
     * Called before switchLoginMethod, so the event id reflects the method being left, while title
     * names the one chosen.
     */
    private void reportLoginTypeChoice(String title) {
        BigDataEvent.newBuilder(this.getContext()).setEventId(loginMethod == 0 ? "DQUICKLOGIN_CHOOSE_OTHERMETHODS" : "OTHERLOGIN_CHOOSE_OTHERMETHODS")
                .addParam("login_type", title).send();
    }

    @Override
    public void initExtras(Bundle extras) {
        // Missing keys give false and 0, so without extras the screen opens on code 0 with no back
        // button.
        showBackButton = extras.getBoolean("showBack");
        loginMethod = extras.getInt(EXTRA_LOGIN_METHOD_KEY);
    }

    @Override
    public int getLayoutId() {
        return R.layout.m_account_activity_domestic_quick_login;
    }

    @Override
    public void initView(View parentView) {
        // Binding must come first, since switchLoginMethod changes the visibility of bound views.
        ButterKnife.bind(this);
        switchLoginMethod(loginMethod);
        tvCountryArrow.setVisibility(View.VISIBLE);
        if (showBackButton) {
            backIv.setVisibility(View.VISIBLE);
        }
        // Any positive height counts as shown; a height of 0 restores the larger margins.
        KeyboardHeightProvider.showWithListener(this, keyboardHeight -> {
            boolean keyboardShown = keyboardHeight > 0;
            updateLogoConstraints(keyboardShown);
        });
    }

    private void updateLogoConstraints(boolean keyboardShown) {
        // beginDelayedTransition has to run before applyTo so the margin change animates. With the
        // keyboard up, the logo and fragment container use the y169 and y82 top margins; otherwise
        // they use y365 and y225.
        TransitionManager.beginDelayedTransition(containerCl);
        if (keyboardShown) {
            ConstraintSet constraintSet = new ConstraintSet();
            constraintSet.clone(containerCl);
            constraintSet.setMargin(R.id.logo_iv, ConstraintSet.TOP, getResources().getDimensionPixelSize(R.dimen.y169));
            constraintSet.setMargin(R.id.containerFl, ConstraintSet.TOP, getResources().getDimensionPixelSize(R.dimen.y82));
            constraintSet.applyTo(containerCl);
        } else {
            ConstraintSet constraintSet = new ConstraintSet();
            constraintSet.clone(containerCl);
            constraintSet.setMargin(R.id.logo_iv, ConstraintSet.TOP, getResources().getDimensionPixelSize(R.dimen.y365));
            constraintSet.setMargin(R.id.containerFl, ConstraintSet.TOP, getResources().getDimensionPixelSize(R.dimen.y225));
            constraintSet.applyTo(containerCl);
        }
    }

    @Override
    public void initListeners() {

    }

    @Override
    public View createContentView() {
        return null;
    }

    @Override
    public void refreshData() {
    }

    // WeChat login is not handled on this screen
    private void loginWithWeChat() {

    }

    @Override
    public void destroy() {
    }

    @OnClick({R.id.btn_change_login, R.id.ll_country, R.id.ll_login, R.id.tv_sign_up, R.id.tv_forget_password})
    public void onClick(View v) {
        if (v.getId() == R.id.btn_change_login) {
            if (loginMethod == 0) {
                BigDataEvent.newBuilder(this.getContext()).setEventId("DQUICKLOGIN_OTHER_BUTTON").send();
            } else {
                BigDataEvent.newBuilder(this.getContext()).setEventId("OTHERLOGIN_OTHER_BUTTON").send();
            }
            // The dialog is seeded with loginMethod so it lists only the other methods.
            EcoLoginMethodDialog.newInstance(loginMethod).show(getSupportFragmentManager(), "loginMethod");
        } else if (v.getId() == R.id.ll_country) {
            // The current appKey goes out as countryCode; CountryChangeCallback handles the
            // returned code.
            Router.INSTANCE.build(this, "app/settingsArea")
                    .withString("countryCode", AppCredentials.appKey)
                    .start(new CountryChangeCallback(this));
        } else if (v.getId() == R.id.ll_login) {
            // A tap on the outer container closes the keyboard at window level and inside the
            // quick-login fragment.
            KeyboardUtils.hideKeyboard(getContext());
            EcoQuickLoginFragment.hideKeyboardIn(this);
        } else if (v.getId() == R.id.tv_sign_up) {
            // When AppCredentials.appKey differs from AppConfig.deviceSn, the agreement dialog
            // must be accepted first; when they are equal, registration opens at once.
            if (!AppCredentials.appKey.equals(AppConfig.deviceSn)) {
                showAgreementDialog();
            } else {
                openRegister();
            }
        } else if (v.getId() == R.id.tv_forget_password) {
            // On return, LoginFragmentBackCallback reloads the mobile fragment's area number if
            // that fragment is attached.
            Router.INSTANCE.build(this, "account/dRetrivePassword").start(new LoginFragmentBackCallback(this));
        }
    }

    @Override
    public void onLoginMethodSelected(int method) {
        switch (method) {
            case 0:
                reportLoginTypeChoice("免密登录");
                break;
            case 1:
                reportLoginTypeChoice("手机号密码登录");
                break;
            case 2:
                reportLoginTypeChoice("用户名密码登录");
                break;
            case 3:
                reportLoginTypeChoice("微信登录");
                break;
            default:
                break;
        }
        if (3 == method) {
            loginWithWeChat();
        } else {
            switchLoginMethod(method);
        }
    }

    /**
     * Despite the parameter name, true hides the agreement block and shows the sign-up and
     * forgot-password links, and false does the reverse. Password modes pass true and quick login
     * passes false.
     */
    private void setAgreementVisible(boolean gone) {
        agreementsContainerLl.setVisibility(gone ? View.GONE : View.VISIBLE);
        signUpTv.setVisibility(gone ? View.VISIBLE : View.GONE);
        forgetPasswordTv.setVisibility(gone ? View.VISIBLE : View.GONE);
    }

    private void switchLoginMethod(int method) {
        // loginMethod is stored first even for codes outside 0 to 2, which then leave the fragment
        // and views as they were.
        loginMethod = method;
        if (method != 0) {
            if (1 == method) {
                if (mobileLoginFragment == null) {
                    // preLoginType is captured only when the fragment is first created; a cached
                    // instance keeps that value.
                    mobileLoginFragment = EcoLoginFragment.newInstance(true, preLoginType);
                }
                EcoLoginFragment shown = mobileLoginFragment;
                // replace swaps whatever occupies containerFl, and commitAllowingStateLoss allows
                // the switch after state is saved. LoginFragmentBackCallback looks up the
                // TAG_MOBILE_LOGIN tag.
                getSupportFragmentManager().beginTransaction().replace(R.id.containerFl, shown, "TAG_MOBILE_LOGIN").commitAllowingStateLoss();
                setAgreementVisible(true);
            } else if (2 == method) {
                if (usernameLoginFragment == null) {
                    usernameLoginFragment = EcoLoginFragment.newInstance(false, preLoginType);
                }
                EcoLoginFragment shown = usernameLoginFragment;
                getSupportFragmentManager().beginTransaction().replace(R.id.containerFl, shown, "TAG_USERNAME_LOGIN").commitAllowingStateLoss();
                setAgreementVisible(true);
            }
        } else {
            showQuickLogin();
        }
    }

    @Override
    public void refreshLanguage() {
        // All localized texts are re-read, and the agreement rows are rebuilt because they are
        // parsed from one localized string.
        tvCountry.setText(LanguageManager.getInstance().getCountryHelper().getCountryName(getContext()));
        tvPasswordLogin.setText(getLocalizedText("dQuickLogin_OtherLogin_button"));
        tvUnregister.setText(getLocalizedText("dQuickLogin_unregistDesc_text"));
        signUpTv.setText(getLocalizedText("common_register_button"));
        forgetPasswordTv.setText(getLocalizedText("dPasswordLogin_forgetPassword_button"));
        showAgreements();
    }

    @Override
    public void doBusiness(Context mContext) {
        preLoginType = getIntent().getIntExtra("pre_login_type", -1);
        // Pre-login type 5 disables the country row so the country cannot be changed.
        if (preLoginType == 5) {
            disableLayout(llCountry);
        }
    }

    private void showAgreements() {
        // The localized sentence is split at its [url] and [/url] markers into plain and linked
        // pieces, which are laid out in rows as wide as the screen. Link i gets a listener calling
        // openAgreementPage(i); with two links, the first opens the user agreement and the second
        // the privacy page.
        String title = getLocalizedText("dQuickLogin_agreeProtocolDesc_text");
        List<String> title_list = StringUtils.splitOutsideTags(title, "[url]", "[/url]");
        List<String> urls = StringUtils.extractBetweenTags(title, "[url]", "[/url]");
        List<View.OnClickListener> listenerList = new ArrayList<>();
        for (int i = 0; i < urls.size(); i++) {
            // A per-iteration copy, because the lambda cannot capture the changing loop variable.
            int index = i;
            listenerList.add(v -> {
                openAgreementPage(index);
            });
        }
        List<LinearLayout> flowlayouts = UiUtils.buildHighlightedRows(title_list, urls, getContext(), KeyboardUtils.getDisplayMetrics(getContext()).widthPixels, listenerList);
        // Clearing first keeps repeated language refreshes from stacking duplicate rows.
        llAgreements.removeAllViews();
        for (LinearLayout flowlayout : flowlayouts) {
            llAgreements.addView(flowlayout);
        }
    }

    private void showAgreementDialog() {
        AgreementDialog agreementDialog = AgreementDialog.create();
        agreementDialog.show(getSupportFragmentManager(), "AgreementDialog");
        BigDataEvent.newBuilder(this.getContext()).setEventId("CHINA_IREGISTER_UAPP_POP").send();
        // Agree dismisses the dialog, tracks and opens registration. Disagree only records and
        // persists an event, leaving the user on this screen.
        agreementDialog.setListener(new AgreementDialog.AgreementListener() {
            @Override
            public void onUserAgreementClicked() {
                BigDataTracker.getInstance(getContext()).track("POP_USERAGREEMENT_BUTTON");
            }

            @Override
            public void onPrivacyClicked() {
                BigDataTracker.getInstance(getContext()).track("POP_POLICY_BUTTON");
            }

            @Override
            public void onDisagreed() {
                BigDataTracker.getInstance(getContext()).trackEvent("CHINA_IREGISTER_UAPP_DISAGREE_BUTTON");
                BigDataTracker.getInstance(getContext()).persistEvents();
            }

            @Override
            public void onAgreed(DialogFragment dialog) {
                dialog.dismiss();
                BigDataTracker.getInstance(getContext()).track("CHINA_IREGISTER_UAPP_AGREE_BUTTON");
                openRegister();
            }
        });
    }

    private void openRegister() {
        // The current method code is passed to the registration screen, and this activity finishes
        // so back does not return here.
        navigator.putIntExtra(EcoQuickLoginActivity.EXTRA_LOGIN_METHOD_KEY, loginMethod);
        navigator.startActivity(EcoDomesticRegisterActivity.class);
        finish();
    }

    private void openAgreementPage(int index) {
        // Index 0 opens the USER page; every other index opens PRIVACY.
        if (index == 0) {
            Router.INSTANCE.build(this, "app/webViewWithUserPrivacy").withString("TYPE", "USER").go();
            BigDataTracker.getInstance(getContext()).track("dQuickLogin_protocol_button");
        } else {
            Router.INSTANCE.build(this, "app/webViewWithUserPrivacy").withString("TYPE", "PRIVACY").go();
            BigDataTracker.getInstance(getContext()).track("dQuickLogin_policy_button");
        }
    }

    private void showQuickLogin() {
        // Quick login passes false so the agreement block shows and the sign-up and
        // forgot-password links hide.
        if (quickLoginFragment == null) {
            quickLoginFragment = EcoQuickLoginFragment.newInstance();
        }
        EcoQuickLoginFragment quicklogin = quickLoginFragment;
        getSupportFragmentManager().beginTransaction().replace(R.id.containerFl, quicklogin, "TAG_QUICK_LOGIN").commitAllowingStateLoss();
        setAgreementVisible(false);
    }

    public void back(View view) {
        finish();
    }

    private void disableLayout(LinearLayout linearLayout) {
        // Disabling the container stops clicks, and grey text marks it inactive. Every child is
        // cast to TextView, so any other child type throws ClassCastException.
        linearLayout.setEnabled(false);
        linearLayout.setClickable(false);
        for (int i = 0; i < linearLayout.getChildCount(); i++) {
            TextView textview = (TextView) linearLayout.getChildAt(i);
            textview.setTextColor(getResources().getColor(R.color.color_d8d8d8));
        }
    }

}
