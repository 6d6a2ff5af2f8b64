/*
 * Router callback for the password-recovery screen. When it returns result code 0, the fragment
 * tagged TAG_MOBILE_LOGIN reloads its mobile area number. Any other code, or an absent fragment,
 * does nothing.
 */
package com.obrinex.account.activity.login.domestic;

import com.obrinex.route.router.RouterCallback;
import com.obrinex.route.router.result.RouteResult;

class LoginFragmentBackCallback extends RouterCallback {
    private final EcoQuickLoginActivity activity;

    LoginFragmentBackCallback(EcoQuickLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTargetBack(RouteResult result) {
        super.onTargetBack(result);
        if (result.getResultCode() == 0) {
            EcoLoginFragment fragment = (EcoLoginFragment) activity.getSupportFragmentManager().findFragmentByTag("TAG_MOBILE_LOGIN");
            if (fragment != null) {
                fragment.loadMobileAreaNo();
            }
        }
    }
}
