/*
 * Receives the reply to the set-password request from EcoResetPasswordActivity. On success it
 * posts an AccountEvent with code 1 on RxBus so that other listeners can react, then closes the
 * reset screen.
 */
package com.obrinex.account.activity.forgetpassword.international;

import com.obrinex.account.presenter.event.AccountEvent;
import com.obrinex.common_utils.utils.event.RxBus;
import com.obrinex.econetwork.callback.ResultCallback;
import com.obrinex.econetwork.retrofit.error.ApiError;

class ResetPasswordCallback implements ResultCallback<Void> {
    final EcoResetPasswordActivity activity;

    ResetPasswordCallback(EcoResetPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess2(Void objects) {
        RxBus.getInstance().post(new AccountEvent("", 1));
        activity.finish();
    }

    @Override
    public void refresh(Void objects) {

    }

    @Override
    public void onError2(ApiError error) {

    }
}
