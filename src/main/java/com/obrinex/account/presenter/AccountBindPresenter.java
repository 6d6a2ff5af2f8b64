/*
 * Sends phone-binding and login requests for the account screens and hands each result to a
 * caller-supplied ResultCallback. Every request method follows the same chain: build the call on
 * NetworkApi.normalApi(), apply RxSchedulers.ioToMainThread(), unwrap the response with
 * ResponseDataMapper, and subscribe an AlertErrorSubscriber whose onSuccess forwards to onSuccess2
 * and whose showError forwards to onError2. The signed-in variants read UserSession.userId and
 * accessToken at call time. The third-party and password variants identify the user from their
 * parameter objects instead. No request method stores a session; saveUserLogin is the separate
 * step that does.
 */
package com.obrinex.account.presenter;

import android.content.Context;

import com.obrinex.account.utils.LoginSessionUtils;
import com.obrinex.configuration.UserSession;
import com.obrinex.econetwork.NetworkApi;
import com.obrinex.econetwork.bean.BindMobileBean;
import com.obrinex.econetwork.bean.LoginBindMobileBean;
import com.obrinex.econetwork.bean.LoginParams;
import com.obrinex.econetwork.bean.ThirdLoginParams;
import com.obrinex.econetwork.bean.UserLoginBean;
import com.obrinex.econetwork.callback.ResultCallback;
import com.obrinex.econetwork.retrofit.ResponseDataMapper;
import com.obrinex.econetwork.retrofit.callback.AlertErrorSubscriber;
import com.obrinex.econetwork.retrofit.error.ApiError;
import com.obrinex.network.base.schedulers.RxSchedulers;

public class AccountBindPresenter {
    /**
     * Passed to every AlertErrorSubscriber and to LoginSessionUtils, and held for the presenter's
     * lifetime.
     */
    private Context context;

    public AccountBindPresenter(Context context) {
        this.context = context;
    }

    /**
     * 绑定手机
     *
     * @param areaCode 手机区域码
     * @param mobile   手机号
     * @param smsCode  验证码
     * @param callback
     */
    public void bindMobile(String areaCode, String mobile, String smsCode, String sec, ResultCallback<BindMobileBean> callback) {
        // Uses the same requestBindMobile call as ChangeMobilePresenter.changeMobile, but with the
        // mode string "BIND" and a null password, where that method sends "CHANGE" and the user's
        // password.
        NetworkApi.normalApi().requestBindMobile(UserSession.userId, UserSession.accessToken,
                areaCode, mobile, smsCode, sec, "BIND", null)
                .compose(RxSchedulers.ioToMainThread())
                .map(new ResponseDataMapper<>())
                .subscribe(new AlertErrorSubscriber<BindMobileBean>(context, true, false) {
                    @Override
                    public void onSuccess(BindMobileBean bindMobileBean) {
                        callback.onSuccess2(bindMobileBean);
                    }

                    // showError is overridden without calling super, so the base subscriber's own
                    // error handling does not run here; the error reaches the caller only through
                    // onError2.
                    @Override
                    public void showError(ApiError apiError) {
                        callback.onError2(apiError);
                    }
                });
    }

