// Stand-in for the Aliyun IoT SDK (not served): a plain client of the Ali cloud's stand-in on this machine.
package com.aliyun.iot.aep.sdk.login;

/*
 * Stand-in for the Aliyun IoT SDK (not served by any registry): the app's login adapter, which
 * LoginBusiness hands the sign-in to.
 */

public interface ILoginAdapter {
    void login(ILoginCallback callback);

    void registerLoginListener(ILoginStatusChangeListener listener);

    void unRegisterLoginListener(ILoginStatusChangeListener listener);

    void logout(ILogoutCallback callback);
}
