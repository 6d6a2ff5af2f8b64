/*
 * Wraps account server calls so screens get results through a ResultCallback. These calls cover
 * registration, verification codes, passwords, nickname, head image, account info, logout, binding
 * and agreements. Each method builds a request on NetworkApi.normalApi(), most of them with the
 * user id and access token from UserSession. The request runs on an IO thread, its data is
 * unwrapped by ResponseDataMapper and delivered on the main thread to an AlertErrorSubscriber.
 * Every subscription is added to one shared CompositeSubscription that onDestroy unsubscribes.
 * Email registration saves the login session and logout clears it. Both, and the two password
 * changes, also tell the application's AccountHost that the account changed.
 */
package com.obrinex.account.presenter;

import android.app.Activity;
import android.content.Context;

import com.obrinex.account.utils.LoginSessionUtils;
import com.obrinex.base.callback.TaskController;
import com.obrinex.common_utils.utils.common.AccountHost;
import com.obrinex.configuration.UserSession;
import com.obrinex.econetwork.NetworkApi;
import com.obrinex.econetwork.bean.AgreementResponse;
import com.obrinex.econetwork.bean.CheckAccountRegisteredBean;
import com.obrinex.econetwork.bean.CheckVerifyCodeBean;
import com.obrinex.econetwork.bean.SendVerifyCodeBean;
import com.obrinex.econetwork.bean.UserAccountInfoBean;
import com.obrinex.econetwork.bean.UserLoginBean;
import com.obrinex.econetwork.callback.ResultCallback;
import com.obrinex.econetwork.retrofit.ResponseDataMapper;
import com.obrinex.econetwork.retrofit.callback.AlertErrorSubscriber;
import com.obrinex.econetwork.retrofit.error.ApiError;
import com.obrinex.network.base.schedulers.RxSchedulers;
import com.obrinex.utils.crypto.PasswordEncryptor;

import java.util.List;

public class AccountPresenter implements TaskController {
    /**
     * Kept for the error subscribers and session storage, and handed to the host on account
     * changes.
     */
    private Context context;
    /**
     * Collects every request started by this presenter so onDestroy can cancel them all at once;
     * in RxJava 1 anything added after unsubscribe is unsubscribed immediately, so the presenter
     * is not reusable after onDestroy.
     */
    private rx.subscriptions.CompositeSubscription subscriptions;
    /**
     * Stays null unless the presenter was built with an Activity; the notify helpers then skip the
     * host call.
     */
    private AccountHost accountHost;

    /**
     * 验证码场景定义字符串
     */
    public static final class SmsScene {
        /**
         * 快捷登录
         */
        public static final String QUICK_LOGIN = "SMS_QUICK_LOGIN";

        /**
         * 通过短信找回密码
         */
        public static final String RETRIEVE_PASSWORD = "SMS_RETRIEVE_PASSWORD";

        /**
         * 通过短信设置或者修改密码
         */
        public static final String SET_PASSWORD = "SMS_SET_PASSWORD";

        /**
         * 通过邮件找回密码
         */
        public static final String EMAIL_RETRIEVE_PASSWORD = "EMAIL_RETRIEVE_PASSWORD";

        /**
         * 注册账号
         */
        public static final String MOBILE_REGISTER = "SMS_MOBILE_REGISTER";

        /**
         * 登录界面绑定手机号
         */
        public static final String LOGIN_BIND_MOBILE = "SMS_LOGIN_BIND_MOBILE";

        /**
         * 绑定新手机号
         */
        public static final String BIND_MOBILE = "SMS_BIND_MOBILE";

        /**
         * 变更绑定手机号，对旧号码发验证码
         */
        public static final String CHANGE_BIND_MOBILE_OLD = "SMS_CHANGE_BIND_MOBILE_OLD";

        /**
         * 变更绑定手机号，对新号码发验证码
         */
        public static final String CHANGE_BIND_MOBILE_NEW = "SMS_CHANGE_BIND_MOBILE_NEW";
    }

