/*
 * Drives the login screen: it sends password, SMS-code, mobile-check, third-party and guest login
 * requests and reports to a ViewCallback. Password and SMS-code logins, and mobile-check or
 * third-party logins whose result has a mobile, finish in onLoginSuccess. That method saves the
 * session, sends the ACTION_USER_LOGIN broadcast, notifies the AccountHost and then calls
 * view.onLoadSuccess; errors go to view.onError. As a TaskController it subscribes to AccountEvent
 * on the RxBus in onStart and releases that subscription in onDestroy.
 */
package com.obrinex.account.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.obrinex.account.presenter.callback.ViewCallback;
import com.obrinex.account.presenter.event.AccountEvent;
import com.obrinex.account.utils.LoginSessionUtils;
import com.obrinex.base.callback.TaskController;
import com.obrinex.common_utils.utils.common.AccountHost;
import com.obrinex.common_utils.utils.event.RxBus;
import com.obrinex.configuration.UserSession;
import com.obrinex.econetwork.NetworkApi;
import com.obrinex.econetwork.bean.CheckMobileLoginBean;
import com.obrinex.econetwork.bean.LoginParams;
import com.obrinex.econetwork.bean.ThirdLoginParams;
import com.obrinex.econetwork.bean.UserLoginBean;
import com.obrinex.econetwork.callback.ResultCallback;
import com.obrinex.econetwork.retrofit.ResponseDataMapper;
import com.obrinex.econetwork.retrofit.callback.AlertErrorSubscriber;
import com.obrinex.econetwork.retrofit.error.ApiError;
import com.obrinex.network.base.schedulers.RxSchedulers;
import com.obrinex.utils.KeyboardUtils;
import com.obrinex.utils.encrypt.PasswordEncryptor;
import com.obrinex.utils.log.Logger;

import rx.Subscription;

public class LoginPresenter implements TaskController {
    private Context context;
    private ViewCallback view;
    /**
     * Holds the RxBus subscription made in onStart; it is null until then and is unsubscribed in
     * onDestroy.
     */
    private Subscription subscription;
    /**
     * Set only when the context is an Activity, by casting its Application to AccountHost, which
     * throws ClassCastException if the Application does not implement it. Otherwise it stays null
     * and hideLoading does nothing.
     */
    private AccountHost application;

    public LoginPresenter(Context context, ViewCallback view) {
        this.context = context;
        this.view = view;
        if (context instanceof Activity) {
            application = (AccountHost) ((Activity) context).getApplication();
        }
    }

