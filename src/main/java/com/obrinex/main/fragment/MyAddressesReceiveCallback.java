/*
 * Handles the result of the address screen that this fragment launches.
 */
package com.obrinex.main.fragment;

import android.text.TextUtils;

import com.obrinex.route.router.RouterCallback;
import com.obrinex.route.router.result.RouteResult;

class MyAddressesReceiveCallback extends RouterCallback {
    final EcoMyAddressesFragment fragment;

    MyAddressesReceiveCallback(EcoMyAddressesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onTargetBack(RouteResult result) {
        // Any non-zero result code is ignored.
        if (result.getResultCode() == 0) {
            if (result.getResultBundle() != null) {
                String receiveId = result.getResultBundle().getString("receiveId");
                // A non-empty receiveId filters the list in place and refreshes the empty state
                // with no reload. A null bundle or an empty id falls through to a full reload.
                if (!TextUtils.isEmpty(receiveId)) {
                    this.fragment.filterAddresses(receiveId);
                    this.fragment.updateEmptyState();
                    return;
                }
            }
            this.fragment.loadAddresses(true);
        }
    }
}
