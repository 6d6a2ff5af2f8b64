/*
 * Application entry point that sets up logging, routing, networking and the robot SDK at start-up,
 * and keeps the session, area and language in static fields for the libraries to read. onCreate
 * runs the steps in a fixed order: language before the stored session, because loadUserConfig
 * reads the language manager, and network before the robot SDK, because the SDK's auth-code
 * requests go through NetworkApi. Area and language changes reach the robot SDK and IoT client
 * through the AppListenerProxy, whose listener initRobotSdk installs. Login and logout start and
 * stop the per-user services, and an area change reloads the session, notifies the libraries, then
 * logs out.
 */
package com.obrinex.main;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import androidx.lifecycle.ProcessLifecycleOwner;

import app.plugin.loader.PluginLoader;

import cn.xiaoneng.activity.ChatActivity;
import cn.xiaoneng.uiapi.EPlusFunctionType;
import cn.xiaoneng.uiapi.Ntalker;
import cn.xiaoneng.xpush.XPush;

import com.obrinex.aop.R;
import com.obrinex.base.component.BaseApplication;
import com.obrinex.bigdatapoint.BigDataTracker;
import com.obrinex.common_utils.utils.common.AccountHost;
import com.obrinex.common_utils.utils.common.IApp;
import com.obrinex.common_utils.utils.log.CommonLogger;
import com.obrinex.configuration.AppConfig;
import com.obrinex.configuration.AppCredentials;
import com.obrinex.configuration.UserSession;
import com.obrinex.econetwork.NetworkApi;
import com.obrinex.econetwork.bean.AuthCode;
import com.obrinex.econetwork.retrofit.ApiErrorHandler;
import com.obrinex.econetwork.retrofit.ResponseDataMapper;
import com.obrinex.econetwork.retrofit.callback.AlertErrorSubscriber;
import com.obrinex.econetwork.retrofit.error.ApiError;
import com.obrinex.globalapp.multilang.core.LanguageManager;
import com.obrinex.log_system.logsystem.RealTimeLogClient;
import com.obrinex.main.activity.EcoAboutActivity;
import com.obrinex.main.event.AppEventHandler;
import com.obrinex.network.base.schedulers.RxSchedulers;
import com.obrinex.robot.api.RobotSdk;
import com.obrinex.robot.api.SdkHost;
import com.obrinex.robot.api.StringCallback;
import com.obrinex.robot.util.AppUtils;
import com.obrinex.route.router.Router;
import com.obrinex.utils.ActivityStack;
import com.obrinex.utils.DeviceUtils;
import com.obrinex.utils.MetaDataUtil;
import com.obrinex.utils.PluginManager;
import com.obrinex.utils.PreferenceUtils;
import com.obrinex.utils.StringUtils;
import com.obrinex.utils.crash.CrashHandler;
import com.obrinex.utils.log.Logger;
import com.elnolor.lib_iot_client.Constants;
import com.elnolor.lib_iot_client.IOTClient;
import com.elnolor.lib_iot_client.IOTLB;
import com.elnolor.lib_iot_client.log.HttpLog;
import com.elnolor.lib_iot_client.log.SdkLogListener;
import com.elnolor.lib_iot_client.util.SLog;
import com.elnolor.recommend.RecommendManager;
import com.xiaoneng.xnchatui.ChatUiManager;
import com.zendesk.service.ErrorResponse;
import com.zendesk.service.ZendeskCallback;

import java.util.List;
import java.util.Locale;

import zendesk.core.Zendesk;

public class GlobalApplication extends BaseApplication implements IApp, AccountHost {

    /**
     * Filled in onCreate from the running-process list; it is null when this process is not found
     * there.
     */
    private String processName;
    /**
     * Single proxy shared by setListener, initLibraries, getListenerProxy, reinit and
     * onAreaChanged.
     */
    private AppListenerProxy listener = new AppListenerProxy();
    private boolean enabled = false;

    private void disableBigData() {
        BigDataTracker.setTestMode(false);
    }

