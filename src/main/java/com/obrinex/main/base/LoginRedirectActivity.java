/*
 * Base activity that owns a SupportPresenter and offers two ways to drop the stored login and send
 * the user to a login screen. The login screen is picked by whether the current country is
 * domestic or international.
 */
package com.obrinex.main.base;

import android.os.Bundle;

import com.obrinex.account.activity.login.domestic.EcoQuickLoginActivity;
import com.obrinex.account.activity.login.international.EcoIntlLoginActivity;
import com.obrinex.base.component.BaseAppCompatActivity;
import com.obrinex.configuration.AppConfig;
import com.obrinex.globalapp.multilang.core.LanguageManager;
import com.obrinex.main.presenter.SupportPresenter;
import com.obrinex.route.router.Router;
import com.obrinex.utils.PreferenceUtils;

public abstract class LoginRedirectActivity extends BaseAppCompatActivity {
    protected SupportPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Created before super.onCreate, so the presenter is already set if the base onCreate
        // calls into subclass code.
        this.presenter = new SupportPresenter(this);
        super.onCreate(savedInstanceState);
    }


    public void initLanguage() {
        // Wipes the saved session: uid, access token and last login name become empty, and the
        // last login type becomes -1.
        PreferenceUtils.putString(this, "uid", "");
        PreferenceUtils.putString(this, "accessToken", "");
        PreferenceUtils.putString(this, "pre_login_name", "");
        PreferenceUtils.putInt(this, "pre_login_type", -1);

        this.navigator.setFlags(268468224);
        // Domestic users get the quick-login screen and all others get the international login
        // screen.
        if (LanguageManager.getInstance().getCountryHelper().isDomestic()) {
            this.navigator.startActivity(EcoQuickLoginActivity.class);
        } else {
            this.navigator.startActivity(EcoIntlLoginActivity.class);
        }
    }


    /**
     * Unlike initLanguage, this keeps pre_login_name and pre_login_type, also clears AppConfig,
     * and navigates by route path in a new task.
     */
    public void clearLoginAndRedirect() {
        PreferenceUtils.putString(this, "uid", "");
        PreferenceUtils.putString(this, "accessToken", "");
        AppConfig.clear();
        Router.INSTANCE.build(getContext(),
                LanguageManager.getInstance().getCountryHelper().isDomestic() ? "account/dQuickLogin" : "account/iLogin")
                .withNewTask().navigate();
    }
}
