/*
 * Links, unlinks and checks a third-party account for the signed-in user. Every request sends
 * UserSession.userId and accessToken read at call time. Bind and unbind also send the token,
 * openId, authInfo and accountType from a ThirdLoginParams, while the check passes the fixed
 * account type "WeChat". Each result goes straight to a ResultCallback, with errors delivered only
 * through onError2, because no showError override calls super.
 */
package com.obrinex.account.presenter;

import android.content.Context;

import com.obrinex.configuration.UserSession;
import com.obrinex.econetwork.NetworkApi;
import com.obrinex.econetwork.bean.BindMobileBean;
import com.obrinex.econetwork.bean.ThirdLoginParams;
import com.obrinex.econetwork.callback.ResultCallback;
import com.obrinex.econetwork.retrofit.ResponseDataMapper;
import com.obrinex.econetwork.retrofit.callback.AlertErrorSubscriber;
import com.obrinex.econetwork.retrofit.error.ApiError;
import com.obrinex.network.base.schedulers.RxSchedulers;

public class WeChatBindPresenter {
    private Context context;

    public WeChatBindPresenter(Context context) {
        this.context = context;
    }

    /**
     * 绑定当前的账号和第三方账号
     *
     * @param thirdLoginParams
     * @param callback
     */
    public void bindWeChat(ThirdLoginParams thirdLoginParams, ResultCallback<BindMobileBean> callback) {
        // The third-party fields are sent in the order token, openId, authInfo, accountType, the
        // same order that the third-party login requests in AccountBindPresenter and
        // LoginPresenter use.
        NetworkApi.normalApi().requestBindWeChat(UserSession.userId, UserSession.accessToken, thirdLoginParams.getToken(),
                thirdLoginParams.getOpenId(), thirdLoginParams.getAuthInfo(), thirdLoginParams.getAccountType())
                .compose(RxSchedulers.ioToMainThread())
                .map(new ResponseDataMapper<>())
                .subscribe(new AlertErrorSubscriber<BindMobileBean>(context, true, false) {
                    @Override
                    public void onSuccess(BindMobileBean bindMobileBean) {
                        callback.onSuccess2(bindMobileBean);
                    }

                    @Override
                    public void showError(ApiError apiError) {
                        callback.onError2(apiError);
                    }
                });
    }

    /***
     * 解绑当前的账号和第三方账号
     * @param thirdLoginParams
     * @param callback
     */
    public void unbindWeChat(ThirdLoginParams thirdLoginParams, ResultCallback<Void> callback) {
        // Sends the same credentials as bindWeChat; the Void success only tells the caller that
        // the unlink request completed without an ApiError.
        NetworkApi.normalApi().requestUnbindWeChat(UserSession.userId, UserSession.accessToken,
                thirdLoginParams.getToken(), thirdLoginParams.getOpenId(), thirdLoginParams.getAuthInfo(),
                thirdLoginParams.getAccountType())
                .compose(RxSchedulers.ioToMainThread())
                .map(new ResponseDataMapper<>())
                .subscribe(new AlertErrorSubscriber<Void>(context, true, false) {
                    @Override
                    public void onSuccess(Void aVoid) {
                        callback.onSuccess2(aVoid);
                    }

                    @Override
                    public void showError(ApiError apiError) {
                        callback.onError2(apiError);
                    }
                });
    }

    public void checkWeChatBinding(ResultCallback<Void> callback) {
        // No ThirdLoginParams is needed here, because the binding is looked up by the literal
        // "WeChat". With a Void result, the answer is carried by which callback fires: onSuccess2
        // or onError2.
        NetworkApi.normalApi().requestWeChatBinding(UserSession.userId, UserSession.accessToken, "WeChat")
                .compose(RxSchedulers.ioToMainThread())
                .map(new ResponseDataMapper<>())
                .subscribe(new AlertErrorSubscriber<Void>(context, true, false) {
                    @Override
                    public void onSuccess(Void aVoid) {
                        callback.onSuccess2(aVoid);
                    }

                    @Override
                    public void showError(ApiError apiError) {
                        callback.onError2(apiError);
                    }
                });
    }
}
