/*
 * Handles the result of the country-settings route opened from EcoQuickLoginActivity. When a
 * different code comes back, it is stored as AppCredentials.appKey, the tracker is flushed, the
 * country label is refreshed and the activity redirects again.
 */
package com.obrinex.account.activity.login.domestic;

import com.obrinex.bigdatapoint.BigDataTracker;
import com.obrinex.configuration.AppCredentials;
import com.obrinex.globalapp.multilang.core.LanguageManager;
import com.obrinex.route.router.RouterCallback;
import com.obrinex.route.router.result.RouteResult;

class CountryChangeCallback extends RouterCallback {
    private final EcoQuickLoginActivity activity;

    CountryChangeCallback(EcoQuickLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTargetBack(RouteResult result) {
        super.onTargetBack(result);
        String appKey = result.getResultBundle().getString("countryCode");
        // A null or unchanged code leaves everything as it is, so backing out without choosing
        // reloads nothing.
        if (appKey != null && !appKey.equals(AppCredentials.appKey)) {
            AppCredentials.appKey = result.getResultBundle().getString("countryCode");
            BigDataTracker.getInstance(activity.getContext()).flush();
            LanguageManager.CountryHelper countryHelper = LanguageManager.getInstance().getCountryHelper();
            activity.tvCountry.setText(countryHelper.getCountryName(activity.getContext()));
            activity.redirectToQuickLogin(true);
        }
    }
}
