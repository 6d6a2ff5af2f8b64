// Stand-in for the Aliyun IoT SDK (not served): the Ali cloud cannot be reached here.
package com.aliyun.iot.aep.sdk.login;

/*
 * Stand-in for the Aliyun IoT SDK (not served by any registry): the Ali cloud cannot be reached
 * here, so calls answer that it is not available.
 */

import android.content.Context;

public class LoginBusiness {
    private static ILoginAdapter adapter;

    public static void init(Context context, ILoginAdapter loginAdapter, boolean debug, String env) {
        adapter = loginAdapter;
    }

    public static boolean isLogin() {
        return false;
    }

    public static void login(ILoginCallback callback) {
        callback.onLoginFailed(-1, "Ali cloud not available");
    }

    public static ILoginAdapter getLoginAdapter() {
        return adapter;
    }
}
