/*
 * Reloads the fragment's address list when the launched screen returns result code 0. Other codes
 * are ignored.
 */
package com.obrinex.main.fragment;

import com.obrinex.route.router.RouterCallback;
import com.obrinex.route.router.result.RouteResult;

class MyAddressesRefreshCallback extends RouterCallback {
    final EcoMyAddressesFragment fragment;

    MyAddressesRefreshCallback(EcoMyAddressesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onTargetBack(RouteResult result) {
        if (result.getResultCode() == 0) {
            this.fragment.loadAddresses(true);
        }
    }
}