    /**
     * Copies the current language into appSecret and the country code into appKey, then restores
     * the stored session. A null or empty preference leaves the matching UserSession field as it
     * was, so an earlier value survives. A non-blank user name also becomes the recommendation
     * user id.
     */
    private void loadUserConfig() {
        AppCredentials.appSecret = LanguageManager.getInstance().getUpperLanguage();
        AppCredentials.appKey = LanguageManager.getInstance().getCountryHelper().getCountryCode();
        String uid = PreferenceUtils.getString(this, "uid");
        String accesstoken = PreferenceUtils.getString(this, "accessToken");
        String userName = PreferenceUtils.getString(this, "elnolorUid");
        if (uid != null && uid.length() != 0) {
            UserSession.userId = uid;
        }
        if (accesstoken != null && accesstoken.length() != 0) {
            UserSession.accessToken = accesstoken;
        }
        if (!StringUtils.isBlank(userName)) {
            UserSession.userName = userName;
            RecommendManager.getInstance().setUserId(userName);
        }
    }

    private void initPreload() {
    }

    private void initDeferred() {
    }

    /**
     * In test mode only, forwards every IoT SDK log line to the real-time log client and then
     * installs the crash handler; HTTP logs are ignored.
     */
    private void initIotClient() {
        if (isTestMode()){
            RealTimeLogClient.getInstance(this, "230112.5740");
            IOTClient.getInstance(this).RegistSdkLogListener(Constants.TAG_All, new SdkLogListener() {
                @Override
                public void onLog(String tag, String message) {
                    RealTimeLogClient.getInstance().log(tag + " " + message);
                }

                @Override
                public void onHttpLog(HttpLog httpLog) {

                }
            });
            initCrashHandler();
        }
    }

    /**
     * On a crash, stops the tracker and exits the app; crash report text goes to the real-time log
     * client. initIotClient creates that client with a context before calling this, and the
     * no-argument getInstance calls here then use it.
     */
    private void initCrashHandler() {
        CrashHandler crashHandler = CrashHandler.getInstance();
        crashHandler.init(getApplicationContext(), new CrashHandler.CrashCallback() {

            @Override
            public void onCrashLogFound(String latestCrashPath, CompletionListener listener) {
            }

            @Override
            public void onCrash() {
                BigDataTracker.getInstance(getApplicationContext()).stop();
                exitApp();
            }

            @Override
            public void onCrashReport(String logData) {
                Log.e(TAG, " crashLogFound");
                RealTimeLogClient.getInstance().reportCrash(logData);
            }
        }, "<GlobalApp>");
    }


    private void initPlugin() {
        // Skips a second load once the plugin loader reports it has already loaded.
        if (PluginLoader.isLoaded((Context) this)) {
            return;
        }

        PluginLoader.load(this);
    }

    /**
     * Switches all four loggers together: release mode unless isTestMode holds.
     */
    private void initLogging() {
        if (!isTestMode()) {
            Logger.setReleaseMode();
            CommonLogger.setReleaseMode();
            SLog.isTest = false;
            com.obrinex.robot.util.Logger.setReleaseMode();
        } else {
            Logger.setDebugMode();
            CommonLogger.setDebugMode();
            SLog.isTest = true;
            com.obrinex.robot.util.Logger.setDebugMode();
        }
    }

    private void initLanguage() {
        LanguageManager.getInstance().init(getApplicationContext());
    }

    private void initServices() {
        PluginManager.getInstance().init(this);
    }

    private void initNetwork() {
        // Passes the same "APP_CHANNEL" meta-data key that isTestMode reads.
        NetworkApi.init(this, GlobalApplication.class, "APP_CHANNEL", "global_e", "release", "test");
    }