    /**
     * 账号类型定义字符串
     */
    public static final class AccountType {
        public static final String MOBILE = "MOBILE";
        public static final String EMAIL = "EMAIL";
    }

    /**
     * Callers pass an Activity when the host must hear about login or logout; any other Context
     * still works for requests but leaves accountHost null.
     */
    public AccountPresenter(Context context) {
        this.context = context;
        if (context instanceof Activity) {
            // Precondition: the Application of any Activity passed here must implement
            // AccountHost, or this cast throws ClassCastException.
            accountHost = (AccountHost) ((Activity) context).getApplication();
        }
        subscriptions = new rx.subscriptions.CompositeSubscription();
    }

    /**
     * Registers an account by email and signs it in.
     *
     * @param email    邮箱
     * @param password 密码
     * @param callback 结果回调
     */
    public void registerByEmail(String email, String password, ResultCallback<UserLoginBean> callback) {
        // The plain password is run through PasswordEncryptor first, so only the encrypted form is
        // sent; the second AlertErrorSubscriber argument is the show-progress flag, as
        // getUserAccountInfo passes its showProgress there.
        subscriptions.add(NetworkApi.normalApi().registerByEmail(email, PasswordEncryptor.encrypt(password))
                .compose(RxSchedulers.ioToMainThread())
                .map(new ResponseDataMapper<>())
                .subscribe(new AlertErrorSubscriber<UserLoginBean>(context, true, false) {
                    @Override
                    public void onSuccess(UserLoginBean result) {
                        // Order matters: the new session is stored before the host and then the
                        // caller are notified, so both react with the new login already saved.
                        saveLoginUser(result);
                        notifyHostLogin();
                        callback.onSuccess2(result);
                    }

                    @Override
                    public void showError(ApiError error) {
                        callback.onError2(error);
                    }
                }));
    }

    /**
     * 设置密码，成功后通知到宿主
     *
     * @param serialNo the serial number of the passed code check
     * @param password 密码
     * @param callback 结果回调
     */
    public void setPassword(String serialNo, String password, final ResultCallback<Void> callback) {
        // This overload sends just the serial number of a passed code check and the encrypted
        // password, with no UserSession credentials; setNewPassword uses the other overload.
        subscriptions.add(NetworkApi.normalApi().setPassword(serialNo, PasswordEncryptor.encrypt(password))
                .compose(RxSchedulers.ioToMainThread())
                .map(new ResponseDataMapper<>())
                .subscribe(new AlertErrorSubscriber<Void>(context, true) {
                    @Override
                    public void onSuccess(Void result) {
                        // Nothing is stored locally here; success only tells the host the account
                        // changed and then answers the caller.
                        notifyHostLogout();
                        callback.onSuccess2(result);
                    }

                    @Override
                    public void showError(ApiError error) {
                        // Unlike most methods here, the superclass error handling runs first, then
                        // the caller gets the same error.
                        super.showError(error);
                        callback.onError2(error);
                    }
                }));
    }

    @Override
    public void onDestroy() {
        if (subscriptions != null) {
            // Cancels every outstanding request; cancelled requests call neither onSuccess nor
            // showError, so their callbacks never fire.
            subscriptions.unsubscribe();
        }
    }

    /**
     * Empty: starting the presenter needs no setup.
     */
    @Override
    public void onStart() {

    }

    /**
     * Empty: in-flight requests are stopped only by onDestroy, not by cancel.
     */
    @Override
    public void cancel() {

    }

    /**
     * 发验证码
     *
     * @param scene        场景
     * @param account      账号
     * @param mobileAreaNo 手机号归属地区代码
     * @param callback     结果回调
     */
    public void sendSmsCode(String scene, String account, String mobileAreaNo, final ResultCallback<SendVerifyCodeBean> callback) {
        // scene takes one of the SmsScene strings, and the current UserSession id and token are
        // sent with it whatever the scene is.
        subscriptions.add(NetworkApi.normalApi().sendSmsCode(UserSession.userId, UserSession.accessToken, scene, account, mobileAreaNo)
                .compose(RxSchedulers.ioToMainThread())
                .map(new ResponseDataMapper<>())
                .subscribe(new AlertErrorSubscriber<SendVerifyCodeBean>(context, true, false) {
                    @Override
                    public void onSuccess(SendVerifyCodeBean result) {
                        callback.onSuccess2(result);
                    }

                    @Override
                    public void showError(ApiError error) {
                        callback.onError2(error);
                    }
                }));
    }

