/*
 * Keeps the logged-in user's details in two places: the static fields of UserSession for the
 * running process, and the app's preferences for later reads. saveLoginSession copies the login
 * response into both. clearLoginSession resets UserSession, clears KeyboardUtils state and blanks
 * the saved preference keys.
 */
package com.obrinex.account.utils;

import android.content.Context;

import com.obrinex.configuration.AppConfig;
import com.obrinex.configuration.UserSession;
import com.obrinex.econetwork.bean.UserLoginBean;
import com.obrinex.utils.KeyboardUtils;
import com.obrinex.utils.PreferenceUtils;

public class LoginSessionUtils {

    /**
     * Expects a non-null bean; each getter's value, null or not, is copied as is.
     */
    public static void saveLoginSession(Context context, UserLoginBean userLoginBean) {
        UserSession.accessToken = userLoginBean.getAccessToken();
        UserSession.userId = userLoginBean.getUid();
        UserSession.userName = userLoginBean.getUcUid();
        UserSession.mobile = userLoginBean.getMobile();
        UserSession.mobileAreaNo = userLoginBean.getMobile();
	    UserSession.email = userLoginBean.getUserName();
	    UserSession.loginName = userLoginBean.getLoginName();
        // Any area code and mobile held in AppConfig are discarded on every save.
        AppConfig.userAreaCode = null;
        AppConfig.userMobile = null;
        // 保存登录信息
	    PreferenceUtils.edit(context)
			    .putString("uid", userLoginBean.getUid())
			    .putString("elnolorUid", userLoginBean.getUcUid())
			    .putString("accessToken", userLoginBean.getAccessToken())
			    .putString("email", userLoginBean.getEmail())
			    .putString("userName", userLoginBean.getUserName())
			    .putString("mobile", userLoginBean.getMobile())
			    .putString("loginName", userLoginBean.getLoginName())
			    .apply();
    }

    public static void clearLoginSession(Context context) {
        UserSession.clear();
        KeyboardUtils.clear(context);
	    // Keys are overwritten with empty strings rather than removed, so readers that test with
	    // TextUtils.isEmpty, such as PhoneUtils.getCountryCode, treat them as absent. apply writes
	    // to storage asynchronously.
	    PreferenceUtils.edit(context)
                .putString("uid", "")
                .putString("elnolorUid", "")
                .putString("accessToken", "")
                .putString("email", "")
                .putString("userName", "")
                .putString("mobile", "")
			    .apply();
    }
}
