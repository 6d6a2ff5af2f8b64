/*
 * Handles the reply to checking the emailed code for EcoVerifyCodeActivity. Retryable errors
 * appear in the activity's error text, and any other error appears as a toast of its log string.
 * On success it records a tracking event, passes the returned serial number to
 * EcoResetPasswordActivity and finishes the verify screen, so it leaves the back stack.
 */
package com.obrinex.account.activity.forgetpassword.international;

import com.obrinex.bigdatapoint.BigDataTracker;
import com.obrinex.econetwork.bean.CheckVerifyCodeBean;
import com.obrinex.econetwork.callback.ResultCallback;
import com.obrinex.econetwork.retrofit.error.ApiError;
import com.obrinex.econetwork.retrofit.error.ErrorUtils;
import com.obrinex.utils.ToolAlert;

class VerifyCodeCallback implements ResultCallback<CheckVerifyCodeBean> {

    final EcoVerifyCodeActivity activity;

    VerifyCodeCallback(EcoVerifyCodeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onError2(ApiError error) {
        if (error.isRetryable()) {
            activity.tvError.setText(error.getMessage());
        } else {
            ToolAlert.showToast(activity.getContext(), ErrorUtils.toLogString(error));
        }
    }

    @Override
    public void onSuccess2(CheckVerifyCodeBean checkVerifyCodeBean) {
        BigDataTracker.getInstance(activity.getContext()).track("iForgetPassword_next_success");
        // The "serialNo" key must match the one EcoResetPasswordActivity.initExtras reads.
        activity.navigator.putStringExtra("serialNo", checkVerifyCodeBean.getSerialNo());
        activity.navigator.startActivity(EcoResetPasswordActivity.class);
        activity.finish();
    }

    @Override
    public void refresh(CheckVerifyCodeBean checkVerifyCodeBean) {

    }
}
