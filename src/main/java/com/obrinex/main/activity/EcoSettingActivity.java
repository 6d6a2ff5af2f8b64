/*
 * Drives the settings screen. ButterKnife binds the strips in initView, refreshLanguage fills
 * their labels and current values, and refreshData asks AccountPresenter for account info to pick
 * the password label and keep the third-party login list. Clicks on any strip go through onClick,
 * which tracks an event and routes to another page. The country and language pickers report back
 * through CountryResultCallback and LanguageResultCallback, and logout reports back through
 * LogoutCallback. The fields overseas, hasPassword and thirdLoginList are state written by
 * initExtras and refreshData and read later by initView and onClick.
 */
package com.obrinex.main.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.obrinex.account.presenter.AccountPresenter;
import com.obrinex.aop.annotation.TrackEvent;
import com.obrinex.base.ui.EcoActionBar;
import com.obrinex.base.ui.PersonInfoStrip;
import com.obrinex.bigdatapoint.BigDataEvent;
import com.obrinex.bigdatapoint.BigDataTracker;
import com.obrinex.common_ui.ui.IosDialog;
import com.obrinex.configuration.AppConfig;
import com.obrinex.configuration.AppCredentials;
import com.obrinex.econetwork.bean.ThirdLoginState;
import com.obrinex.econetwork.bean.UserAccountInfoBean;
import com.obrinex.econetwork.callback.ResultCallback;
import com.obrinex.econetwork.retrofit.error.ApiError;
import com.obrinex.globalapp.multilang.inject.FieldBinding;
import com.obrinex.globalapp.multilang.core.LanguageManager;
import com.obrinex.main.base.LoginRedirectActivity;
import com.obrinex.robot.R;
import com.obrinex.route.router.Router;
import com.obrinex.utils.PreferenceUtils;
import com.obrinex.utils.ToolAlert;
import com.obrinex.utils.file.FileUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * countryStrip, countryCode and languageStrip are package-private because the callback classes in
 * this package write to them, and the generated binding class assigns the bound view fields
 * directly.
 */
public class EcoSettingActivity extends LoginRedirectActivity {
    /**
     * Compared with requestCode in onActivityResult. Language picks started through the router
     * come back through LanguageResultCallback instead.
     */
    public static final int LANGUAGE_REQUEST_CODE = 0x02;
    @BindView(com.obrinex.global.app.R.id.myAddressStrip)
    PersonInfoStrip myAddressStrip;
    @BindView(com.obrinex.global.app.R.id.thirdAccountStrip)
    PersonInfoStrip thirdAccountStrip;
    @BindView(com.obrinex.global.app.R.id.passwordStrip)
    PersonInfoStrip passwordStrip;
    @BindView(com.obrinex.global.app.R.id.clearCacheStrip)
    PersonInfoStrip clearCacheStrip;
    @BindView(com.obrinex.global.app.R.id.settingsMainpage_setting_text)
    EcoActionBar settingsEcoActionBar;
    @BindView(R.id.actionbar_left_text)
    @TrackEvent(eventId = "settings_return_button")
    TextView backButton;
    @BindView(com.obrinex.global.app.R.id.logoutTv)
    TextView logoutTv;
    @BindView(com.obrinex.global.app.R.id.countryStrip)
    @TrackEvent(eventId = "settingsArea_state_text")
    PersonInfoStrip countryStrip;
    /**
     * Set by refreshLanguage and CountryResultCallback, and sent as the countryCode extra when the
     * area picker is opened.
     */
    String countryCode;
    /**
     * Bound through FieldBinding with a localization key rather than by ButterKnife, so the
     * generated binding class never assigns or clears it.
     */
    @FieldBinding(id = R.id.actionbar_title, key = "settingsMainpage_setting_text")
    TextView actionbarTitle;
    @BindView(com.obrinex.global.app.R.id.languageStrip)
    @TrackEvent(eventId = "settingsMultiLang_autoLanguage_text")
    PersonInfoStrip languageStrip;
    /**
     * Set in initExtras. It is true whenever AppCredentials.appKey is not "CN", ignoring case.
     */
    private boolean overseas;
    private AccountPresenter accountPresenter;
    /**
     * False until refreshData succeeds, so a tap on passwordStrip before then routes to the
     * set-password page.
     */
    private boolean hasPassword;
    /**
     * Null until refreshData succeeds, and onClick ignores thirdAccountStrip taps while it is
     * null.
     */
    private List<ThirdLoginState> thirdLoginList;

