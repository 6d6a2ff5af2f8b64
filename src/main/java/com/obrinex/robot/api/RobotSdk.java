/*
 * Static entry point of the SDK. init stores the host and sets up analytics and language, but only
 * in the app's main process. login and logout drive the IoT client, and settings and data requests
 * go to the topic dispatcher and the message fetcher. Every call shares the stored host, and
 * getAccount passes it on, so init should run before getAccount.
 */
package com.obrinex.robot.api;

import android.content.Context;

import com.obrinex.robot.analytics.RobotEventReporter;
import com.obrinex.robot.base.IotClientManager;
import com.obrinex.robot.base.RobotMessageFetcher;
import com.obrinex.robot.base.TopicDispatcher;
import com.obrinex.robot.base.UserInfoManager;
import com.obrinex.robot.multilang.MultiLangBuilder;
import com.obrinex.robot.robotmanager.DeviceFactory;
import com.obrinex.robot.util.AppUtils;
import com.obrinex.robot.util.Logger;

public class RobotSdk {
    private final static String TAG = "c";

    private static SdkHost host;

    public static UserInfoManager getAccount() {
        return UserInfoManager.init(host);
    }

    /**
     * Initialize the SDK.
     *
     * @param context application context
     */
    public static void init(Context context, SdkHost sdkHost) {
        //只在主进程中初始化
        String name = AppUtils.getProcessNameByPid(context, android.os.Process.myPid());
        Logger.log(TAG, "init  " + name);
        // The process name is compared with the package name, ignoring case, so a secondary
        // process such as one named "pkg:remote" returns here and leaves host unset.
        if (!context.getPackageName().equalsIgnoreCase(name)) {
            return;
        }
        host = sdkHost;
        RobotEventReporter.sendDefaultEvents().init(context);
        // Language setup reads lang and area through getAccount, so host must be assigned first.
        MultiLangBuilder.init(getAccount().getLang(), getAccount().getArea());
        MultiLangBuilder.loadLanguage(context);
    }

    /**
     * Should be called when the user has logged in for the account.
     */
    public static void login(Context context, boolean isLogin) {
        Logger.log(TAG, "login");
        // The application context is passed rather than the caller's, so the IoT client does not
        // keep an Activity.
        IotClientManager.getInstance().login(context.getApplicationContext(), isLogin);
    }

    /**
     * Should be called when the user has logged out for the account.
     */
    public static void logout(Context context) {
        Logger.log(TAG, "logout");
        IotClientManager.getInstance().logout();
        DeviceFactory.getInstance().clearRobots();
    }

    public static void saveSetting(String key, String value) {
        // Every setting goes to TopicDispatcher subscribers, whatever its key.
        TopicDispatcher.getInstance().dispatch(key, value);
        if (!EventKeys.AREA.equals(key)) {
            EventKeys.LANG.equals(key);
        }
    }

    public static void fetchData(Context context, String key, String data, ResultCallback callback) {
        RobotMessageFetcher.dispatchRequest(context, key, data, callback);
    }

    public static String getSdkVersion() {
        return "230112";
    }
}
