/*
 * Receives the result from the calling-code route for EcoLoginFragment and writes the returned
 * "currentCode" string straight into the fragment's area-number text view.
 */
package com.obrinex.account.activity.login.domestic;

import android.os.Bundle;

import com.obrinex.route.router.RouterCallback;
import com.obrinex.route.router.result.RouteResult;

class EcoLoginFragmentCountryCodeCallback extends RouterCallback {
    @Override
    public void onTargetBack(RouteResult routeResult) {
        super.onTargetBack(routeResult);
        Bundle resultBundle = routeResult.getResultBundle();
        // Bundle.getString returns null when the key is absent, and that null is shown as it is.
        String currentCode = resultBundle.getString("currentCode");
        // Writes the field directly, so the fragment's views must still be bound when the route
        // reports back.
        fragment.mobileAreaNoTv.setText(currentCode);
    }

    final EcoLoginFragment fragment;

    EcoLoginFragmentCountryCodeCallback(EcoLoginFragment fragment) {
        this.fragment = fragment;
    }
}