    /**
     * 发送重置密码的邮件验证码
     *
     * @param account  邮箱
     * @param callback 结果回调
     */
    public void sendEmailResetCode(String account, final ResultCallback<SendVerifyCodeBean> callback) {
        // The scene literal is the same string as SmsScene.EMAIL_RETRIEVE_PASSWORD, which
        // verifyEmailCode passes as the constant, so the send and the check share one scene.
        subscriptions.add(NetworkApi.normalApi().sendEmailCode(account, "EMAIL_RETRIEVE_PASSWORD")
                .compose(RxSchedulers.ioToMainThread())
                .map(new ResponseDataMapper<>())
                .subscribe(new AlertErrorSubscriber<SendVerifyCodeBean>(context, true, false) {
                    @Override
                    public void onSuccess(SendVerifyCodeBean result) {
                        callback.onSuccess2(result);
                    }

                    @Override
                    public void showError(ApiError error) {
                        callback.onError2(error);
                    }
                }));
    }

    /**
     * 校验短信验证码
     *
     * @param mobileAreaNo 手机号归属地区代码
     * @param verifyCode   验证码
     */
    public void verifySmsCode(String scene, String account, String mobileAreaNo,
                              String verifyCode, String securityNumber, final ResultCallback<CheckVerifyCodeBean> callback) {
        // Same identity and scene fields as sendSmsCode, plus the entered code and securityNumber,
        // so callers should check with the scene, account and area code they used to send.
        subscriptions.add(NetworkApi.normalApi().checkVerifyCode(UserSession.userId, UserSession.accessToken,
                scene, account, mobileAreaNo, verifyCode, securityNumber)
                .compose(RxSchedulers.ioToMainThread())
                .map(new ResponseDataMapper<>())
                .subscribe(new AlertErrorSubscriber<CheckVerifyCodeBean>(context, true) {
                    @Override
                    public void onSuccess(CheckVerifyCodeBean result) {
                        callback.onSuccess2(result);
                    }

                    @Override
                    public void showError(ApiError error) {
                        callback.onError2(error);
                    }
                }));
    }

    /**
     * @param password the new password
     * @param serialNo the serial number of the passed SMS check
     * @param callback 结果回调
     */
    public void setNewPassword(String password, String serialNo, final ResultCallback<Void> callback) {
        // Parameter order differs from setPassword: the encrypted password comes before serialNo,
        // and the session credentials are sent too; success does not notify the host.
        subscriptions.add(NetworkApi.normalApi().setPassword(UserSession.userId, UserSession.accessToken,
                PasswordEncryptor.encrypt(password), serialNo)
                .compose(RxSchedulers.ioToMainThread())
                .map(new ResponseDataMapper<>())
                .subscribe(new AlertErrorSubscriber<Void>(context, true) {
                    @Override
                    public void onSuccess(Void result) {
                        callback.onSuccess2(result);
                    }

                    @Override
                    public void showError(ApiError error) {
                        callback.onError2(error);
                    }
                }));
    }

    /**
     * Changes the user's nickname.
     *
     * @param callback 结果回调
     */
    public void modifyNickname(String nickname, final ResultCallback<Void> callback) {
        // The nickname is sent as given; any length or content rules are left to the server, whose
        // error reaches the callback.
        subscriptions.add(NetworkApi.normalApi().modifyUserNickname(UserSession.userId, UserSession.accessToken, nickname)
                .compose(RxSchedulers.ioToMainThread())
                .map(new ResponseDataMapper<>())
                .subscribe(new AlertErrorSubscriber<Void>(context, true) {
                    @Override
                    public void onSuccess(Void result) {
                        callback.onSuccess2(result);
                    }

                    @Override
                    public void showError(ApiError error) {
                        callback.onError2(error);
                    }
                }));
    }

