/*
 * Handles the logout request's result for EcoPersonInfoActivity. Only success has an effect: it
 * sends the user to quick login.
 */
package com.obrinex.account.activity.mine;

import com.obrinex.econetwork.callback.ResultCallback;
import com.obrinex.econetwork.retrofit.error.ApiError;

class LogoutCallback implements ResultCallback<Void> {

    final EcoPersonInfoActivity activity;

    LogoutCallback(EcoPersonInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess2(Void item) {
        // The false flag is passed on to the activity's redirect as is.
        this.activity.redirectToQuickLogin(false);
    }

    @Override
    public void onError2(ApiError error) {

    }

    @Override
    public void refresh(Void item) {

    }

}
