/*
 * Router callback that, after the base callback runs, copies the calling code returned under
 * currentCode into the register activity's mobileAreaCodeTv.
 */
package com.obrinex.account.activity.register.domestic;

import com.obrinex.route.router.RouterCallback;
import com.obrinex.route.router.result.RouteResult;

class CallingCodeCallback extends RouterCallback {

    final EcoDomesticRegisterActivity activity;

    CallingCodeCallback(EcoDomesticRegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTargetBack(RouteResult result) {
        super.onTargetBack(result);
        String countryCallingCode = result.getResultBundle().getString("currentCode");
        activity.mobileAreaCodeTv.setText(countryCallingCode);
    }
}
