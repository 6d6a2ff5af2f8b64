/*
 * Handles the result of the request that binds the new number in EcoSetNewMobileActivity. On
 * success it sends an analytics event carrying the displayed area code, then finishes the activity
 * through finishWithResult. Retryable errors go to the activity's error line, and all others go to
 * a toast.
 */
package com.obrinex.account.activity.bindmobile;

import com.obrinex.bigdatapoint.BigDataEvent;
import com.obrinex.econetwork.callback.ResultCallback;
import com.obrinex.econetwork.retrofit.error.ApiError;
import com.obrinex.utils.ToolAlert;

class SetNewMobileCallback implements ResultCallback<Void> {
    final EcoSetNewMobileActivity activity;

    SetNewMobileCallback(EcoSetNewMobileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess2(Void data) {
        BigDataEvent.newBuilder(activity.getContext()).setEventId("CHANGEPHONE_CHANGE_SUCCESS").addParam("phone_country", activity.mobileAreaCodeTv.getText().toString()).send();
        activity.finishWithResult();
    }

    @Override
    public void refresh(Void aVoid) {

    }

    @Override
    public void onError2(ApiError error) {
        if (error.isRetryable()) {
            activity.tvError.setText(error.getMessage());
        } else {
            ToolAlert.showToast(activity.getContext(), error.getMessage());
        }
    }
}