    /**
     * 查询手机号或邮箱是否绑定帐号
     *
     * @param account  手机号或邮箱地址
     * @param callback 查询结果回调
     */
    @Deprecated
    public void checkAccountRegistered(String scene, String account, ResultCallback<CheckAccountRegisteredBean> callback) {
        // Only onSuccess is overridden, so a failure gets AlertErrorSubscriber's default handling
        // and the callback never hears about it; the false argument means no progress display.
        subscriptions.add(NetworkApi.normalApi().checkAccountRegistered(scene, account)
                .compose(RxSchedulers.ioToMainThread())
                .map(new ResponseDataMapper<>())
                .subscribe(new AlertErrorSubscriber<CheckAccountRegisteredBean>(context, false) {
                    @Override
                    public void onSuccess(CheckAccountRegisteredBean result) {
                        callback.onSuccess2(result);
                    }
                }));
    }

    /**
     * Sets the uploaded file as the user's head image; the answer is the updated account info.
     *
     * @param callback 结果回调
     */
    public void modifyHeadImage(String fileId, String fileNo, final ResultCallback<UserAccountInfoBean> callback) {
        // fileId and fileNo identify the already uploaded image, and the callback receives the
        // refreshed account info rather than Void.
        subscriptions.add(NetworkApi.normalApi().modifyUserHeadImage(UserSession.userId, UserSession.accessToken, fileId, fileNo)
                .compose(RxSchedulers.ioToMainThread())
                .map(new ResponseDataMapper<>())
                .subscribe(new AlertErrorSubscriber<UserAccountInfoBean>(context, true) {
                    @Override
                    public void onSuccess(UserAccountInfoBean result) {
                        callback.onSuccess2(result);
                    }

                    @Override
                    public void showError(ApiError error) {
                        callback.onError2(error);
                    }
                }));
    }

    /**
     * 查询当前账号信息
     *
     * @param showProgress 是否显示加载框（后台刷新时为false）
     */
    public void getUserAccountInfo(ResultCallback<UserAccountInfoBean> callback, boolean showProgress) {
        // showProgress is forwarded as the subscriber's progress flag, so background refreshes can
        // run without a loading dialog.
        subscriptions.add(NetworkApi.normalApi().getUserAccountInfo(UserSession.userId, UserSession.accessToken)
                .compose(RxSchedulers.ioToMainThread())
                .map(new ResponseDataMapper<>())
                .subscribe(new AlertErrorSubscriber<UserAccountInfoBean>(context, showProgress) {
                    @Override
                    public void onSuccess(UserAccountInfoBean result) {
                        callback.onSuccess2(result);
                    }

                    @Override
                    public void showError(ApiError error) {
                        callback.onError2(error);
                    }
                }));
    }

    /**
     * 退出登录
     *
     * @param finishCallback 完成回调
     */
    public void logout(final ResultCallback<Void> finishCallback) {
        // Only success is handled: if the server call fails, the local session is kept and
        // finishCallback is never called.
        subscriptions.add(NetworkApi.normalApi().logout(UserSession.userId, UserSession.accessToken)
                .compose(RxSchedulers.ioToMainThread())
                .map(new ResponseDataMapper<>())
                .subscribe(new AlertErrorSubscriber<Void>(context, true, false) {
                    @Override
                    public void onSuccess(Void result) {
                        // Local session data is cleared first, then the host is told, then the
                        // caller, matching the reverse of registerByEmail.
                        clearLoginUser();
                        notifyHostLogout();
                        finishCallback.onSuccess2(result);
                    }
                }));
    }

