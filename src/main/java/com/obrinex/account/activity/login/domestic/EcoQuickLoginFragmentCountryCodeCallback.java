/*
 * Receives the calling-code picker's result for EcoQuickLoginFragment and applies the returned
 * "currentCode" through setMobileAreaNo.
 */
package com.obrinex.account.activity.login.domestic;

import android.os.Bundle;

import com.obrinex.route.router.RouterCallback;
import com.obrinex.route.router.result.RouteResult;

class EcoQuickLoginFragmentCountryCodeCallback extends RouterCallback {
    @Override
    public void onTargetBack(RouteResult routeResult) {
        super.onTargetBack(routeResult);
        Bundle resultBundle = routeResult.getResultBundle();
        // Bundle.getString returns null when the key is absent, and that null is passed to
        // setMobileAreaNo as it is.
        String currentCode = resultBundle.getString("currentCode");
        // The fragment's views must still be bound here, since setMobileAreaNo writes
        // mobileAreaNoTv.
        fragment.setMobileAreaNo(currentCode);
    }

    final EcoQuickLoginFragment fragment;

    EcoQuickLoginFragmentCountryCodeCallback(EcoQuickLoginFragment fragment) {
        this.fragment = fragment;
    }
}