    /**
     * Gives the robot SDK its host callbacks and installs the listener that keeps the SDK and the
     * IoT client in step with area and language changes.
     */
    private void initRobotSdk() {
        RobotSdk.init(this, new SdkHost() {
            @Override
            public void requestData(String type, StringCallback callback) {
                BusinessType businessType = null;

                // Only these two type strings get an auth code; for any other type the callback is
                // never called.
                if ("ELNOLOR_IOT".equals(type)) {
                    businessType = BusinessType.ELNOLOR_IOT;
                } else if ("ALI_IOT".equals(type)) {
                    businessType = BusinessType.ALI_IOT;
                }
                if (businessType != null) {
                    fetchAuthCode(new AuthCodeCallback() {
                        @Override
                        public void onAuthCode(String authCode, String deviceId) {
                            // An empty code counts as a failure with code -1. This includes the ""
                            // that fetchAuthCode sends on an API error.
                            if (TextUtils.isEmpty(authCode)) {
                                callback.onFail(-1, authCode);
                            } else {
                                callback.onResult(authCode);
                            }
                        }
                    }, businessType);
                }

            }

            @Override
            public String getProperty(String type) {
                String value = "";

                // Unknown types return "". A null type throws NullPointerException, as any string
                // switch does.
                switch (type) {
                    case "lang":
                        // "lang" and "area" map to the language and country that loadUserConfig
                        // stored in appSecret and appKey.
                        value = getAppSecret();
                        break;
                    case "area":
                        value = getAppKey();
                        break;
                    case "ucuid":
                        value = getUserName();
                        break;
                    case "uid":
                        value = getUid();
                        break;
                }
                return value;
            }

            @Override
            public void openPage(Activity activity, String url) {
                new AppEventHandler().dispatchEvent(activity, url);
            }
        });

        setListener(new AppEventListener() {
            @Override
            public void onAreaChanged(String area) {
                RobotSdk.saveSetting("area", area);

                // Example: "CN" keeps the China load balancer, while "DE" is looked up through
                // getLbFromCountryCode.
                IOTLB iotlb = IOTLB.LB_China;
                if (!"CN".equals(area)) {
                    iotlb = IOTLB.getLbFromCountryCode(area);
                }

                // Requests the IoT client with the chosen load balancer.
                IOTClient.getInstance(GlobalApplication.this, iotlb);
            }

            @Override
            public void onLanguageChanged(String language) {
                RobotSdk.saveSetting("lang", language);
            }
        });
    }

    private void initRouter() {
        Router.closeDebug();
        Router.INSTANCE.init(this);
    }

    /**
     * Sets up the customer-service chat SDK and its push notifications. Clicks open ChatActivity,
     * two vendor push channels are switched off, and a video option is added before the chat
     * starts. login calls it only for the China area.
     */
    private void initCustomerService() {
        Ntalker.getBaseInstance().initSDK(getApplicationContext(), AppConfig.supportAccountId, AppConfig.supportAppKey);
        XPush.setNotificationClickToActivity(getApplicationContext(), ChatActivity.class);
        XPush.setNotificationShowIconId(getApplicationContext(), R.mipmap.ic_launcher, com.obrinex.robot.R.mipmap.ic_launcher_round);
        XPush.setNotificationShowTitleHead(getApplicationContext(), "小能通知");
        XPush.enableHuaweiPush(getApplicationContext(), false);
        XPush.enableXiaomiPush(getApplicationContext(), false);
        Ntalker.getExtendInstance().extensionArea().addPlusFunction(EPlusFunctionType.DEFAULT_VIDEO);
        ChatUiManager.startChat("YOUR_CHAT_SETTING_ID");
    }

    /**
     * Debuggable builds and the "c_test" channel, in any letter case, count as test mode; every
     * other build is release.
     */
    private boolean isTestMode() {
        boolean testMode = false;

        String channel = MetaDataUtil.getMetaData(getApplicationContext(), GlobalApplication.class, "APP_CHANNEL");
        if (AppUtils.isDebuggable(this) || "c_test".equalsIgnoreCase(channel)) {
            testMode = true;
        }

        return testMode;
    }

