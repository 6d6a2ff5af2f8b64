/*
 * Receives the result of the email registration started by EcoRegisterActivity. On success it
 * records the event, clears the error, tells the AccountHost about the login when there is one,
 * routes to the main screen and shows a toast. On error it shows the message inline or as a toast,
 * depending on whether the error is retryable. refresh does nothing.
 */
package com.obrinex.account.activity.register.international;

import com.obrinex.bigdatapoint.BigDataTracker;
import com.obrinex.econetwork.bean.UserLoginBean;
import com.obrinex.econetwork.callback.ResultCallback;
import com.obrinex.econetwork.retrofit.error.ApiError;
import com.obrinex.econetwork.retrofit.error.ErrorUtils;
import com.obrinex.route.router.Router;
import com.obrinex.route.router.RouterCallback;
import com.obrinex.utils.ToolAlert;

class RegisterResultCallback implements ResultCallback<UserLoginBean> {
    /**
     * Registering activity whose error view, host and localized text are used directly.
     */
    final EcoRegisterActivity activity;

    RegisterResultCallback(EcoRegisterActivity ecoRegisterActivity) {
        this.activity = ecoRegisterActivity;
    }

    @Override
    public void onSuccess2(UserLoginBean userLoginBean) {
        BigDataTracker.getInstance(this.activity.getContext()).track("iRegister_register_success");
        this.activity.tvError.setText("");
        // appInstance is null when the Application does not implement AccountHost, and then this
        // notification is skipped.
        if (this.activity.appInstance != null) {
            this.activity.appInstance.onLoginSuccess(this.activity.getContext(), false);
        }
        // finish runs in onSuccess after routing to app/main, not straight away. The toast uses
        // the application context, so it can outlive the activity.
        Router.INSTANCE.build(this.activity.getContext(), "app/main").start(new RouterCallback() {
            @Override
            public void onSuccess() {
                super.onSuccess();
                RegisterResultCallback.this.activity.finish();
            }
        });
        ToolAlert.showToast(this.activity.getApplicationContext(), this.activity.getLocalizedText("iRegister_success"));
    }

    @Override
    public void onError2(ApiError apiError) {
        // Retryable errors show their message in tvError under the form; any other error is shown
        // as a toast built from ErrorUtils.toLogString.
        if (apiError.isRetryable()) {
            this.activity.tvError.setText(apiError.getMessage());
        } else {
            ToolAlert.showToast(this.activity.getContext(), ErrorUtils.toLogString(apiError));
        }
    }

    @Override
    public void refresh(UserLoginBean userLoginBean) {
    }
}
