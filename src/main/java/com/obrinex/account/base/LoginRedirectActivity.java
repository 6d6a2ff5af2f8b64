/*
 * Signs the user out locally and restarts the app at a login screen chosen by region.
 * redirectToLogin blanks the stored uid and access token, and optionally the remembered login name
 * and type. It then clears AppConfig and starts the login screen in a fresh task. Domestic users
 * go to EcoQuickLoginActivity, others to EcoIntlLoginActivity, and redirectToQuickLogin is the
 * quick-login form of the same call.
 */
package com.obrinex.account.base;

import android.content.Intent;
import android.os.Bundle;

import com.obrinex.account.activity.login.domestic.EcoQuickLoginActivity;
import com.obrinex.account.activity.login.international.EcoIntlLoginActivity;
import com.obrinex.base.component.BaseAppCompatActivity;
import com.obrinex.configuration.AppConfig;
import com.obrinex.globalapp.multilang.core.LanguageManager;
import com.obrinex.utils.PreferenceUtils;

public abstract class LoginRedirectActivity extends BaseAppCompatActivity {

    /**
     * 重定向到登录页面
     * @param clearPreLogin 是否清除上次登录信息
     * @param isQuick 是否为快捷登录
     */
    public void redirectToLogin(boolean clearPreLogin, boolean isQuick) {
        // Stored credentials are overwritten with empty strings rather than removed, before any
        // navigation happens.
        PreferenceUtils.putString(this, "uid", "");
        PreferenceUtils.putString(this, "accessToken", "");

        //是否清除之前登录信息
        if (clearPreLogin) {
            PreferenceUtils.putString(this, "pre_login_name", "");
            // -1 is written as the "no remembered login type" value alongside the empty name.
            PreferenceUtils.putInt(this, "pre_login_type", -1);
        }

        AppConfig.clear();
        // NEW_TASK with CLEAR_TASK makes the login screen the root of a new task, so Back cannot
        // return to screens that ran with the cleared session.
        navigator.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        if (LanguageManager.getInstance().getCountryHelper().isDomestic()) {
            if (isQuick) {
                navigator.startActivity(EcoQuickLoginActivity.class);
            } else {
                // Both domestic branches open the same screen; only this non-quick path adds
                // EXTRA_LOGIN_METHOD with the value 2, while the quick path sends no extra.
                navigator.putIntExtra("EXTRA_LOGIN_METHOD", 2);
                navigator.startActivity(EcoQuickLoginActivity.class);
            }
        } else {
            navigator.startActivity(EcoIntlLoginActivity.class);
        }
    }

    /**
     * 重定向到快捷登录页面
     * @param clearPreLogin 是否清除上次登录信息
     */
    public void redirectToQuickLogin(boolean clearPreLogin) {
        // Same as redirectToLogin(clearPreLogin, true), so the login name and type are still
        // cleared only when clearPreLogin is true.
        redirectToLogin(clearPreLogin, true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
