/*
 * Forwards login and logout events to the application object when it implements AccountHost,
 * passing along the original context. A null context, or an application that does not implement
 * AccountHost, makes either call do nothing.
 */
package com.obrinex.account.utils;

import android.content.Context;

import com.obrinex.common_utils.utils.common.AccountHost;

public class AccountNotifier {

    /**
     * 通知已退出登录
     */
    public static void notifyLogout(Context context) {
        if (context == null) {
            return;
        }

        Context appContext = context.getApplicationContext();
        if (appContext instanceof AccountHost) {
            // 通知退出登录
            ((AccountHost) appContext).onLogout(context, false);
        }
    }

    public static void notifyLogin(Context context) {
        if (context == null) {
            return;
        }

        Context appContext = context.getApplicationContext();
        if (appContext instanceof AccountHost) {
            ((AccountHost) appContext).onLogin(context);
        }
    }
}
