package com.elnolor.lib_iot_client;

import android.content.Context;

import com.aliyun.iot.aep.sdk.login.ILoginAdapter;
import com.aliyun.iot.aep.sdk.login.ILoginCallback;
import com.aliyun.iot.aep.sdk.login.ILoginStatusChangeListener;
import com.aliyun.iot.aep.sdk.login.ILogoutCallback;
import com.aliyun.iot.aep.sdk.login.LoginBusiness;
import com.elnolor.lib_iot_client.robot.EcoRobotResponseListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The Ali-cloud login adapter: signs in with an auth code the IoT cloud issues for the app's key
 * there; tells its before-logout listeners (which unbind the channel) before logging out, and its
 * login listeners of each change.
 */
public class OALoginAdapter implements ILoginAdapter {
    public interface OnBeforeLogoutListener {
        void doAction();
    }

    private final Context context;
    private final List<OnBeforeLogoutListener> beforeLogoutListeners = new ArrayList<>();
    private final List<ILoginStatusChangeListener> loginListeners = new ArrayList<>();

    public OALoginAdapter(Context context) {
        this.context = context;
    }

    public void registerBeforeLogoutListener(OnBeforeLogoutListener listener) {
        beforeLogoutListeners.add(listener);
    }

    public void unRegisterBeforeLogoutListener(OnBeforeLogoutListener listener) {
        beforeLogoutListeners.remove(listener);
    }

    @Override
    public void login(final ILoginCallback callback) {
        IOTClient.getInstance(context).GetAuthCode(AliSdkApiHelper.appKey, new EcoRobotResponseListener<String>() {
            @Override
            public void onResult(String code) {
                LoginBusiness.authCodeLogin(code, callback);
            }

            @Override
            public void onErr(int errCode, String errMsg) {
                callback.onLoginFailed(errCode, errMsg);
            }
        });
    }

    @Override
    public void registerLoginListener(ILoginStatusChangeListener listener) {
        loginListeners.add(listener);
    }

    @Override
    public void unRegisterLoginListener(ILoginStatusChangeListener listener) {
        loginListeners.remove(listener);
    }

    @Override
    public void logout(ILogoutCallback callback) {
        for (OnBeforeLogoutListener listener : new ArrayList<>(beforeLogoutListeners)) {
            listener.doAction();
        }
        LoginBusiness.logout();
        for (ILoginStatusChangeListener listener : new ArrayList<>(loginListeners)) {
            listener.onLoginStatusChange();
        }
        if (callback != null) {
            callback.onLogoutSuccess();
        }
    }
}
