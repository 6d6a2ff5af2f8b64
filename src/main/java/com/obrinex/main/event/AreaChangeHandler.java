/*
 * Opens the area-settings route with the current country code. When that screen returns, it
 * records the chosen code, flushes tracking data and, if asked to, restarts the app at a login
 * screen. The restart clears the same session keys that LoginRedirectActivity.initLanguage clears.
 */
package com.obrinex.main.event;

import android.app.Activity;

import com.obrinex.account.activity.login.domestic.EcoQuickLoginActivity;
import com.obrinex.account.activity.login.international.EcoIntlLoginActivity;
import com.obrinex.base.component.ActivityNavigator;
import com.obrinex.bigdatapoint.BigDataTracker;
import com.obrinex.configuration.AppCredentials;
import com.obrinex.globalapp.multilang.core.LanguageManager;
import com.obrinex.main.GlobalApplication;
import com.obrinex.route.router.Router;
import com.obrinex.route.router.RouterCallback;
import com.obrinex.route.router.result.RouteResult;
import com.obrinex.utils.PreferenceUtils;

public class AreaChangeHandler {
    public void showAreaPicker(final Activity activity) {
        // A one-element array lets the anonymous callback reassign the code, because captured
        // locals must be effectively final.
        final String[] countryCode = {LanguageManager.getInstance().getCountryHelper().getCountryCode()};
        Router.INSTANCE.build(activity, "app/settingsArea")
                .withString("countryCode", countryCode[0])
                .withString("chooseCountryTypeKey", "app/settingsMainpage").start(new RouterCallback() {
            @Override
            public void onTargetBack(RouteResult result) {
                super.onTargetBack(result);
                // Both bundle values are cast to String. A non-String value throws
                // ClassCastException, and a null bundle throws NullPointerException.
                countryCode[0] = (String) result.getResultBundle().get("countryCode");
                String needLogin = (String) result
                        .getResultBundle().get("IsNeedLogin");
                // The chosen country code becomes the app key, and this happens whether or not a
                // re-login follows.
                AppCredentials.appKey = countryCode[0];
                BigDataTracker.getInstance(activity).flush();
                // Comparing from the literal side is null-safe, so a missing flag skips the
                // restart. onAreaChanged runs before the session is cleared and the login screen
                // opens.
                if ("Y".equals(needLogin)) {
                    ((GlobalApplication) activity.getApplicationContext()).onAreaChanged(activity);
                    AreaChangeHandler.this.restartToLogin(activity);
                }
            }
        });
    }

    /**
     * Uses its own ActivityNavigator because this class is not an activity. It clears the saved
     * uid, token, last login name and login type, then opens the login screen that matches the
     * region.
     */
    protected void restartToLogin(Activity activity) {
        ActivityNavigator activityNavigator = new ActivityNavigator(activity);

        PreferenceUtils.putString(activity, "uid", "");
        PreferenceUtils.putString(activity, "accessToken", "");
        PreferenceUtils.putString(activity, "pre_login_name", "");
        PreferenceUtils.putInt(activity, "pre_login_type", -1);

        activityNavigator.setFlags(268468224);
        // The region is read here, after onAreaChanged has run.
        if (LanguageManager.getInstance().getCountryHelper().isDomestic()) {
            activityNavigator.startActivity(EcoQuickLoginActivity.class);
        } else {
            activityNavigator.startActivity(EcoIntlLoginActivity.class);
        }
    }
}
