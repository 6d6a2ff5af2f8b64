/*
 * Receives the outcome of the modifyPassword request started from
 * EcoAlterPasswordActivity.onClick. On success it records an analytics event, shows a toast,
 * finishes the screen and sends the user to login. On failure it shows the server message.
 */
package com.obrinex.account.activity.alterpassword;

import android.widget.Toast;

import com.obrinex.bigdatapoint.BigDataTracker;
import com.obrinex.econetwork.callback.ResultCallback;
import com.obrinex.econetwork.retrofit.error.ApiError;
import com.obrinex.utils.ToolAlert;

class PasswordChangeCallback implements ResultCallback<Void> {
    final EcoAlterPasswordActivity activity;

    PasswordChangeCallback(EcoAlterPasswordActivity ecoAlterPasswordActivity) {
        this.activity = ecoAlterPasswordActivity;
    }

    @Override
    public void onSuccess(Void data) {
        BigDataTracker.getInstance(activity.getContext()).track("changePassword_success");

        ToolAlert.showToast(activity.getContext(), activity.getLocalizedText("changePassword_success"));
        // The screen is finished before redirectToLogin is called, so the change-password activity
        // does not remain behind the login flow.
        activity.getContext().finish();
        activity.redirectToLogin(false, false);
    }

    @Override
    public void refresh(Void data) {
    }

    @Override
    public void onError2(ApiError apiError) {
        // Retryable errors stay inline in the activity's error line beside the fields; all others
        // appear as a short toast.
        if (apiError.isRetryable()) {
            activity.tvError.setText(apiError.getMessage());
        } else {
            Toast.makeText(activity.getContext(), apiError.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }
}
