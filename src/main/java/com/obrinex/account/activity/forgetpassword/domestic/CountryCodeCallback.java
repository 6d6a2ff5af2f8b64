/*
 * Receives the result of the calling-code picker route, copies its "currentCode" string into the
 * activity's area-code label, and sets resultChanged so that leaving the activity reports
 * RESULT_OK.
 */
package com.obrinex.account.activity.forgetpassword.domestic;

import com.obrinex.route.router.RouterCallback;
import com.obrinex.route.router.result.RouteResult;

class CountryCodeCallback extends RouterCallback {

    /**
     * Its fields are written directly, so this callback must run while the activity's views are
     * still bound.
     */
    final EcoVerifyCodeActivity activity;

    CountryCodeCallback(EcoVerifyCodeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTargetBack(RouteResult result) {
        super.onTargetBack(result);
        String code = result.getResultBundle().getString("currentCode");
        activity.mobileAreaCodeTv.setText(code);
        // The flag is read by onBackPressed and finishOnBack.
        activity.resultChanged = true;
    }
}