    @Override
    public void onDestroy() {
        // Guards against onDestroy arriving before onStart (subscription still null) and against
        // unsubscribing twice.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }

    @Override
    public void onStart() {
        // Only AccountEvent instances from the bus reach handleAccountEvent; the lambda runs for
        // each such event until onDestroy unsubscribes.
        subscription = RxBus.getInstance().toObservable(AccountEvent.class).subscribe(baseEvent -> {
            handleAccountEvent(baseEvent);
        });
    }

    private void broadcastLogin(UserLoginBean userLoginBean) {
        // The session is saved before the broadcast is sent, so anything reacting to
        // ACTION_USER_LOGIN runs after LoginSessionUtils has stored the new login.
        LoginSessionUtils.saveLoginSession(context, userLoginBean);
        context.sendBroadcast(new Intent("ACTION_USER_LOGIN"));
    }

    private void handleAccountEvent(AccountEvent<String> baseEvent) {
        int flag = baseEvent.getFlag();
        // Flag 1 puts the view into its loading state; every other flag is ignored.
        if (flag == 1) {
            view.onLoadStart();
        }
    }

    public void loginWithPassword(String account, String password) {
        // The password is encrypted with PasswordEncryptor here, so callers pass it before
        // encryption.
        NetworkApi.normalApi().login(account, PasswordEncryptor.encrypt(password))
                .compose(RxSchedulers.ioToMainThread())
                .map(new ResponseDataMapper<>())
                .subscribe(new AlertErrorSubscriber<UserLoginBean>(context, true, false) {
                    @Override
                    public void onSuccess(UserLoginBean userLoginBean) {
                        onLoginSuccess(userLoginBean);
                    }

                    @Override
                    public void showError(ApiError apiError) {
                        view.onError(apiError);
                    }
                });
    }

    public void checkMobileLogin(String areaCode, String mobile, String password, LoginParamsCallback callback) {
        // Encrypted once and reused: the same value goes with the check request and, if the
        // account has no mobile, into the LoginParams handed to the callback.
        String passwordMd5 = PasswordEncryptor.encrypt(password);
        NetworkApi.normalApi().requestCheckMobileLogin(areaCode, mobile, passwordMd5)
                .compose(RxSchedulers.ioToMainThread())
                .map(new ResponseDataMapper<>())
                .subscribe(new AlertErrorSubscriber<CheckMobileLoginBean>(context, true, false) {
                    @Override
                    public void onSuccess(CheckMobileLoginBean checkReverseLoginBean) {
                        // CheckMobileLoginBean is passed straight to onLoginSuccess, so it is a
                        // UserLoginBean. When hasMobile is false, no session is saved and the flow
                        // continues only through the callback.
                        if (checkReverseLoginBean.hasMobile()) {
                            onLoginSuccess(checkReverseLoginBean);
                        } else {
                            // A null callback is allowed; in that case an account without a mobile
                            // ends the flow with nothing further happening.
                            if (callback != null) {
                                callback.onLoginParams(new LoginParams(mobile, passwordMd5));
                            }
                        }
                    }

                    @Override
                    public void showError(ApiError apiError) {
                        view.onError(apiError);
                    }
                });
    }

    public void loginWithAccount(String account, String areaCode, String smsCode, String sec) {
        NetworkApi.normalApi().requestAccountLogin(areaCode, smsCode, account, sec)
                .compose(RxSchedulers.ioToMainThread())
                .map(new ResponseDataMapper<>())
                .subscribe(new AlertErrorSubscriber<UserLoginBean>(context, true, false) {
                    @Override
                    public void onSuccess(UserLoginBean userLoginBean) {
                        onLoginSuccess(userLoginBean);
                    }

                    @Override
                    public void showError(ApiError apiError) {
                        view.onError(apiError);
                    }
                });
    }

    public void thirdPartyLogin(ThirdLoginParams thirdLoginParams, ResultCallback<CheckMobileLoginBean> callback) {
        NetworkApi.normalApi().requestCheckThirdLoginMobile(thirdLoginParams.getToken(), thirdLoginParams.getOpenId(),
                thirdLoginParams.getAuthInfo(), thirdLoginParams.getAccountType())
                .compose(RxSchedulers.ioToMainThread())
                .map(new ResponseDataMapper<>())
                .subscribe(new AlertErrorSubscriber<CheckMobileLoginBean>(context, true, false) {
                    @Override
                    public void onSuccess(CheckMobileLoginBean checkThirdLoginBindMobileBean) {
                        if (checkThirdLoginBindMobileBean.hasMobile()) {
                            onLoginSuccess(checkThirdLoginBindMobileBean);
                        } else {
                            // Unlike checkMobileLogin, this callback is not null-checked, so
                            // callers must supply one.
                            callback.onSuccess2(checkThirdLoginBindMobileBean);
                        }
                    }

                    @Override
                    public void showError(ApiError apiError) {
                        view.onError(apiError);
                    }
                });
    }

    /**
     * Order: hide the keyboard, save and broadcast the login, notify the host with false, then
     * tell the view. The Logger calls mark the start and end of this sequence.
     */
    private void onLoginSuccess(UserLoginBean userLoginBean) {
        Logger.log("eco", "start calling loginSuccess");
        KeyboardUtils.hideKeyboard(context);
        broadcastLogin(userLoginBean);
        hideLoading();
        view.onLoadSuccess();
        Logger.log("eco", "end calling loginSuccess");
    }


    /**
     * Sends the current UserSession credentials. Success saves and broadcasts the login but skips
     * onLoginSuccess, so the keyboard, the host notification and view.onLoadSuccess are left
     * untouched and the result goes only to resultCallback.
     */
    public void guestLogin(ResultCallback<UserLoginBean> resultCallback) {
        NetworkApi.normalApi().requestGuestLogin(UserSession.userId, UserSession.accessToken)
                .compose(RxSchedulers.ioToMainThread())
                .map(new ResponseDataMapper<>())
                .subscribe(new AlertErrorSubscriber<UserLoginBean>(context, false) {
                    @Override
                    public void onSuccess(UserLoginBean userLoginBean) {
                        broadcastLogin(userLoginBean);
                        resultCallback.onSuccess2(userLoginBean);
                    }

                    @Override
                    public void showError(ApiError apiError) {
                        // This is the only showError override in the class that calls super, so
                        // the base subscriber's error handling runs before
                        // resultCallback.onError2.
                        super.showError(apiError);
                        resultCallback.onError2(apiError);
                    }
                });
    }

    private void hideLoading() {
        if (application != null) {
            application.notifyLoginChanged(context, false);
        }
    }

    @Override
    public void cancel() {

    }

    /**
     * Receives the LoginParams built by checkMobileLogin when the checked account has no mobile.
     */
    public interface LoginParamsCallback {
        void onLoginParams(LoginParams loginParams);
    }
}
