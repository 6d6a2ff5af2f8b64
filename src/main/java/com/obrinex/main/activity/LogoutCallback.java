/*
 * Handles the logout request made from EcoSettingActivity. A success clears the login and
 * redirects through the activity, while refresh and a failed call do nothing.
 */
package com.obrinex.main.activity;

import com.obrinex.econetwork.callback.ResultCallback;
import com.obrinex.econetwork.retrofit.error.ApiError;

 class LogoutCallback implements ResultCallback<Void> {
    final EcoSettingActivity activity;

    LogoutCallback(EcoSettingActivity activity) {
        this.activity = activity;
    }


    @Override
    public void refresh(Void data) {

    }

    @Override
    public void onSuccess(Void data) {
        activity.clearLoginAndRedirect();
    }

    @Override
    public void onError(ApiError error) {
    }
}