    /**
     * 绑定账号
     *
     * @param callback 结果回调
     */
    public void bindAccount(String type, final ResultCallback<Void> callback) {
        // As with logout, a failure is left to the subscriber's default handling and the callback
        // only ever sees success.
        subscriptions.add(NetworkApi.normalApi().bindAccount(UserSession.userId, UserSession.accessToken, type)
                .compose(RxSchedulers.ioToMainThread())
                .map(new ResponseDataMapper<>())
                .subscribe(new AlertErrorSubscriber<Void>(context, true, false) {
                    @Override
                    public void onSuccess(Void result) {
                        callback.onSuccess2(result);
                    }
                }));
    }

    /**
     * 校验找回密码的邮件验证码
     *
     * @param mail     邮箱
     * @param callback 结果回调
     */
    public void verifyEmailCode(String mail, String verifyCode, String securityNumber,
                                final ResultCallback<CheckVerifyCodeBean> callback) {
        // The scene is fixed to EMAIL_RETRIEVE_PASSWORD, so this check only suits codes from
        // sendEmailResetCode.
        subscriptions.add(NetworkApi.normalApi().checkEmailCode(mail, verifyCode, securityNumber, SmsScene.EMAIL_RETRIEVE_PASSWORD)
                .compose(RxSchedulers.ioToMainThread())
                .map(new ResponseDataMapper<>())
                .subscribe(new AlertErrorSubscriber<CheckVerifyCodeBean>(context, true) {
                    @Override
                    public void onSuccess(CheckVerifyCodeBean result) {
                        callback.onSuccess2(result);
                    }

                    @Override
                    public void showError(ApiError error) {
                        callback.onError2(error);
                    }
                }));
    }

    /**
     * Changes the password from the old one to the new one.
     *
     * @param callback 结果回调
     */
    public void modifyPassword(String oldPassword, String newPassword, final ResultCallback<Void> callback) {
        // The old password, as well as the new one, is passed through PasswordEncryptor.
        subscriptions.add(NetworkApi.normalApi().modifyPassword(
                UserSession.userId,
                UserSession.accessToken,
                PasswordEncryptor.encrypt(oldPassword)
                , PasswordEncryptor.encrypt(newPassword)
        ).compose(RxSchedulers.ioToMainThread())
                .map(new ResponseDataMapper<>())
                .subscribe(new AlertErrorSubscriber<Void>(context, true) {
                    @Override
                    public void onSuccess(Void result) {
                        // A successful password change is reported to the host as an account change.
                        notifyHostLogout();
                        callback.onSuccess2(result);
                    }

                    @Override
                    public void showError(ApiError error) {
                        callback.onError2(error);
                    }
                }));
    }

    /**
     * 查询协议列表
     *
     * @param callback 结果回调
     */
    public void queryAgreements(final ResultCallback<List<AgreementResponse>> callback) {
        subscriptions.add(NetworkApi.normalApi().queryAgreements(UserSession.userId, UserSession.accessToken)
                .compose(RxSchedulers.ioToMainThread())
                .map(new ResponseDataMapper<>())
                .subscribe(new AlertErrorSubscriber<List<AgreementResponse>>(context, false) {
                    @Override
                    public void onSuccess(List<AgreementResponse> cacheAgreements) {
                        callback.onSuccess2(cacheAgreements);
                    }
                }));
    }


    /*----------以下为私有帮助方法----------*/

    private void notifyHostLogin() {
        // notifyHostLogin and notifyHostLogout have the same body; both end in onAccountChanged
        // with this presenter's context.
        if (accountHost != null) {
            accountHost.onAccountChanged(context);
        }
    }

    private void notifyHostLogout() {
        if (accountHost != null) {
            accountHost.onAccountChanged(context);
        }
    }

    private void saveLoginUser(UserLoginBean userLoginData) {
        // Session persistence is delegated to LoginSessionUtils, with this presenter's context.
        LoginSessionUtils.saveLoginSession(context, userLoginData);
    }

    private void clearLoginUser() {
        // Removal of the stored session is likewise left to LoginSessionUtils.
        LoginSessionUtils.clearLoginSession(context);
    }
}