    /**
     * Any exception from the support SDK is printed and swallowed so that logout carries on; both
     * result callbacks do nothing.
     */
    private void unregisterZendeskPush() {
        try {
            Zendesk.INSTANCE.provider().pushRegistrationProvider().unregisterDevice(new ZendeskCallback<Void>() {
                @Override
                public void onSuccess(Void result) {

                }

                @Override
                public void onError(ErrorResponse errorResponse) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the language, since loadUserConfig stores it in appSecret.
     */
    @Override
    public String getAppSecret() {
        return AppCredentials.appSecret;
    }

    /**
     * Returns the country code, which loadUserConfig stores in appKey.
     */
    @Override
    public String getAppKey() {
        return AppCredentials.appKey;
    }

    /**
     * The signed-in user's id. Not named getUserId: ContextWrapper already has an int getUserId().
     */
    @Override
    public String getUid() {
        return UserSession.userId;
    }

    /**
     * Same value as getAppKey; getLanguage below returns the same value as getAppSecret.
     */
    public String getCountry() {
        return AppCredentials.appKey;
    }

    public String getLanguage() {
        return AppCredentials.appSecret;
    }

    /**
     * The libraries that follow the app's area and language (robot SDK, IoT client), reached
     * through the listener set in initRobotSdk.
     */
    public AppListenerProxy initLibraries() {
        return listener;
    }

    /** Starts the signed-in services after a login found at start-up. */
    public void initAfterLogin(Activity activity, boolean guided) {
        login(activity, guided);
    }

    /** Reloads the stored session for the new area and tells the libraries. */
    public void reinit(Context context) {
        loadUserConfig();
        // loadUserConfig must run first so the listeners receive the freshly read country code.
        listener.onAreaChanged(AppCredentials.appKey);
    }

    /** The user moved to another area: the libraries follow and the old session ends. */
    public void onAreaChanged(Activity activity) {
        loadUserConfig();
        listener.onAreaChanged(AppCredentials.appKey);
        logout(activity);
    }

    @Override
    public String getUserName() {
        return UserSession.userName;
    }

    /**
     * Finishes every tracked activity, then ends the process. On an exception the failure is
     * logged and the process stays alive.
     */
    @Override
    public void exitApp() {
        try {
            ActivityStack.getInstance().finishAll(this);
            System.exit(0);
        } catch (Exception exception) {
            Logger.error("app", "failed to exit, " + exception.toString());
        }
    }

    @Override
    public void setListener(AppEventListener l) {
        this.listener.setListener(l);
    }

    /**
     * Customer service starts only when appKey equals "CN" ignoring case: "cn" qualifies, "US"
     * does not.
     */
    @Override
    public void login(Context context, boolean guided) {
        RobotSdk.login(context, guided);
        if (Locale.CHINA.getCountry().equalsIgnoreCase(AppCredentials.appKey)) {
            initCustomerService();
        }
        RecommendManager.getInstance().setUserId(UserSession.userName);
    }

    /**
     * Tears down the robot SDK session, the chat UI, the support push registration and the
     * recommendation user, in that order.
     */
    @Override
    public void logout(Context context) {
        RobotSdk.logout(context);
        ChatUiManager.reset();
        unregisterZendeskPush();
        RecommendManager.getInstance().logout();
    }

    @Override
    public void fetchAuthCode(AuthCodeCallback callback, BusinessType appType) {
        NetworkApi.openApi().request(UserSession.userId, UserSession.accessToken, appType.name(), DeviceUtils.getDeviceId(this))
                .map(new ResponseDataMapper<>())
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(new AlertErrorSubscriber<AuthCode>(this, false, new ApiErrorHandler(this) {
                    @Override
                    public void onMessage(String s) {

                    }
                }) {
                    @Override
                    public void onSuccess(AuthCode authCode) {
                        if (callback != null) {
                            callback.onAuthCode(authCode.getAuthCode(), authCode.getElnolorUid());
                        }
                    }

                    @Override
                    public void showError(ApiError error) {
                        if (callback != null) {
                            callback.onAuthCode("", "");
                        }
                    }
                });
    }

    /**
     * Finds this process's name by matching its pid in the running-process list. Returns null if
     * the activity manager or the list is missing, or if no entry matches.
     */
    public static String getProcessName(Context cxt) {
        int pid = android.os.Process.myPid();
        ActivityManager am = (ActivityManager) cxt.getSystemService(ACTIVITY_SERVICE);
        if (am == null) {
            return null;
        }
        List<ActivityManager.RunningAppProcessInfo> runningApps = am.getRunningAppProcesses();
        if (runningApps == null) {
            return null;
        }
        for (ActivityManager.RunningAppProcessInfo procInfo : runningApps) {
            if (procInfo.pid == pid) {
                return procInfo.processName;
            }
        }
        return null;
    }

    public AppListenerProxy getListenerProxy() {
        return listener;
    }

    /**
     * Also registers the foreground/background observer on the process lifecycle and records an
     * "app_start" event.
     */
    public void startServices() {
        initNetwork();
        initRobotSdk();
        initDeferred();
        EcoAboutActivity.setIotVersion("230112.5740");
        ProcessLifecycleOwner.get().getLifecycle().addObserver(new AppLifecycleListener(this));
        BigDataTracker.getInstance(this).track("app_start");
    }

    @Override
    public void onCreate() {
        // The language manager is initialised before loadUserConfig reads it, and the logging mode
        // is set only after the session is loaded.
        super.onCreate();
        processName = getProcessName(this);
        initPreload();
        disableBigData();
        RecommendManager.getInstance().initialize(this);
        initLanguage();
        loadUserConfig();
        initLogging();
        initRouter();
        initServices();
        startServices();
    }

}
