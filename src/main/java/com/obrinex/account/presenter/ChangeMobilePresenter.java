/*
 * Runs the two change-phone requests for a signed-in user and forwards each outcome to a
 * ResultCallback. Both calls read UserSession.userId and accessToken when invoked and pass the
 * mode "CHANGE" with the user's password. They reuse the requestBindMobile and
 * requestConfirmMobile calls that AccountBindPresenter makes with "BIND" and a null password.
 * Errors go only to onError2, because showError is overridden without calling super.
 */
package com.obrinex.account.presenter;

import android.content.Context;

import com.obrinex.configuration.UserSession;
import com.obrinex.econetwork.NetworkApi;
import com.obrinex.econetwork.bean.BindMobileBean;
import com.obrinex.econetwork.callback.ResultCallback;
import com.obrinex.econetwork.retrofit.ResponseDataMapper;
import com.obrinex.econetwork.retrofit.callback.AlertErrorSubscriber;
import com.obrinex.econetwork.retrofit.error.ApiError;
import com.obrinex.network.base.schedulers.RxSchedulers;

public class ChangeMobilePresenter {
    private Context context;

    public ChangeMobilePresenter(Context context) {
        this.context = context;
    }

    /**
     * Unlike confirmChangeMobile, this sends the sec value rather than a bindMobile number, and
     * its success yields a BindMobileBean.
     */
    public void changeMobile(String areaCode, String mobile, String smsCode, String sec, String password, ResultCallback<BindMobileBean> callback) {
        NetworkApi.normalApi().requestBindMobile(UserSession.userId, UserSession.accessToken,
                areaCode, mobile, smsCode, sec, "CHANGE", password)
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

    /**
     * 换绑手机
     * @param areaCode 手机区域码
     * @param mobile 手机号
     * @param smsCode 验证码
     * @param bindMobile 绑定手机
     * @param password 密码
     * @param callback
     */
    public void confirmChangeMobile(String areaCode, String mobile, String smsCode, String bindMobile, String password, ResultCallback<Void> callback) {
        // bindMobile fills the slot that changeMobile uses for sec. Success carries no data, so
        // the Void value only signals completion.
        NetworkApi.normalApi().requestConfirmMobile(UserSession.userId, UserSession.accessToken,
                areaCode, mobile, smsCode, bindMobile, "CHANGE", password)
                .compose(RxSchedulers.ioToMainThread())
                .map(new ResponseDataMapper<>())
                .subscribe(new AlertErrorSubscriber<Void>(context, true, false) {
                    @Override
                    public void onSuccess(Void v) {
                        callback.onSuccess2(v);
                    }

                    @Override
                    public void showError(ApiError apiError) {
                        callback.onError2(apiError);
                    }
                });
    }
}
