/*
 * Router callback for the country picker: a null or unchanged country code leaves everything as it
 * is, while a new one is stored in AppCredentials.appKey and the app resets. The reset flushes
 * pending tracking data, clears AppConfig and the saved last login name and type, then starts
 * EcoIntlLoginActivity as a fresh task.
 */
package com.obrinex.account.activity.register.domestic;

import android.content.Intent;

import com.obrinex.account.activity.login.international.EcoIntlLoginActivity;
import com.obrinex.configuration.AppConfig;
import com.obrinex.configuration.AppCredentials;
import com.obrinex.route.router.RouterCallback;
import com.obrinex.route.router.result.RouteResult;
import com.obrinex.utils.PreferenceUtils;
import com.obrinex.bigdatapoint.BigDataTracker;

class CountryCodeCallback extends RouterCallback {

    final EcoDomesticRegisterActivity activity;

    CountryCodeCallback(EcoDomesticRegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTargetBack(RouteResult result) {
        super.onTargetBack(result);
        String countryCode = result.getResultBundle().getString("countryCode");
        if (countryCode != null) {
            if (countryCode.equals(AppCredentials.appKey)) {
                return;
            }
            AppCredentials.appKey = countryCode;
            BigDataTracker.getInstance(activity.getContext()).flush();
            AppConfig.clear();
            // clear last login name and type
            PreferenceUtils.putString(activity.getContext(),"pre_login_name","");
            PreferenceUtils.putInt(activity.getContext(),"pre_login_type",-1);

            // NEW_TASK combined with CLEAR_TASK drops every existing activity, this register
            // screen included, before the login screen starts.
            activity.navigator.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            activity.navigator.startActivity(EcoIntlLoginActivity.class);
        }
    }
}
