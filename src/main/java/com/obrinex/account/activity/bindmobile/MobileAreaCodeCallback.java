/*
 * Router callback for the area-code picker: when the target screen returns, it copies the
 * currentCode string from the result bundle into the fragment's area-code text view.
 */
package com.obrinex.account.activity.bindmobile;

import com.obrinex.route.router.RouterCallback;
import com.obrinex.route.router.result.RouteResult;

class MobileAreaCodeCallback extends RouterCallback {
    final EcoBindMobileFragment fragment;

    MobileAreaCodeCallback(EcoBindMobileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onTargetBack(RouteResult result) {
        super.onTargetBack(result);
        String currentCode = result.getResultBundle().getString("currentCode");
        fragment.mobileAreaNoTv.setText(currentCode);
    }
}