    @Override
    public View createContentView() {
        return null;
    }

    @Override
    public int getLayoutId() {
        return com.obrinex.global.app.R.layout.activity_setting;
    }

    @Override
    public void refreshData() {
        // Only onSuccess acts. Because refresh and onError are empty, a failed call leaves the
        // logout text, password label and cached fields as they were.
        accountPresenter.getUserAccountInfo(new ResultCallback<UserAccountInfoBean>() {

            @Override
            public void refresh(UserAccountInfoBean data) {
            }

            @Override
            public void onSuccess(UserAccountInfoBean data) {
                // A null body changes nothing, the same as an error.
                if (data == null) return;
                logoutTv.setText(getLocalizedText("userInfoMainpage_logout_button"));
                // The label and the hasPassword flag below come from the same data.hasPassword(),
                // so the text and the route chosen in onClick stay in step.
                passwordStrip.setLabel(getLocalizedText(data.hasPassword() ?
                        "userInfoMainpage_changePassword_text" :
                        "userInfoMainpage_setPassword_text"));
                hasPassword = data.hasPassword();
                thirdLoginList = data.getThirdLoginInfoList();
            }

            @Override
            public void onError(ApiError error) {
            }
        }, true);
    }

    @Override
    public void destroy() {

    }

    @Override
    public void doBusiness(Context mContext) {

        // refreshData and the logout click both use accountPresenter, so it has to exist before either
        // runs.
        accountPresenter = new AccountPresenter(mContext);
    }

    @Override
    public void initListeners() {
        settingsEcoActionBar.setPositionClickListener(EcoActionBar.Position.LEFT, v -> finish());
    }

    @Override
    public void initView(View view) {
        // Binding has to come first, because the visibility calls below dereference the bound
        // fields.
        ButterKnife.bind(this);
        languageStrip.setVisibility(View.VISIBLE);
        countryStrip.setArrowVisible(true);
        // Overseas hides thirdAccountStrip, while myAddressStrip is hidden in both cases by the
        // statement after this block.
        if (overseas) {
            thirdAccountStrip.setVisibility(View.GONE);
            myAddressStrip.setVisibility(View.GONE);
        }
        myAddressStrip.setVisibility(View.GONE);
    }

    @Override
    public void refreshLanguage() {
        // Resets countryCode from the country helper, replacing any value that
        // CountryResultCallback stored earlier.
        countryCode = LanguageManager.getInstance().getCountryHelper().getCountryCode();
        myAddressStrip.setLabel(getLocalizedString("settingsMainpage_address_text", "我的收货地址"));
        thirdAccountStrip.setLabel(getLocalizedString("userInfoMainpage_thirdAccount_manafement", "第三方账号管理"));
        countryStrip.setLabel(getLocalizedText("settingsMainpage_state_text"));
        languageStrip.setLabel(getLocalizedText("settingsMainpage_autoLanguage_text"));
        clearCacheStrip.setLabel(getLocalizedText("settingsMainpage_clearCache_text"));
        countryStrip.setContent(LanguageManager.getInstance().getCountryHelper().getCountryName(this));
        // A saved "lang" preference wins, and the language helper's code is used only when none is
        // stored.
        languageStrip.setContent(PreferenceUtils.getString(this, "lang", LanguageManager.getInstance().getLanguageHelper().getLanguageCode()));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK result for LANGUAGE_REQUEST_CODE with a non-null intent is applied. Any
        // other result only reaches super.
        if (requestCode == LANGUAGE_REQUEST_CODE) {
            if (resultCode == RESULT_OK && data != null) {
                languageStrip.setContent((String) data.getExtras().get("lang"));
                PreferenceUtils.putString(this, "lang", (String) data.getExtras().get("lang"));
                AppCredentials.appSecret = LanguageManager.getInstance().getUpperLanguage();
                // Relaunch the settings page with the new language
                this.navigator.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                this.navigator.startActivity(EcoSettingActivity.class);
            }
        }
    }

