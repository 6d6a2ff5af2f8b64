// Stand-in for the Aliyun IoT SDK (not served): a plain client of the Ali cloud's stand-in on this machine.
package com.aliyun.iot.aep.sdk.login;

/*
 * Stand-in for the Aliyun IoT SDK (not served by any registry): the sign-in to the Ali cloud.
 * login() hands to the app's login adapter, which gets an auth code and signs in with
 * authCodeLogin(): the code is sent to the API host's /account/login, whose session (identityId,
 * iotToken) is kept until logout(). Callbacks come on the main thread.
 */

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.aliyun.iot.aep.sdk.apiclient.IoTAPIClientImpl;
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTCallback;
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTResponse;
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequest;
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequestBuilder;

import org.json.JSONObject;

import java.util.Collections;

public class LoginBusiness {
    private static ILoginAdapter adapter;
    private static volatile String iotToken;

    public static void init(Context context, ILoginAdapter loginAdapter, boolean debug, String env) {
        adapter = loginAdapter;
    }

    public static boolean isLogin() {
        return iotToken != null;
    }

    public static void login(ILoginCallback callback) {
        adapter.login(callback);
    }

    public static void authCodeLogin(String authCode, final ILoginCallback callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        IoTRequest request = new IoTRequestBuilder().setPath("/account/login")
                .setParams(Collections.<String, Object>singletonMap("authCode", authCode)).build();
        IoTAPIClientImpl.getInstance().send(request, new IoTCallback() {
            @Override
            public void onFailure(IoTRequest request, final Exception e) {
                main.post(() -> callback.onLoginFailed(-1, e.getMessage()));
            }

            @Override
            public void onResponse(IoTRequest request, final IoTResponse response) {
                if (response.getCode() == 200) {
                    iotToken = ((JSONObject) response.getData()).optString("iotToken");
                    main.post(callback::onLoginSuccess);
                } else {
                    main.post(() -> callback.onLoginFailed(response.getCode(), response.getMessage()));
                }
            }
        });
    }

    public static void logout() {
        iotToken = null;
    }

    /** The session's token, null when signed out. */
    public static String iotToken() {
        return iotToken;
    }

    public static ILoginAdapter getLoginAdapter() {
        return adapter;
    }
}