    /**
     * 解绑手机
     *
     * @param areaCode   手机区域码
     * @param mobile     手机号
     * @param smsCode    验证码
     * @param bindMobile 绑定手机
     * @param callback
     */
    public void unbindMobile(String areaCode, String mobile, String smsCode, String bindMobile, ResultCallback<Void> callback) {
        // Goes to requestConfirmMobile, the same call ChangeMobilePresenter.confirmChangeMobile
        // makes; here the mode is "BIND" and the password is null, with bindMobile in the slot
        // after smsCode. Success carries no data, so the Void value only signals completion.
        NetworkApi.normalApi().requestConfirmMobile(UserSession.userId, UserSession.accessToken,
                areaCode, mobile, smsCode, bindMobile, "BIND", null)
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

    /***
     * 绑定第三方手机
     * @param areaCode
     * @param mobile
     * @param smsCode
     */
    public void bindMobileThirdLogin(ThirdLoginParams thirdLoginParams, String areaCode, String mobile, String smsCode, String sec, ResultCallback<LoginBindMobileBean>
            callback) {
        // Does not read UserSession: the user is identified by the token, openId, authInfo and
        // accountType taken from thirdLoginParams, followed by the phone, code and sec values.
        NetworkApi.normalApi().requestBindThirdLoginMobile(thirdLoginParams.getToken(), thirdLoginParams.getOpenId(), thirdLoginParams.getAuthInfo(),
                thirdLoginParams.getAccountType(), areaCode, mobile, smsCode, sec)
                .compose(RxSchedulers.ioToMainThread())
                .map(new ResponseDataMapper<>())
                .subscribe(new AlertErrorSubscriber<LoginBindMobileBean>(context, true, false) {
                    @Override
                    public void onSuccess(LoginBindMobileBean bindMobileBean) {
                        callback.onSuccess2(bindMobileBean);
                    }

                    @Override
                    public void showError(ApiError apiError) {
                        callback.onError2(apiError);
                    }
                });
    }

    /***
     *  第三方登录验证码
     * @param thirdLoginParams
     * @param areaCode
     * @param mobile
     * @param smsCode
     * @param callback
     */
    public void LoginThird(ThirdLoginParams thirdLoginParams, String areaCode, String mobile, String smsCode, String sec, ResultCallback<UserLoginBean> callback) {
        // Takes the same eight arguments in the same order as bindMobileThirdLogin but calls
        // requestThirdLogin and yields a UserLoginBean. The session is not saved here, so a caller
        // that wants it kept passes the result to saveUserLogin.
        NetworkApi.normalApi().requestThirdLogin(thirdLoginParams.getToken(), thirdLoginParams.getOpenId(), thirdLoginParams.getAuthInfo(), thirdLoginParams.getAccountType(),
                areaCode, mobile, smsCode, sec)
                .compose(RxSchedulers.ioToMainThread())
                .map(new ResponseDataMapper<>())
                .subscribe(new AlertErrorSubscriber<UserLoginBean>(context, true, false) {
                    @Override
                    public void onSuccess(UserLoginBean userLoginBean) {
                        callback.onSuccess2(userLoginBean);
                    }

                    @Override
                    public void showError(ApiError apiError) {
                        callback.onError2(apiError);
                    }
                });
    }


    /**
     * Stores the given login result through LoginSessionUtils, the same call LoginPresenter and
     * PasswordLoginPresenter make after their own logins succeed.
     */
    public void saveUserLogin(UserLoginBean userLoginBean) {
        LoginSessionUtils.saveLoginSession(context, userLoginBean);
    }

    /**
     * 密码登录
     *
     * @param areaCode
     * @param mobile
     * @param sec
     * @param callback
     */
    public void passwordLogin(LoginParams loginParams, String areaCode, String mobile, String password, String sec, ResultCallback<UserLoginBean> callback) {
        // Sends the account and encrypted password from loginParams together with the separate
        // areaCode, mobile, password and sec arguments; the password argument is passed exactly as
        // given, with no encryption step in this method. LoginPresenter.checkMobileLogin builds
        // such LoginParams when the checked account has no mobile.
        NetworkApi.normalApi().requestPasswordLogin(loginParams.getAccount(), loginParams.getPasswordMd5(), areaCode, mobile, password, sec)
                .compose(RxSchedulers.ioToMainThread())
                .map(new ResponseDataMapper<>())
                .subscribe(new AlertErrorSubscriber<UserLoginBean>(context, true, false) {
                    @Override
                    public void onSuccess(UserLoginBean userLoginBean) {
                        callback.onSuccess2(userLoginBean);
                    }

                    @Override
                    public void showError(ApiError apiError) {
                        callback.onError2(apiError);
                    }
                });
    }

    /**
     * 密码登录绑定手机
     *
     * @param areaCode
     * @param mobile
     * @param password
     * @param sec
     * @param callback
     */
    public void passwordLoginBindMobile(LoginParams loginParams, String areaCode, String mobile, String password, String sec, ResultCallback<LoginBindMobileBean> callback) {
        // Same arguments as passwordLogin, but calls requestPasswordLoginBindMobile and yields a
        // LoginBindMobileBean, the result type bindMobileThirdLogin also uses.
        NetworkApi.normalApi().requestPasswordLoginBindMobile(loginParams.getAccount(), loginParams.getPasswordMd5(), areaCode, mobile, password, sec)
                .compose(RxSchedulers.ioToMainThread())
                .map(new ResponseDataMapper<>())
                .subscribe(new AlertErrorSubscriber<LoginBindMobileBean>(context, true, false) {
                    @Override
                    public void onSuccess(LoginBindMobileBean loginBindMobileBean) {
                        callback.onSuccess2(loginBindMobileBean);
                    }

                    @Override
                    public void showError(ApiError apiError) {
                        callback.onError2(apiError);
                    }
                });
    }

}
