/*
 * Verifies the signed-in user's password with one request carrying UserSession.userId and
 * accessToken as they stand at call time, then forwards the CheckPasswordBean or the ApiError to
 * the caller's ResultCallback.
 */
package com.obrinex.account.presenter;

import android.content.Context;

import com.obrinex.configuration.UserSession;
import com.obrinex.econetwork.NetworkApi;
import com.obrinex.econetwork.bean.CheckPasswordBean;
import com.obrinex.econetwork.callback.ResultCallback;
import com.obrinex.econetwork.retrofit.ResponseDataMapper;
import com.obrinex.econetwork.retrofit.callback.AlertErrorSubscriber;
import com.obrinex.econetwork.retrofit.error.ApiError;
import com.obrinex.network.base.schedulers.RxSchedulers;

public class PasswordCheckPresenter {
    private Context context;

    public PasswordCheckPresenter(Context context) {
        this.context = context;
    }

    /**
     * The password is sent as given, with no PasswordEncryptor step. Errors go only to onError2,
     * because showError does not call super.
     */
    public void checkPassword(String password, ResultCallback<CheckPasswordBean> callback) {
        NetworkApi.normalApi().requestCheckPassword(UserSession.userId, UserSession.accessToken,
                password)
                .compose(RxSchedulers.ioToMainThread())
                .map(new ResponseDataMapper<>())
                .subscribe(new AlertErrorSubscriber<CheckPasswordBean>(context, true, false) {
                    @Override
                    public void onSuccess(CheckPasswordBean checkPasswordBean) {
                        callback.onSuccess2(checkPasswordBean);
                    }

                    @Override
                    public void showError(ApiError apiError) {
                        callback.onError2(apiError);
                    }
                });
    }
}
