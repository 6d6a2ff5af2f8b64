/*
 * Handles the password reset result. On success it posts an AccountEvent on RxBus, records a
 * reset-success tracking event and closes the activity. The refresh and error callbacks do
 * nothing.
 */
package com.obrinex.account.activity.forgetpassword.domestic;

import com.obrinex.account.presenter.event.AccountEvent;
import com.obrinex.bigdatapoint.BigDataTracker;
import com.obrinex.common_utils.utils.event.RxBus;
import com.obrinex.econetwork.callback.ResultCallback;
import com.obrinex.econetwork.retrofit.error.ApiError;

class ResetPasswordCallback implements ResultCallback<Void> {
	final EcoResetPasswordActivity activity;

	ResetPasswordCallback(EcoResetPasswordActivity activity) {
		this.activity = activity;
	}

	@Override
	public void refresh(Void result) {

	}

	@Override
	public void onSuccess2(Void result) {
		RxBus.getInstance().post(new AccountEvent("", 1));
		BigDataTracker.getInstance(activity.getContext()).track("dRetrivePassword_reset_success");
		activity.finish();
	}

	@Override
	public void onError2(ApiError error) {

	}

}
