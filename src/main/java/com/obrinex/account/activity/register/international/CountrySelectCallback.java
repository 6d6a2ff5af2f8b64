/*
 * Handles the result of the country picker route opened from EcoRegisterActivity. A non-null code
 * that differs from AppCredentials.appKey replaces it, flushes the tracker, shows the agreement
 * dialog again, refreshes the country label and empties the account, password and error views. The
 * country helper then decides between clearing AppConfig and redirecting to quick login.
 */
package com.obrinex.account.activity.register.international;

import com.obrinex.bigdatapoint.BigDataTracker;
import com.obrinex.configuration.AppConfig;
import com.obrinex.configuration.AppCredentials;
import com.obrinex.globalapp.multilang.core.LanguageManager;
import com.obrinex.route.router.RouterCallback;
import com.obrinex.route.router.result.RouteResult;

class CountrySelectCallback extends RouterCallback {
    /**
     * The activity whose package-private views and methods are updated directly when the result
     * comes back.
     */
    final EcoRegisterActivity activity;

    CountrySelectCallback(EcoRegisterActivity ecoRegisterActivity) {
        this.activity = ecoRegisterActivity;
    }

    @Override // com.obrinex.route.router.RouterCallback
    public void onTargetBack(RouteResult routeResult) {
        super.onTargetBack(routeResult);
        String string = routeResult.getResultBundle().getString("countryCode");
        // A missing code or the same code returns early, so picking the current country again
        // leaves input, dialogs and config untouched.
        if (string == null || string.equals(AppCredentials.appKey)) {
            return;
        }
        // The new code is stored before the later steps run, so the tracker flush, dialog and
        // label refresh all follow the switch.
        AppCredentials.appKey = string;
        BigDataTracker.getInstance(this.activity.getContext()).flush();
        this.activity.showAgreementDialog();
        LanguageManager.CountryHelper countryHelper = LanguageManager.getInstance().getCountryHelper();
        this.activity.tvCountry.setText(countryHelper.getCountryName(this.activity.getContext()));
        this.activity.editAccount.setText("");
        this.activity.editPassword.setText("");
        this.activity.tvError.setText("");
        // redirectToQuickLogin(true) runs only when the helper reports an empty country code; in
        // every other case AppConfig is cleared.
        if (!LanguageManager.getInstance().getCountryHelper().isCountryCodeEmpty()) {
            AppConfig.clear();
        } else {
            this.activity.redirectToQuickLogin(true);
        }
    }
}
