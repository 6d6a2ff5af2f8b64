/*
 * Logs in with region, account, SMS code, sec and password, encrypting the password through
 * PasswordEncryptor before the request. On success it saves the session and notifies through
 * AccountNotifier, and only then calls the callback, so the caller sees a login that is already
 * stored.
 */
package com.obrinex.account.presenter;

import android.content.Context;

import com.obrinex.account.utils.AccountNotifier;
import com.obrinex.account.utils.LoginSessionUtils;
import com.obrinex.econetwork.NetworkApi;
import com.obrinex.econetwork.bean.UserLoginBean;
import com.obrinex.econetwork.callback.ResultCallback;
import com.obrinex.econetwork.retrofit.ResponseDataMapper;
import com.obrinex.econetwork.retrofit.callback.AlertErrorSubscriber;
import com.obrinex.econetwork.retrofit.error.ApiError;
import com.obrinex.network.base.schedulers.RxSchedulers;
import com.obrinex.utils.encrypt.PasswordEncryptor;

public class PasswordLoginPresenter {
    private Context context;

    public PasswordLoginPresenter(Context context) {
        this.context = context;
    }

    public void loginWithEncryptedPassword(String region, String account, String smsCode, String sec, String password, ResultCallback<UserLoginBean> callback) {
        NetworkApi.normalApi().requestLoginWithEncryptedPassword(region, account, smsCode, sec, PasswordEncryptor.encrypt(password))
                .compose(RxSchedulers.ioToMainThread())
                .map(new ResponseDataMapper<>())
                .subscribe(new AlertErrorSubscriber<UserLoginBean>(context, true, false) {
                    @Override
                    public void onSuccess(UserLoginBean userLoginBean) {
                        // Saving comes before AccountNotifier.notifyLogin, so whatever that
                        // notification triggers finds the new session already stored by
                        // LoginSessionUtils.
                        saveUserLogin(userLoginBean);
                        AccountNotifier.notifyLogin(context);
                        callback.onSuccess2(userLoginBean);
                    }

                    @Override
                    public void showError(ApiError apiError) {
                        // On failure nothing is saved or notified; the error goes only to the
                        // callback.
                        callback.onError2(apiError);
                    }
                });
    }


    private void saveUserLogin(UserLoginBean userLoginBean) {
        LoginSessionUtils.saveLoginSession(context, userLoginBean);
    }
}