    @OnClick({com.obrinex.global.app.R.id.myAddressStrip, com.obrinex.global.app.R.id.thirdAccountStrip, com.obrinex.global.app.R.id.passwordStrip, com.obrinex.global.app.R.id.countryStrip, com.obrinex.global.app.R.id.languageStrip, com.obrinex.global.app.R.id.clearCacheStrip, com.obrinex.global.app.R.id.logoutTv})
    public void onClick(View view) {
        // Each case matches one of the seven ids listed in the OnClick annotation. An unmatched id
        // does nothing.
        switch (view.getId()) {
            case com.obrinex.global.app.R.id.myAddressStrip:
                BigDataEvent.newBuilder(getContext()).setEventId("SETTINGSAREA_ADDRESS_BUTTON").send();

                Router.INSTANCE.build(getContext(), "app/myAddresses").go();

                break;
            case com.obrinex.global.app.R.id.thirdAccountStrip:

                if (thirdLoginList != null) {
                    BigDataEvent.newBuilder(getContext()).setEventId("SETTINGSAREA_THIRDACCOUNT_BUTTON").send();

                    // new ArrayList copies the cached list into a Serializable ArrayList for the
                    // extra.
                    Router.INSTANCE.build(getContext(), "account/thirdAccount")
                            .withSerializable("ThirdLoginList", new ArrayList<ThirdLoginState>(thirdLoginList))
                            .go();

                }
                break;
            case com.obrinex.global.app.R.id.passwordStrip:
                // Uses the flag from the last successful refreshData to choose between changing an
                // existing password and setting one.
                if (hasPassword) {

                    BigDataTracker.getInstance(getContext()).track("userInfoMainpage_changePassword_text");

                    Router.INSTANCE.build(getContext(), "account/changePassword").go();

                } else {

                    BigDataTracker.getInstance(getContext()).track("userInfoMainpage_setPassword_text");

                    Router.INSTANCE.build(getContext(), "account/setPasswordByPhone").go();

                }
                break;
            case com.obrinex.global.app.R.id.clearCacheStrip:
                IosDialog dialog = new IosDialog();
                dialog.setMessage(getLocalizedText("settings_clearCache_confirm"));
                dialog.setLeftButton(getLocalizedText("settings_clearCache_confirm_cancel"), () -> {
                });
                dialog.setRightButton(getLocalizedText("settings_clearCache_confirm_clear"), () -> {
                    // getExternalCacheDir returns null when shared storage is unavailable, and the
                    // catch turns the resulting NullPointerException into a printed stack trace.
                    // The toast after the try is shown whether or not the delete ran.
                    try {
                        FileUtils.deleteDir(EcoSettingActivity.this.getExternalCacheDir().getAbsolutePath());
                        BigDataTracker.getInstance(EcoSettingActivity.this.getContext()).track("settingsCache_clear_success");
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }
                    ToolAlert.showToast(EcoSettingActivity.this.getContext(), getLocalizedText("settings_clearCache_success"));
                });
                dialog.show(EcoSettingActivity.this);
                break;
            case com.obrinex.global.app.R.id.languageStrip:
                // The chosen language comes back through LanguageResultCallback, not
                // onActivityResult.
                Router.INSTANCE.build(this, "app/settingsMultiLang")
                        .start(new LanguageResultCallback(this));
                break;
            case com.obrinex.global.app.R.id.countryStrip:
                // Sends the current countryCode and this page's route string as extras. The choice
                // comes back through CountryResultCallback.
                Router.INSTANCE.build(this, "app/settingsArea")
                        .withString("countryCode", countryCode)
                        .withString("chooseCountryTypeKey", "app/settingsMainpage")
                        .start(new CountryResultCallback(this));
                break;
            case com.obrinex.global.app.R.id.logoutTv:
                BigDataTracker.getInstance(this).track("USERINFOMAINPAGE_LOGOUT");
                // On success LogoutCallback clears the login and redirects. On error nothing
                // happens.
                accountPresenter.logout(new LogoutCallback(this));
                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Keep the base context's resources in sync with the new configuration
        getBaseContext().getResources().updateConfiguration(newConfig, getBaseContext().getResources().getDisplayMetrics());
    }

    @Override
    public void initExtras(Bundle bundle) {
        // Locale.CHINA.getCountry() is "CN". "cn" gives false, while "US" or a null
        // AppCredentials.appKey gives true.
        overseas = !Locale.CHINA.getCountry().equalsIgnoreCase(AppCredentials.appKey);
    }


}
