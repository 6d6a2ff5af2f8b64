/*
 * Runs a single IoT client that stores login credentials, tokens and endpoint choices in
 * preferences, drives the login request chains, and keeps the XMPP and MQTT connections and their
 * status callbacks in step. Much of the state is static and shared across callers and threads: the
 * Context, the singleton, the status listeners, the main handler and the device registry. Because
 * of that, getInstance must run before most calls. Connection events enter as handler message
 * numbers, reach the wrapped IOTClientStatusListener, and from there trigger re-login through
 * doLogining or autoLogin. The same class also builds Wi-Fi provisioning contexts per device type,
 * runs device online checks that end by reply or by timeout on checkOnlineHandler, and sends JSON
 * HTTP calls for devices, notifications, products and messages.
 */
package com.elnolor.lib_iot_client;

import android.app.ActivityManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.Request;
import com.elnolor.lib_iot_client.util.VolleyQueues;
import org.jivesoftware.smack.packet.IQ;
import com.elnolor.lib_iot_client.api.IOTDiscoveryDevicesApi;
import com.elnolor.lib_iot_client.api.ParamKey;
import com.elnolor.lib_iot_client.entity_private.DeviceInfo_Private;
import com.elnolor.lib_iot_client.entity_private.UserData;
import com.elnolor.lib_iot_client.interfaces_private.ConnectionStatusListener;
import com.elnolor.lib_iot_client.interfaces_private.IOTCommonListener;
import com.elnolor.lib_iot_client.log.SdkLogListener;
import com.obrinex.robot.atmobot.iot.DeviceErr;
import com.elnolor.lib_iot_client.robot.EcoRobotResponseListener;
import com.elnolor.lib_iot_client.smartconfig.SmartConfigerManager;
import com.elnolor.lib_iot_client.smartconfigv2.SmartConfigerManagerV2;
import com.elnolor.lib_iot_client.smartconfigv2.SmartConfigerManagerV2_AP;
import com.elnolor.lib_iot_client.smartconfigv2.SmartConfigerManagerV2_SP;
import com.elnolor.lib_iot_client.smartconfigv3.SmartConfigerManagerV3;
import com.elnolor.lib_iot_client.smartconfigv4.SmartConfigerManagerV4;
import com.elnolor.lib_iot_client.smartconfigv5.SmartConfigerManagerV5;
import com.elnolor.lib_iot_client.util.DataParseUtil;
import com.elnolor.lib_iot_client.util.DomUtils;
import com.elnolor.lib_iot_client.util.ErrCode;
import com.elnolor.lib_iot_client.util.FileUtil;
import com.elnolor.lib_iot_client.util.IQBuildUtil;
import com.elnolor.lib_iot_client.util.MD5Util;
import com.elnolor.lib_iot_client.util.MqttTool;
import com.elnolor.lib_iot_client.util.NetRequestUtil;
import com.elnolor.lib_iot_client.util.RandomUtil;
import com.elnolor.lib_iot_client.util.SLog;
import com.elnolor.lib_iot_client.util.SharedConfiger;
import com.elnolor.lib_iot_client.util.XmppTool;
import com.google.gson.Gson;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.IMqttMessageListener;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Element;

/**
 * Singleton facade whose important state is mostly static. One Context, one listener set and one
 * device registry therefore serve every caller, whichever getInstance overload created the object.
 * Instance fields such as the smart-config context, the device cache and the pending online-check
 * maps belong to the single instance that getInstance keeps.
 */
public class IOTClient {
    /**
     * Application context that each getInstance overload, each constructor and initAli overwrite.
     * Static code such as checkTokenExpire, OnRmsgAuthFail and GetAPIHandle reads preferences and
     * builds objects through it. The instance field initializer of checkOnlineHandler also reads
     * it, so getInstance sets it before the constructor runs.
     */
    private static Context context;
    private static String bestUserUrl = "";
    /**
     * Current entry point. Both login chains and doGetBestRmsgUrl replace it with
     * IOTLB.getLbFromCountryCode applied to the stored country code, so it can become null when no
     * LB matches that code.
     */
    private static IOTLB enterHost;
    /**
     * Cached device list written by _getDeviceList, _GetGlobalDeviceList and DiscoveryDevices. It
     * stays null until one of them succeeds. DeleteOneDevice searches it to decide which unbind
     * path a given SN takes.
     */
    private List<IOTDeviceInfo> devices;
    /**
     * Provisioning type chosen by the latest StartSmartConfig or PreSmartConfig call. The wrapper
     * listener in StartSmartConfig reports this field to the caller, not the type argument that
     * the context passes back.
     */
    private WifiConfigType wifiConfigType = null;
    private SmartConfigerCtx smartConfigerCtx;
    /**
     * Type the current smartConfigerCtx was built for. It is set by buildConfigCtx and compared in
     * StartSmartConfig, which reuses a context only when this equals the newly requested type.
     */
    private WifiConfigType smartConfigerCtxType = null;
    private static IOTClient iotClient;
    /**
     * App-level IQ receiver that runs after any per-device listener. Passing null to
     * SetNoSdkDeviceIqListener leaves it unchanged, which lets internal callers reinstall the
     * dispatchers without losing it.
     */
    private RmsgRecevieListener _rmsgRecevieListener;
    public static String envStr;
    /**
     * These three values are written by initAli. All three must be non-empty before
     * SetAuthListener, logout and checkIsOnLine_living call into AliSdkApiHelper.
     */
    public static String appKey;
    public static String securityGuardAuthcode;
    private AuthListener authListener;
    /**
     * Ensures AliSdkApiHelper.initAli runs at most once per process. Later initAli calls only
     * replace the stored strings.
     */
    private static boolean isInitAli = false;
    private LoginStatusListener loginStatusListener;
    /**
     * Static guard shared by Login and LoginByItToken. It is set before the first request and
     * cleared in both the success and failure callbacks, so a second login started meanwhile is
     * ignored. While it is set, GetLoginStatus reports LOGINING.
     */
    private static boolean isLogining = false;
    private static IOTClientStatusListener iotClientStatusListener = null;
    private static WatcherListener watcherListener;
    /**
     * Built with the no-argument constructor, so it runs on the Looper of the thread that loads
     * this class. Messages 0 to 4 forward connection events to xmppConnectListener. Message 5 is
     * the debounced auth failure, and 6 is the self-rescheduling token-expiry tick.
     */
    public static Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // With no listener every message is dropped. That includes 6, which is then not
            // rescheduled, so the expiry loop would stop until checkTokenExpire is called again.
            if (xmppConnectListener == null) {
                return;
            }
            switch (msg.what) {
                case 0:
                    xmppConnectListener.OnReconnectingIn();
                    break;
                case 1:
                    xmppConnectListener.OnReconnectionSuccessful();
                    break;
                case 2:
                    xmppConnectListener.OnReconnectionFailed();
                    break;
                case 3:
                    xmppConnectListener.OnConnectionClosed();
                    break;
                case 4:
                    xmppConnectListener.OnConnectionClosedOnError();
                    break;
                case 5:
                    // Pending 5s are removed first, so a burst of auth-failure triggers collapses
                    // into one OnRmsgAuthFail. Those triggers can come from device-list errors,
                    // MQTT auth failures and token expiry. For example, three 5s posted within 5 s
                    // produce a single credential wipe and re-login prompt.
                    handler.removeMessages(5);
                    xmppConnectListener.OnRmsgAuthFail();
                    break;
                case 6:
                    // Pending 6s are cleared before checkTokenExpire posts a new one. Even if
                    // SetClientStatusListener was called twice and started two ticks, a single 30
                    // s loop remains after the first one fires.
                    handler.removeMessages(6);
                    checkTokenExpire();
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Registry of live device objects keyed by device key. The key is the SN parsed from an XMPP
     * sender JID, or the fourth segment of an MQTT topic. OnRecevieRmsg keeps at most one object
     * per key, and reconnMQ scans it for MQTT-capable devices.
     */
    private static Map<String, IIOTDevice> devicesMap = new HashMap<>();
    /**
     * Call counter shared by GetDeviceList and GetGlobalDeviceList. Starting at -1 makes the first
     * call reach 0 and refresh the IotMap, then every fifth call after that. getInstance(cxt, lb)
     * and a successful token login reset it so the next call refreshes.
     */
    private static int reFreshCount = -1;
    private AppPortal appPortal;
    /**
     * Milliseconds that loginHandler waits before rerunning doLogining after a failed login or a
     * blank credential answer.
     */
    private static int delay = 5000;
    /**
     * Shared request helper created once under the class lock, with its own settings. It carries
     * device lists, HTTP online checks and IotMap requests, while most other calls go through
     * NetRequestUtil.getInstance. It is null until getInstance has run.
     */
    private static NetRequestUtil netRequestUtil;

    /**
     * Selects the login route in doLogining. The value -1 uses the auth-code or international
     * token prompt, and 1, 2 and 3 pick Login, IotLogin and ItLogin. setIsDemo also saves the
     * value to preferences, but this field starts at -1 on a new instance.
     */
    int demo_type = -1;

    private static String tag = "IOTClient";

    /**
     * Turns raw connection events into preference changes, into calls on the app's status listener
     * (as wrapped by SetClientStatusListener), and into ServiceStatus updates for the watcher. The
     * handler invokes it by message number.
     */
    protected static ConnectionStatusListener xmppConnectListener = new ConnectionStatusListener() {
        @Override
        public void OnRmsgAuthFail() {
            SLog.i(tag, "#############unLogin");
            // Blanking the user id and token makes GetClientStatus report UNLOGIN and
            // GetLoginStatus report NOT_LOGIN. The unLogin(AUTH_FAIL) call that follows reaches
            // the SetClientStatusListener wrapper, which calls doLogining and asks authListener
            // for credentials again.
            SharedConfiger.saveString(context, ParamKey.USERIDKEY, "");
            SharedConfiger.saveString(context, ParamKey.USERTOKENKEY, "");
            if (iotClientStatusListener != null) {
                iotClientStatusListener.unLogin(UnLoginType.AUTH_FAIL);
            }
            if (watcherListener != null) {
                watcherListener.onServiceStatus(ServiceStatus.IOT_CLIENT_SERVICE_ST_OFFLINE);
            }
        }

        @Override
        public void OnReconnectionSuccessful() {
            SLog.i(tag, "#############Successful");
            if (iotClientStatusListener != null) {
                // Goes through the wrapper, which also resolves a pending server online check
                // keyed by the realm and clears IotService.isStartingService, allowing a later
                // offline check to restart the service.
                iotClientStatusListener.connected();
            }
            if (watcherListener != null) {
                watcherListener.onServiceStatus(ServiceStatus.IOT_CLIENT_SERVICE_ST_ONLINE);
            }
        }

        @Override
        public void OnReconnectionFailed() {
            SLog.i(tag, "#############ReconnectionFailed");
            if (iotClientStatusListener != null) {
                // RECONNECT_FAIL leaves the stored credentials in place. The wrapper answers it by
                // scheduling autoLogin through checkOnlineHandler message 777 after 5 s rather
                // than prompting for a login.
                iotClientStatusListener.unLogin(UnLoginType.RECONNECT_FAIL);
            }
        }

        @Override
        public void OnReconnectingIn() {
            if (iotClientStatusListener != null) {
                iotClientStatusListener.connecting();
            }
            if (watcherListener != null) {
                watcherListener.onServiceStatus(ServiceStatus.IOT_CLIENT_SERVICE_ST_CONNECTING);
            }
            SLog.i(tag, "#############ReconnectingIn");
        }

        @Override
        public void OnConnectionClosedOnError() {
            if (iotClientStatusListener != null) {
                // A close on error is reported as connecting rather than offline. This matches
                // GetServiceStatus, which gives CONNECTING whenever a token is stored but XMPP is
                // down.
                iotClientStatusListener.connecting();
            }
            if (watcherListener != null) {
                watcherListener.onServiceStatus(ServiceStatus.IOT_CLIENT_SERVICE_ST_CONNECTING);
            }
            SLog.i(tag, "#############ConnectionClosedOnError");
        }

        @Override
        public void OnConnectionClosed() {
            // A normal close only logs and tells no listener. LogOut therefore sends its own
            // unLogin(LOGIN_OUT) after tearing the session down.
            SLog.i(tag, "#############ConnectionClosed");
        }
    };

    // Re-checks every 30s; triggers re-auth one day before the token expires
    private static void checkTokenExpire() {
        // The next tick is posted before any check, so the loop keeps running while logged out and
        // picks up a later login without being restarted. Messages 6 are posted only here, and
        // this method is first reached from SetClientStatusListener on an instance, so iotClient
        // is set by the time the handler calls it.
        handler.sendEmptyMessageDelayed(6, 30 * 1000);
        IOTClientStatus status = iotClient.GetClientStatus();
        if (status == IOTClientStatus.UNLOGIN) {
            return;
        }
        // Defaults are a lifetime of 7 days (604800000 ms) when no 'last' was saved, and a start
        // time of now (age 0) when none was stored. With the default lifetime the threshold is
        // 604800000 - 86400000 = 518400000 ms. A token saved 6 days and 1 hour ago (age 522000000
        // ms) therefore posts message 5 in 5 s, which wipes credentials and prompts login.
        long timeLast = SharedConfiger.getLongValue(context, ParamKey.tokenLast, 7 * 24 * 60 * 60 * 1000L);
        long timeStart = SharedConfiger.getLongValue(context, ParamKey.tokenStartTime, System.currentTimeMillis());
        long curTime = System.currentTimeMillis();
        long tokenTime = curTime - timeStart;
        if (tokenTime > (timeLast - 24 * 60 * 60 * 1000L)) {
            handler.sendEmptyMessageDelayed(5, 5000);
        }
    }

    /**
     * Returns the singleton without setting an entry host. The static context is replaced on every
     * call. netRequestUtil is created in the same locked block, so it exists whenever this path
     * built the instance. Unlike the two-argument overload, it does not initialise SLog.
     */
    public static IOTClient getInstance(Context cxt) {
        context = cxt.getApplicationContext();
        if (iotClient == null) {
            synchronized (IOTClient.class) {
                if (iotClient == null) {
                    iotClient = new IOTClient(cxt);
                }
                if (null == netRequestUtil) {
                    netRequestUtil = new NetRequestUtil(15, false, true, context);
                }
            }
        }
        return iotClient;
    }

    /**
     * Only stores the application context. The entry host stays as already saved in preferences.
     */
    private IOTClient(Context cxt) {
        context = cxt.getApplicationContext();
    }

    /**
     * Unlike the one-argument overload, this writes the LB's endpoint and country code to
     * preferences on every call, even when the instance already exists. It also resets
     * reFreshCount so the next device-list call refreshes the IotMap.
     */
    public static IOTClient getInstance(Context cxt, IOTLB lb) {
        context = cxt.getApplicationContext();
        enterHost = lb;
        String endpoint = lb.getValue().LB;
        String countryCode = lb.getValue().CountryCode;
        // An empty endpoint or country code is not written, so a value stored earlier stays in
        // force. DataParseUtil and the login chains later read that value.
        if (!TextUtils.isEmpty(endpoint)) {
            SharedConfiger.saveString(cxt, ParamKey.enterHostKey, endpoint);
        }
        if (!TextUtils.isEmpty(countryCode)) {
            SharedConfiger.saveString(cxt, ParamKey.countryCode, countryCode);
        }
        reFreshCount = -1;
        if (iotClient == null) {
            synchronized (IOTClient.class) {
                if (iotClient == null) {
                    iotClient = new IOTClient(cxt, lb);
                }
                if (null == netRequestUtil) {
                    netRequestUtil = new NetRequestUtil(15, false, true, context);
                }
            }
        }
        return iotClient;
    }

    /**
     * Calls setLB, which repeats the preference writes already done in getInstance and checks lb
     * for null. It also initialises SLog, which the one-argument constructor does not do.
     */
    private IOTClient(Context cxt, IOTLB lb) {
        context = cxt.getApplicationContext();
        setLB(lb);
        SLog.init(cxt);
    }

    /**
     * A null LB is rejected with a RuntimeException. initClient passes config.iotlb straight in,
     * so a config without an LB fails here.
     */
    private void setLB(IOTLB lb) {
        if (lb == null) {
            throw new RuntimeException("IOTLB is null");
        }
        enterHost = lb;
        String endpoint = lb.getValue().LB;
        String countryCode = lb.getValue().CountryCode;
        if (!TextUtils.isEmpty(endpoint)) {
            SharedConfiger.saveString(context, ParamKey.enterHostKey, endpoint);
        }
        if (!TextUtils.isEmpty(countryCode)) {
            SharedConfiger.saveString(context, ParamKey.countryCode, countryCode);
        }
    }

    /**
     * Builds a fresh API object by reflection through a public (Context) constructor, using the
     * stored application context. A class that is not an APIHandle subtype, lacks that
     * constructor, or whose constructor throws yields null instead of an exception. For example,
     * GetAPIHandle(String.class) returns null because String is not assignable to APIHandle.
     */
    public static <T> T GetAPIHandle(Class<T> cls) {
        Object o = null;
        if (APIHandle.class.isAssignableFrom(cls)) {
            try {
                o = cls.getConstructor(Context.class).newInstance(context);
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
                o = null;
            } catch (InstantiationException e) {
                e.printStackTrace();
                o = null;
            } catch (IllegalAccessException e) {
                e.printStackTrace();
                o = null;
            } catch (InvocationTargetException e) {
                e.printStackTrace();
                o = null;
            }

        }
        return (T) o;
    }

    /**
     * Clears any previous session by running the full LogOut with no result listener: disconnect,
     * unbind, server logout, and wiping the token and user id.
     */
    public void PreLogin() {
        LogOut(null);
    }

    /**
     * Username and password login chain. getUserIdByUserName resolves the user id, doingLogin
     * posts the login and saves the reply, and the success callback below reads the saved values
     * back. A call made while another login is running reports LOGINING to the watcher and
     * returns, so its own loginStatusListener is not called.
     */
    private synchronized void Login(final String username, final String password, final IOTLanguage iotLanguage, final LoginStatusListener loginStatusListener) {
        if (isLogining) {
            if (watcherListener != null) {
                watcherListener.onLoginStatus(LoginStatus.IOT_CLIENT_LOGIN_ST_LOGINING);
            }
            return;
        }
        isLogining = true;

        final IOTCommonListener<String> clientCallBack = new IOTCommonListener<String>() {
            @Override
            public void onSuccess(String result) {
                UserData userData = new UserData();
                // The result string is ignored. The user data comes from the preferences that
                // doingLogin wrote just before, so those writes must happen before
                // doGetBestRmsgUrl reports success.
                userData.userId = ParamKey.getParam(context, ParamKey.USERIDKEY);
                userData.userName = ParamKey.getParam(context, ParamKey.USERNAMEKEY);
                userData.token = ParamKey.getParam(context, ParamKey.USERTOKENKEY);
                userData.resource = ParamKey.getParam(context, ParamKey.RESOURCEKEY);
                if (loginStatusListener != null) {
                    loginStatusListener.onLoginSuccess(userData.userName, userData.userId, userData.token, userData.resource);
                }
                // The flag is cleared only after the listener runs, so a GetLoginStatus call
                // inside onLoginSuccess still reads LOGINING.
                isLogining = false;
                //绑定通知
                bindNotify(iotLanguage, new IOTCommonListener<String>() {
                    @Override
                    public void onSuccess(String result) {

                    }

                    @Override
                    public void onFail(int err, String msg) {

                    }
                });
                if (watcherListener != null) {
                    watcherListener.onLoginStatus(LoginStatus.IOT_CLIENT_LOGIN_ST_LOGIN_OK);
                }
            }

            @Override
            public void onFail(int err, String msg) {
                if (loginStatusListener != null) {
                    loginStatusListener.onLoginFail(err, msg);
                }
                isLogining = false;
                // On failure, any open XMPP connection is closed. GetClientStatus then reports
                // CONNECTING or UNLOGIN depending on what is still stored.
                if (XmppTool.getInstance().getCon() != null) {
                    XmppTool.getInstance().getCon().disconnect();
                }
                if (watcherListener != null) {
                    watcherListener.onLoginStatus(LoginStatus.IOT_CLIENT_LOGIN_ST_NOT_LOGIN);
                }
            }
        };

        //设置入口
        enterHost = IOTLB.getLbFromCountryCode(ParamKey.getParam(context, ParamKey.countryCode));
        String countryCode = enterHost != null ? enterHost.getValue().CountryCode : "";
        doLogin(username, password, countryCode, clientCallBack);
    }

    /**
     * Installs the static watcher, which receives LoginStatus and ServiceStatus changes alongside
     * iotClientStatusListener.
     */
    private void SetWatcher(WatcherListener watcherListener) {
        IOTClient.watcherListener = watcherListener;
    }

    /**
     * Step 1 of the password chain. The lookup reply must contain 'userId', otherwise
     * clientCallBack gets ErrCode.jsonDataErr. Request failures pass through with their own code
     * and message.
     */
    private synchronized void doLogin(final String username, final String password, final String countryCode, final IOTCommonListener clientCallBack) {
        getUserIdByUserName(username, countryCode, new IOTCommonListener<String>() {
            @Override
            public void onFail(int err, String msg) {
                clientCallBack.onFail(err, msg);
            }

            @Override
            public void onSuccess(String result) {
                try {
                    String userId = null;
                    JSONObject resultObj = new JSONObject(result);
                    userId = resultObj.getString("userId");
                    doingLogin(username, userId, password, countryCode, clientCallBack);
                } catch (JSONException e) {
                    clientCallBack.onFail(ErrCode.jsonDataErr, e.getMessage());
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Step 2 of the password chain. The login reply must contain 'token' and 'resource', and an
     * empty reply maps to ErrCode.comErr. The start time saved here is what checkTokenExpire
     * measures token age from.
     */
    private synchronized void doingLogin(final String username, final String userId, final String password, final String countryCode, final IOTCommonListener clientCallBack) {
        excuteLogin(userId, password, countryCode, new IOTCommonListener<String>() {
            @Override
            public void onSuccess(String result) {
                if (!TextUtils.isEmpty(result)) {
                    try {
                        JSONObject object = new JSONObject(result);
                        String token = object.getString("token");
                        SharedConfiger.saveString(context, ParamKey.USERTOKENKEY, token);
                        SharedConfiger.saveLongValue(context, ParamKey.tokenStartTime, System.currentTimeMillis());
                        SharedConfiger.saveString(context, ParamKey.USERNAMEKEY, username);
                        SharedConfiger.saveString(context, ParamKey.USERIDKEY, userId);
                        String resource = object.getString("resource");
                        SharedConfiger.saveString(context, ParamKey.RESOURCEKEY, resource);

                        doGetBestRmsgUrl(clientCallBack);

                    } catch (JSONException e) {
                        clientCallBack.onFail(ErrCode.jsonDataErr, e.getMessage());
                        e.printStackTrace();
                    }
                } else {
                    clientCallBack.onFail(ErrCode.comErr, "");
                }
            }

            @Override
            public void onFail(int err, String msg) {
                if (clientCallBack != null) {
                    clientCallBack.onFail(err, msg);
                }
            }
        });
    }

    private synchronized void excuteLogin(String userId, String password, String countryCode, IOTCommonListener callback) {
        // Cancels any other in-flight request tagged 'login' before posting, so an older chain
        // cannot deliver a stale reply into this one. The password is sent as its MD5, the
        // resource comes from getImei, and the timeout is 8000 ms.
        NetRequestUtil.getInstance(context).cancle("login");
        Map<String, String> params = new HashMap<>();
        params.put("todo", "login");
        params.put("meId", userId);
        params.put("password", MD5Util.md5(password));
        params.put("realm", IotService.realm);
        params.put("resource", getImei());
        params.put("last", "");
        params.put("country", countryCode);
        NetRequestUtil.getInstance(context).addStringRequest(
                Request.Method.POST,
                DataParseUtil.getUsersUrl(context),
                params,
                8000,
                0,
                "login",
                callback);
    }

    //获取bestUrl
    private synchronized void getBestUserUrl_old(final IOTCommonListener callback) {
        // Posts a FindBest query for the user service directly to the stored entry host, with no
        // tag or timeout set here.
        Map<String, String> params = new HashMap<>();
        params.put("todo", "FindBest");
        params.put("service", "EcoUserNew");
        NetRequestUtil.getInstance(context).addStringRequest(Request.Method.POST, ParamKey.getParam(context, ParamKey.enterHostKey), params, callback);
    }

    /**
     * Same query as getBestUserUrl_old, but asking for the message service.
     */
    private synchronized void getBestRmsgUrl_old(final IOTCommonListener callback) {
        Map<String, String> params = new HashMap<>();
        params.put("todo", "FindBest");
        params.put("service", "EcoMsgNew");
        NetRequestUtil.getInstance(context).addStringRequest(Request.Method.POST, ParamKey.getParam(context, ParamKey.enterHostKey), params, callback);
    }

    private String getImei() {
        // Builds the client resource from mark followed by the first 8 characters of the MD5 of a
        // random UUID saved under 'device_uuid'. The value stays the same across calls while that
        // UUID is stored. With mark 'GLB' the result is 'GLB' plus those 8 characters; with the
        // default empty mark it is just the 8 characters.
        String imeiOrMac = SharedConfiger.getString(context, "device_uuid", "");
        if (TextUtils.isEmpty(imeiOrMac)) {
            UUID uuid = UUID.randomUUID();
            imeiOrMac = uuid.toString();
            SharedConfiger.saveString(context, "device_uuid", imeiOrMac);
        }
        String md5 = MD5Util.md5(imeiOrMac);
        md5 = md5.substring(0, 8);
        return mark + md5;
    }

    /**
     * 通过用户名获取用户id
     */
    private void getUserIdByUserName(String username, String countryCode, final IOTCommonListener callback) {
        // Uses the same 'login' tag as the login request, so starting a new chain aborts an older
        // lookup still in flight.
        NetRequestUtil.getInstance(context).cancle("login");
        Map<String, String> params = new HashMap<>();
        params.put("todo", "getVipUserId");
        params.put("loginName", username);
        params.put("country", countryCode);
        NetRequestUtil.getInstance(context).addStringRequest(Request.Method.POST, DataParseUtil.getUsersUrl(context), params, 8000, 1, "login", callback);
    }

    /**
     * The three values are overwritten on every call, but the SDK init runs only the first time.
     * Later values reach only the code that reads these static fields, not the SDK that was
     * already initialised.
     */
    public static void initAli(String envStr, String appKey, String securityGuardAuthcode, Context cxt) {
        context = cxt.getApplicationContext();
        IOTClient.envStr = envStr;
        IOTClient.appKey = appKey;
        IOTClient.securityGuardAuthcode = securityGuardAuthcode;
        if (!isInitAli) {
            isInitAli = true;
            AliSdkApiHelper.getInstance().initAli(envStr, appKey, securityGuardAuthcode, cxt);
        }
    }

    private static boolean isServiceRunning(Context cxt, String className) {
        // Looks at no more than 30 running services and checks each for an exact class-name match.
        // An empty list returns false.
        List<ActivityManager.RunningServiceInfo> runningServices = ((ActivityManager) cxt.getSystemService(Context.ACTIVITY_SERVICE))
                .getRunningServices(30);
        if (runningServices.size() <= 0) {
            return false;
        }
        boolean isRunning = false;
        for (int i = 0; i < runningServices.size(); i++) {
            if (runningServices.get(i).service.getClassName().equals(className)) {
                isRunning = true;
                break;
            }
        }
        return isRunning;
    }

    public void SetChannel(String channel) {
        // The stored channel and vendor are sent with IotMap, config-group and global device-list
        // requests.
        SharedConfiger.saveString(context, ParamKey.channel, channel);
    }

    public void SetVendor(String vendor) {
        SharedConfiger.saveString(context, ParamKey.vendor, vendor);
    }

    public void SetAppPortal(AppPortal appPortal) {
        this.appPortal = appPortal;
    }

    /**
     * Stores the auth prompt that doLogining uses. It also wraps the status listener so every
     * login success starts the AliSdkApiHelper login when all three init strings are set. If a
     * session already exists, that login starts immediately.
     */
    public void SetAuthListener(AuthListener authListener, final LoginStatusListener loginStatusListener) {
        this.authListener = authListener;
        this.loginStatusListener = new LoginStatusListener() {
            @Override
            public void onLoginFail(int errCode, String errMsg) {
                loginStatusListener.onLoginFail(errCode, errMsg);
            }

            @Override
            public void onLoginSuccess(String userName, String userId, String token, String resource) {
                loginStatusListener.onLoginSuccess(userName, userId, token, resource);
                if (!TextUtils.isEmpty(envStr) && !TextUtils.isEmpty(appKey) && !TextUtils.isEmpty(securityGuardAuthcode)) {
                    AliSdkApiHelper.getInstance().aliLogin();
                }
            }
        };
        IOTClientStatus iotClientStatus = GetClientStatus();
        if (iotClientStatus != IOTClientStatus.UNLOGIN) {
            if (!TextUtils.isEmpty(envStr) && !TextUtils.isEmpty(appKey) && !TextUtils.isEmpty(securityGuardAuthcode)) {
                AliSdkApiHelper.getInstance().aliLogin();
            }
        }
    }

    /**
     * Sets the login route for doLogining and also saves it under 'demotype' in preferences.
     */
    public void setIsDemo(int type) {
        demo_type = type;
        SharedConfiger.saveIntValue(context, "demotype", type);
    }

    /**
     * Central re-login prompt. It cancels any pending retry, asks authListener for credentials,
     * and logs in by the route demo_type selects. A failure or blank credentials schedule another
     * attempt after delay ms through loginHandler. Success cancels retries, marks the service as
     * starting, starts the IotService connection and rebuilds MQTT. With no authListener, as after
     * LogOut, it only clears pending retries.
     */
    private void doLogining() {
        VolleyQueues.initSsl();
        loginHandler.removeMessages(0);
        if (authListener != null) {
            if (-1 == demo_type) {
                // When the stored entry host is the China LB, the IT auth-code prompt is used; any
                // other host gets the international prompt. Both lead to LoginByItToken with the
                // returned id and token.
                if (IOTLB.LB_China.getValue().LB.equals(ParamKey.getParam(context, ParamKey.enterHostKey))) {
                    authListener.onNeedItAuthCode(new NeedAuthCallBack() {
                        @Override
                        public void onAuthCode(final String itUserId, String token, final IOTLanguage language) {
                            if (!TextUtils.isEmpty(itUserId) && !TextUtils.isEmpty(token)) {
                                LoginByItToken(itUserId, token, language, new LoginStatusListener() {
                                    @Override
                                    public void onLoginFail(int errCode, String errMsg) {
                                        loginHandler.sendEmptyMessageDelayed(0, delay);
                                        if (loginStatusListener != null) {
                                            loginStatusListener.onLoginFail(errCode, errMsg);
                                        }
                                    }

                                    @Override
                                    public void onLoginSuccess(String userName, String userId, String userToken, String resource) {
                                        loginHandler.removeMessages(0);
                                        if (loginStatusListener != null) {
                                            loginStatusListener.onLoginSuccess(userName, userId, userToken, resource);
                                        }
                                        // The flag is set before startConn so
                                        // checkXmppServerIsOnline does not start a second
                                        // connection while this one is coming up. The wrapper's
                                        // connected() clears it again.
                                        IotService.isStartingService = true;
                                        IotService.getInst(context).startConn();
                                        reconnMQ();
                                    }
                                });
                            } else {
                                // A blank id or token counts as a failed attempt and is retried
                                // after delay ms. A non-blank pair during a running login is
                                // ignored by LoginByItToken, and no retry is scheduled in that
                                // case.
                                loginHandler.sendEmptyMessageDelayed(0, delay);
                            }
                        }

                        @Override
                        public void onFail(int errCode, String errMsg) {
                            // An explicit failure from the prompt cancels retries until something
                            // calls doLogining again, such as an unLogin or another
                            // SetClientStatusListener.
                            loginHandler.removeMessages(0);
                        }
                    });
                } else {
                    authListener.onNeedInternationalAuth(new NeedInternationalAuthCallBack() {
                        @Override
                        public void onAuthCode(String itUserId, String token, IOTLanguage language) {
                            if (!TextUtils.isEmpty(itUserId) && !TextUtils.isEmpty(token)) {
                                LoginByItToken(itUserId, token, language, new LoginStatusListener() {

                                    @Override
                                    public void onLoginFail(int errCode, String errMsg) {
                                        loginHandler.sendEmptyMessageDelayed(0, delay);
                                        if (loginStatusListener != null) {
                                            loginStatusListener.onLoginFail(errCode, errMsg);
                                        }
                                    }

                                    @Override
                                    public void onLoginSuccess(String userName, String userId, String token, String resource) {
                                        loginHandler.removeMessages(0);
                                        if (loginStatusListener != null) {
                                            loginStatusListener.onLoginSuccess(userName, userId, token, resource);
                                        }
                                        IotService.isStartingService = true;
                                        IotService.getInst(context).startConn();
                                        reconnMQ();
                                    }
                                });
                            } else {
                                loginHandler.sendEmptyMessageDelayed(0, delay);
                            }
                        }

                        @Override
                        public void onFail(int errCode, String errMsg) {
                            loginHandler.removeMessages(0);
                        }
                    });
                }
            } else if (1 == demo_type) {
                authListener.onNeedInternationalAuth(new NeedInternationalAuthCallBack() {
                    @Override
                    public void onAuthCode(String username, String password, IOTLanguage language) {
                        Login(username, password, language, new LoginStatusListener() {

                            @Override
                            public void onLoginFail(int errCode, String errMsg) {
                                loginHandler.sendEmptyMessageDelayed(0, delay);
                                if (loginStatusListener != null) {
                                    loginStatusListener.onLoginFail(errCode, errMsg);
                                }
                            }

                            @Override
                            public void onLoginSuccess(String userName, String userId, String token, String resource) {
                                loginHandler.removeMessages(0);
                                if (loginStatusListener != null) {
                                    loginStatusListener.onLoginSuccess(userName, userId, token, resource);
                                }
                                IotService.isStartingService = true;
                                IotService.getInst(context).startConn();
                                reconnMQ();
                            }
                        });
                    }

                    @Override
                    public void onFail(int errCode, String errMsg) {
                        loginHandler.removeMessages(0);
                    }
                });
            } else if (2 == demo_type) {
                authListener.onNeedInternationalAuth(new NeedInternationalAuthCallBack() {
                    @Override
                    public void onAuthCode(String username, String password, IOTLanguage language) {
                        IotLogin(username, password, new LoginStatusListener() {

                            @Override
                            public void onLoginFail(int errCode, String errMsg) {
                                loginHandler.sendEmptyMessageDelayed(0, delay);
                                if (loginStatusListener != null) {
                                    loginStatusListener.onLoginFail(errCode, errMsg);
                                }
                            }

                            @Override
                            public void onLoginSuccess(String userName, String userId, String token, String resource) {
                                loginHandler.removeMessages(0);
                                if (loginStatusListener != null) {
                                    loginStatusListener.onLoginSuccess(userName, userId, token, resource);
                                }
                                IotService.isStartingService = true;
                                IotService.getInst(context).startConn();
                                reconnMQ();
                            }
                        });
                    }

                    @Override
                    public void onFail(int errCode, String errMsg) {
                        loginHandler.removeMessages(0);
                    }
                });
            } else if (3 == demo_type) {
                authListener.onNeedInternationalAuth(new NeedInternationalAuthCallBack() {
                    @Override
                    public void onAuthCode(String username, String password, IOTLanguage language) {
                        ItLogin(username, password, new LoginStatusListener() {

                            @Override
                            public void onLoginFail(int errCode, String errMsg) {
                                loginHandler.sendEmptyMessageDelayed(0, delay);
                                if (loginStatusListener != null) {
                                    loginStatusListener.onLoginFail(errCode, errMsg);
                                }
                            }

                            @Override
                            public void onLoginSuccess(String userName, String userId, String token, String resource) {
                                loginHandler.removeMessages(0);
                                if (loginStatusListener != null) {
                                    loginStatusListener.onLoginSuccess(userName, userId, token, resource);
                                }
                                IotService.isStartingService = true;
                                IotService.getInst(context).startConn();
                                reconnMQ();
                            }
                        });
                    }

                    @Override
                    public void onFail(int errCode, String errMsg) {
                        loginHandler.removeMessages(0);
                    }
                });
            }
        } else {
            loginHandler.removeMessages(0);
        }
    }

    /**
     * Retry handler: any message reruns doLogining, and only what 0 is posted or removed. It is
     * built on the Looper of the thread that constructs the instance.
     */
    private Handler loginHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            doLogining();
        }
    };

    public LoginStatus GetLoginStatus() {
        // A login in progress takes priority. Otherwise a stored token alone means LOGIN_OK, and
        // the connection state is not checked.
        LoginStatus loginStatus = LoginStatus.IOT_CLIENT_LOGIN_ST_NOT_LOGIN;
        String token = ParamKey.getParam(context, ParamKey.USERTOKENKEY);
        if (isLogining) {
            loginStatus = LoginStatus.IOT_CLIENT_LOGIN_ST_LOGINING;
        } else if (!TextUtils.isEmpty(token)) {
            loginStatus = LoginStatus.IOT_CLIENT_LOGIN_ST_LOGIN_OK;
        }
        return loginStatus;
    }

    public ServiceStatus GetServiceStatus() {
        // For example, a stored token with XMPP offline gives CONNECTING, and no token gives
        // OFFLINE even if a connection is still open.
        String token = SharedConfiger.getString(context, ParamKey.USERTOKENKEY);
        boolean online = XmppTool.getInstance().isOnline();

        if (TextUtils.isEmpty(token)) {
            return ServiceStatus.IOT_CLIENT_SERVICE_ST_OFFLINE;
        }
        if (online) {
            return ServiceStatus.IOT_CLIENT_SERVICE_ST_ONLINE;
        }
        return ServiceStatus.IOT_CLIENT_SERVICE_ST_CONNECTING;
    }

    /**
     * Single-request login whose reply carries 'token', 'userid' (lower case here) and 'resource'.
     * It saves no token start time, so checkTokenExpire keeps measuring from whatever start time
     * was stored before. It binds no notifications, and loginStatusListener must not be null.
     */
    private void IotLogin(final String username, final String password, final LoginStatusListener loginStatusListener) {
        Map<String, String> params = new HashMap<>();
        params.put("todo", "IotLogin");
        params.put("username", username);
        params.put("pwdMd5", MD5Util.md5(password));
        params.put("resource", getImei());
        params.put("last", "");
        NetRequestUtil.getInstance(context).addStringRequest(Request.Method.POST, DataParseUtil.getUsersUrl(context), params, new IOTCommonListener<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    String token = object.getString("token");
                    String userId = object.getString("userid");
                    String resource = object.getString("resource");
                    SharedConfiger.saveString(context, ParamKey.USERNAMEKEY, username);
                    SharedConfiger.saveString(context, ParamKey.RESOURCEKEY, resource);
                    SharedConfiger.saveString(context, ParamKey.USERTOKENKEY, token);
                    SharedConfiger.saveString(context, ParamKey.USERIDKEY, userId);
                    loginStatusListener.onLoginSuccess(username, userId, token, resource);
                } catch (JSONException e) {
                    e.printStackTrace();
                    loginStatusListener.onLoginFail(ErrCode.comErr, "");
                }
            }

            @Override
            public void onFail(int err, String msg) {
                loginStatusListener.onLoginFail(err, msg);
            }
        });
    }

    /**
     * Unlike IotLogin, this reads 'userId', records the token start time, and stores the server's
     * 'last' lifetime when present. The org value depends on whether the entry host equals the
     * China LB, and the country comes from preferences.
     */
    private void ItLogin(final String username, final String password, final LoginStatusListener loginStatusListener) {
        Map<String, String> params = new HashMap<>();
        params.put("todo", "ITLogin");
        params.put("me", username);
        params.put("password", MD5Util.md5(password));
        params.put("resource", getImei());
        params.put("last", "");
        params.put("country", SharedConfiger.getString(context, ParamKey.countryCode));
        if (IOTLB.LB_China.getValue().LB.equals(ParamKey.getParam(context, ParamKey.enterHostKey))) {
            params.put("org", "ECOCN");
        } else {
            params.put("org", "ECOWW");
        }
        params.put("edition", "ECOGLOBLE");
        NetRequestUtil.getInstance(context).addStringRequest(Request.Method.POST, DataParseUtil.getUsersUrl(context), params, new IOTCommonListener<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    String token = object.getString("token");
                    String userId = object.getString("userId");
                    String resource = object.getString("resource");
                    SharedConfiger.saveString(context, ParamKey.USERNAMEKEY, username);
                    SharedConfiger.saveString(context, ParamKey.RESOURCEKEY, resource);
                    SharedConfiger.saveString(context, ParamKey.USERTOKENKEY, token);
                    SharedConfiger.saveString(context, ParamKey.USERIDKEY, userId);
                    SharedConfiger.saveLongValue(context, ParamKey.tokenStartTime, System.currentTimeMillis());
                    // optLong gives -1 when 'last' is missing or not numeric. That leaves the
                    // previously saved lifetime, or checkTokenExpire's 7-day default, in effect.
                    long tokenLast = object.optLong("last", -1);
                    if (tokenLast >= 0) {
                        SharedConfiger.saveLongValue(context, ParamKey.tokenLast, tokenLast);
                    }
                    loginStatusListener.onLoginSuccess(username, userId, token, resource);
                } catch (JSONException e) {
                    e.printStackTrace();
                    loginStatusListener.onLoginFail(ErrCode.comErr, "");
                }
            }

            @Override
            public void onFail(int err, String msg) {
                loginStatusListener.onLoginFail(err, msg);
            }
        });
    }

    /**
     * Token login chain for the default route. doitLogin exchanges the IT token for a user token
     * and saves it, then this success callback reports values from preferences and binds
     * notifications. Unlike Login, a call made while isLogining is set returns without any
     * callback and without telling the watcher.
     */
    private void LoginByItToken(final String itUserId, String token, final IOTLanguage iotLanguage, final LoginStatusListener loginStatusListener) {
        if (isLogining) {
            return;
        }
        isLogining = true;

        final IOTCommonListener<String> clientCallBack = new IOTCommonListener<String>() {

            @Override
            public void onFail(int err, String msg) {
                if (loginStatusListener != null) {
                    loginStatusListener.onLoginFail(err, msg);
                }
                isLogining = false;
                if (XmppTool.getInstance().getCon() != null) {
                    XmppTool.getInstance().getCon().disconnect();
                }
            }

            @Override
            public void onSuccess(String result) {
                // Resetting the counter to -1 makes the next GetDeviceList or GetGlobalDeviceList
                // call refresh the IotMap, since -1 + 1 = 0 and 0 % 5 == 0.
                reFreshCount = -1;
                // Only the user id, token and resource are read back. userName is left as UserData
                // created it, because this route saves no username.
                UserData userData = new UserData();
                userData.userId = ParamKey.getParam(context, ParamKey.USERIDKEY);
                userData.token = ParamKey.getParam(context, ParamKey.USERTOKENKEY);
                userData.resource = ParamKey.getParam(context, ParamKey.RESOURCEKEY);
                if (loginStatusListener != null) {
                    loginStatusListener.onLoginSuccess(userData.userName, userData.userId, userData.token, userData.resource);
                }
                isLogining = false;
                //绑定通知
                bindNotify(iotLanguage, new IOTCommonListener<String>() {
                    @Override
                    public void onSuccess(String result) {

                    }

                    @Override
                    public void onFail(int err, String msg) {

                    }
                });
            }
        };

        //设置入口
        enterHost = IOTLB.getLbFromCountryCode(ParamKey.getParam(context, ParamKey.countryCode));
        String countryCode = enterHost != null ? enterHost.getValue().CountryCode : "";
        doitLogin(itUserId, token, countryCode, clientCallBack);
    }

    /**
     * Step 2 of the token chain. The reply may omit 'userId', in which case the IT user id itself
     * is stored as the user id; the IT id is also saved under ParamKey.itUserId. A reply without
     * 'token' or 'resource' reports jsonDataErr, and an empty reply reports comErr.
     */
    private synchronized void doitLogin(final String itUserId, final String token, final String countryCode, final IOTCommonListener clientCallBack) {
        excuteloginByItToken(itUserId, token, countryCode, new IOTCommonListener<String>() {
            @Override
            public void onSuccess(String result) {
                if (!TextUtils.isEmpty(result)) {
                    try {
                        JSONObject object = new JSONObject(result);
                        String userToken = object.getString("token");
                        String userId = "";
                        if (object.has("userId")) {
                            userId = object.getString("userId");
                        } else {
                            userId = itUserId;
                        }
                        SharedConfiger.saveString(context, ParamKey.USERTOKENKEY, userToken);
                        SharedConfiger.saveString(context, ParamKey.USERIDKEY, userId);
                        SharedConfiger.saveString(context, ParamKey.itUserId, itUserId);
                        String resource = object.getString("resource");
                        SharedConfiger.saveString(context, ParamKey.RESOURCEKEY, resource);
                        SharedConfiger.saveLongValue(context, ParamKey.tokenStartTime, System.currentTimeMillis());
                        // For example, a reply with last 2592000000 stores that value.
                        // checkTokenExpire then posts message 5 once the token is older than
                        // 2592000000 - 86400000 = 2505600000 ms.
                        long tokenLast = object.optLong("last", -1);
                        if (tokenLast >= 0) {
                            SharedConfiger.saveLongValue(context, ParamKey.tokenLast, tokenLast);
                        }
                        doGetBestRmsgUrl(clientCallBack);

                    } catch (JSONException e) {
                        if (clientCallBack != null) {
                            clientCallBack.onFail(ErrCode.jsonDataErr, e.getMessage());
                        }
                        e.printStackTrace();
                    }
                } else if (clientCallBack != null) {
                    clientCallBack.onFail(ErrCode.comErr, "");
                }
            }

            @Override
            public void onFail(int err, String msg) {
                if (clientCallBack != null) {
                    clientCallBack.onFail(err, msg);
                }
            }
        });
    }

    /**
     * For the ECO_GLOBAL portal this sets the client mark to 'GLB' before getImei runs below. The
     * resource sent here, and every later getImei result, then carry that prefix. Other
     * 'login'-tagged requests are cancelled, and this request allows 15000 ms.
     */
    private void excuteloginByItToken(String userid, String token, String countryCode, IOTCommonListener callback) {
        NetRequestUtil.getInstance(context).cancle("login");
        Map<String, String> params = new HashMap<>();
        params.put("todo", "loginByItToken");
        params.put("userId", userid);
        params.put("token", token);
        params.put("realm", IotService.realm);
        if (appPortal != null) {
            if (AppPortal.ECO_GLOBAL == appPortal) {
                params.put("edition", "ECOGLOBLE");
                SetClientMark("GLB");
            }
        }
        params.put("resource", getImei());
        // The org value is chosen the same way as in ItLogin: the China LB entry host gets one
        // value, and any other host gets the other.
        if (IOTLB.LB_China.getValue().LB.equals(ParamKey.getParam(context, ParamKey.enterHostKey))) {
            params.put("org", "ECOCN");
        } else {
            params.put("org", "ECOWW");
        }
        params.put("last", "");

        params.put("country", countryCode);
        NetRequestUtil.getInstance(context).addStringRequest(Request.Method.POST, DataParseUtil.getUsersUrl(context), params, 15000, 0, "login", callback);
    }

    protected void ReConnectRmsg(String userId, String token, final IOTCommonListener iotCommonListener) {
        // Empty arguments keep the stored values. autoLogin passes nulls to reuse the saved
        // credentials and only needs the success callback that doGetBestRmsgUrl gives at once.
        if (!TextUtils.isEmpty(userId)) {
            SharedConfiger.saveString(context, ParamKey.USERIDKEY, userId);
        }
        if (!TextUtils.isEmpty(token)) {
            SharedConfiger.saveString(context, ParamKey.USERTOKENKEY, token);
        }
        doGetBestRmsgUrl(iotCommonListener);
    }

    public SmartConfigerCtx PreSmartConfig
            (String password, String ssid, String extra, final EcoRobotResponseListener<String> listener) {
        // Always stops the current context and builds a new one for the type named by extra before
        // preparing it. The context returned is the one stored in smartConfigerCtx.
        if (smartConfigerCtx != null) {
            smartConfigerCtx.stopSmartConfig();
        }
        wifiConfigType = WifiConfigType.getWifiConfigTypeFromName(extra);
        buildConfigCtx(wifiConfigType);
        if (smartConfigerCtx != null) {
            smartConfigerCtx.PreSmartConfig(password, ssid, extra, listener);
        }
        return smartConfigerCtx;
    }

    public WifiConfigType GetWifiConfigType(IOTDeviceType iotDeviceType) {
        // Maps a device type to its provisioning method. The table must stay identical to the
        // switch in StartSmartConfig, which repeats it. Unlisted types fall back to SCM0, and null
        // throws.
        if (iotDeviceType == null) {
            throw new RuntimeException("IOTDeviceType can not null");
        }
        switch (iotDeviceType) {
            case ECO_DEVICE_DR920:
            case ECO_DEVICE_DE33:
            case ECO_DEVICE_SLIM:
            case ECO_DEVICE_DM80i:
            case ECO_DEVICE_DN622:
            case ECO_DEVICE_DG622:
            case ECO_DEVICE_CEN540_RC:
            case ECO_DEVICE_CEN540_LG:
            case ECO_DEVICE_DG500:
            case ECO_DEVICE_DH43:
            case ECO_DEVICE_DN720:
            case ECO_DEVICE_DG726:
            case ECO_DEVICE_DG720:
            case ECO_DEVICE_DH36:
            case ECO_DEVICE_DD30:
            case ECO_DEVICE_CHAOBAO3:
            case ECO_DEVICE_SLIM_Neo:
            case ECO_DEVICE_DM81_Pro:
            case ECO_DEVICE_unibot_clean_x1:
            case ECO_DEVICE_unibot_purify_x1:
            case ECO_DEVICE_Mini2:
            case ECO_DEVICE_DD53:
            case ECO_DEVICE_DH45:
            case ECO_DEVICE_DG810:
            case ECO_DEVICE_CEN588:
            case ECO_DEVICE_DD56:
            case ECO_DEVICE_DB53:
            case ECO_DEVICE_DD36:
            case ECO_DEVICE_DD35E:
            case ECO_DEVICE_DEEBOT_OZMO_600:
            case ECO_DEVICE_DN79S:
            case ECO_DEVICE_OZMO601:
            case ECO_DEVICE_D36S:
            case ECO_DEVICE_DB30:
            case ECO_DEVICE_DD37:
            case ECO_DEVICE_DN79T:
                return WifiConfigType.SPA;
            case ECO_DEVICE_DF35:
            case ECO_DEVICE_DF43:
            case ECO_DEVICE_DF45:
            case ECO_DEVICE_CEN558:
            case ECO_DEVICE_AC310:
            case ECO_DEVICE_CEN556:
                return WifiConfigType.SCM;
            case ECO_DEVICE_DR930:
            case ECO_DEVICE_DR930_China:
                return WifiConfigType.HK_AP;
            case ECO_DEVICE_DT87G:
                return WifiConfigType.APM;
            case ECO_DEVICE_AA30:
            case ECO_DEVICE_DE5G:
            case ECO_DEVICE_DG36_JB:
            case ECO_DEVICE_DG3G_JB:
            case ECO_DEVICE_DE53:
            case ECO_DEVICE_DE5G_International:
            case ECO_DEVICE_SLIM4:
            case ECO_DEVICE_DS43:
            case ECO_DEVICE_DH56:
            case ECO_DEVICE_DS35:
            case ECO_DEVICE_DS36:
            case ECO_DEVICE_DS37:
            case ECO_DEVICE_D705:
            case ECO_DEVICE_D710:
            case ECO_DEVICE_D715:
            case ECO_DEVICE_DK39:
            case ECO_DEVICE_SLIM4_Intl:
            case ECO_DEVICE_SLIM11:
            case ECO_DEVICE_D600:
            case ECO_DEVICE_D661:
            case ECO_DEVICE_DO3:
            case ECO_DEVICE_D500:
            case ECO_DEVICE_D501:
            case ECO_DEVICE_D502:
            case ECO_DEVICE_D505:
            case ECO_DEVICE_DN3:
            case ECO_DEVICE_DN2:
            case ECO_DEVICE_DN2_Intl:
            case ECO_DEVICE_DN30:
            case ECO_DEVICE_DN39:
            case ECO_DEVICE_DN55:
            case ECO_DEVICE_DN55_Intl:
            case ECO_DEVICE_DN58:
            case ECO_DEVICE_DT88:
            case ECO_DEVICE_DC68:
            case ECO_DEVICE_DM65:
            case ECO_DEVICE_A680:
            case ECO_DEVICE_A660:
            case ECO_DEVICE_A670:
                return WifiConfigType.MQ_AP;
            case ECO_DEVICE_IOTTestDevice:
                return WifiConfigType.FY_AP;
            default:
                return WifiConfigType.SCM0;
        }
    }

    /**
     * Validates the inputs, picks the provisioning type for the device, then delegates with the
     * type's realm and the type's enum name as extra. The other overload turns that name back into
     * a WifiConfigType. A null listener returns null with no report; every other rejection reports
     * through onWIFI_CONFIG_FAIL and returns null. id is only checked, never sent.
     */
    public SmartConfigerCtx StartSmartConfig
            (final String id,
             final String ssid,
             String password,
             final IOTDeviceType iotDeviceType,
             final SmartConfigListener smartConfigListener) {

        if (smartConfigListener == null) {
            return null;
        }
        if (iotDeviceType == null) {
            smartConfigListener.onWIFI_CONFIG_FAIL(ErrCode.comErr, "IOTDeviceType is null", null, null, "", null);
            return null;
        }
        // Not being logged in only sends unLogin(NOT_LOGIN), which the wrapper turns into
        // doLogining; provisioning continues anyway.
        IOTClientStatus iotClientStatus = GetClientStatus();
        if (IOTClientStatus.UNLOGIN == iotClientStatus) {
            if (iotClientStatusListener != null) {
                iotClientStatusListener.unLogin(UnLoginType.NOT_LOGIN);
            }
        }

        switch (iotDeviceType) {
            case ECO_DEVICE_DF35:
            case ECO_DEVICE_DF43:
            case ECO_DEVICE_DF45:
            case ECO_DEVICE_CEN558:
            case ECO_DEVICE_AC310:
            case ECO_DEVICE_CEN556:
                wifiConfigType = WifiConfigType.SCM;
                break;
            case ECO_DEVICE_DR920:
            case ECO_DEVICE_DE33:
            case ECO_DEVICE_SLIM:
            case ECO_DEVICE_DM80i:
            case ECO_DEVICE_DN622:
            case ECO_DEVICE_DG622:
            case ECO_DEVICE_CEN540_RC:
            case ECO_DEVICE_CEN540_LG:
            case ECO_DEVICE_DG500:
            case ECO_DEVICE_DH43:
            case ECO_DEVICE_DN720:
            case ECO_DEVICE_DG726:
            case ECO_DEVICE_DG720:
            case ECO_DEVICE_DH36:
            case ECO_DEVICE_DD30:
            case ECO_DEVICE_CHAOBAO3:
            case ECO_DEVICE_SLIM_Neo:
            case ECO_DEVICE_DM81_Pro:
            case ECO_DEVICE_unibot_clean_x1:
            case ECO_DEVICE_unibot_purify_x1:
            case ECO_DEVICE_Mini2:
            case ECO_DEVICE_DD53:
            case ECO_DEVICE_DH45:
            case ECO_DEVICE_DG810:
            case ECO_DEVICE_CEN588:
            case ECO_DEVICE_DD56:
            case ECO_DEVICE_DB53:
            case ECO_DEVICE_DD36:
            case ECO_DEVICE_DD35E:
            case ECO_DEVICE_DEEBOT_OZMO_600:
            case ECO_DEVICE_DN79S:
            case ECO_DEVICE_OZMO601:
            case ECO_DEVICE_D36S:
            case ECO_DEVICE_DB30:
            case ECO_DEVICE_DD37:
            case ECO_DEVICE_DN79T:
                wifiConfigType = WifiConfigType.SPA;
                break;
            case ECO_DEVICE_DR930:
            case ECO_DEVICE_DR930_China:
                wifiConfigType = WifiConfigType.HK_AP;
                break;
            case ECO_DEVICE_DT87G:
                wifiConfigType = WifiConfigType.APM;
                break;
            case ECO_DEVICE_AA30:
            case ECO_DEVICE_DE5G:
            case ECO_DEVICE_DG36_JB:
            case ECO_DEVICE_DG3G_JB:
            case ECO_DEVICE_DE53:
            case ECO_DEVICE_DE5G_International:
            case ECO_DEVICE_SLIM4:
            case ECO_DEVICE_DS43:
            case ECO_DEVICE_DH56:
            case ECO_DEVICE_DS35:
            case ECO_DEVICE_DS36:
            case ECO_DEVICE_DS37:
            case ECO_DEVICE_D705:
            case ECO_DEVICE_D710:
            case ECO_DEVICE_D715:
            case ECO_DEVICE_DK39:
            case ECO_DEVICE_SLIM4_Intl:
            case ECO_DEVICE_SLIM11:
            case ECO_DEVICE_D600:
            case ECO_DEVICE_D661:
            case ECO_DEVICE_DO3:
            case ECO_DEVICE_D500:
            case ECO_DEVICE_D501:
            case ECO_DEVICE_D502:
            case ECO_DEVICE_D505:
            case ECO_DEVICE_DN3:
            case ECO_DEVICE_DN2:
            case ECO_DEVICE_DN2_Intl:
            case ECO_DEVICE_DN30:
            case ECO_DEVICE_DN39:
            case ECO_DEVICE_DN55:
            case ECO_DEVICE_DN55_Intl:
            case ECO_DEVICE_DN58:
            case ECO_DEVICE_DT88:
            case ECO_DEVICE_DC68:
            case ECO_DEVICE_DM65:
            case ECO_DEVICE_A680:
            case ECO_DEVICE_A660:
            case ECO_DEVICE_A670:
                wifiConfigType = WifiConfigType.MQ_AP;
                break;
            case ECO_DEVICE_IOTTestDevice:
                wifiConfigType = WifiConfigType.FY_AP;
                break;
            default:
                wifiConfigType = WifiConfigType.SCM0;
                break;
        }

        // An id containing '@' is rejected, while an empty id or one without '@' passes. The fail
        // report already carries the chosen type.
        if (!TextUtils.isEmpty(id) && id.contains("@")) {
            smartConfigListener.onWIFI_CONFIG_FAIL(ErrCode.comErr, "id is error", wifiConfigType, null, "", iotDeviceType);
            return null;
        }

        if (TextUtils.isEmpty(ssid)) {
            smartConfigListener.onWIFI_CONFIG_FAIL(ErrCode.comErr, "ssid is null", wifiConfigType, null, "", iotDeviceType);
            return null;
        }

        // The realm comes from the device type and is passed to the context's startSmartConfig.
        // The enum name round-trips through getWifiConfigTypeFromName in the overload.
        String realm = iotDeviceType != null ? iotDeviceType.getRealm() : "";
        return StartSmartConfig(ssid, password, realm, wifiConfigType.name(), smartConfigListener);

    }

    /**
     * Reuses the current context when its type matches the requested one, otherwise stops it and
     * builds a new one. Each call registers a fresh wrapper listener, so only the latest caller's
     * listener receives events, and then starts provisioning with an empty first argument.
     */
    public SmartConfigerCtx StartSmartConfig
            (
                    final String ssid,
                    String password,
                    String realm,
                    String extra,
                    final SmartConfigListener smartConfigListener) {
        wifiConfigType = WifiConfigType.getWifiConfigTypeFromName(extra);
        if (smartConfigerCtx == null || smartConfigerCtxType != wifiConfigType) {
            if (smartConfigerCtx != null) {
                smartConfigerCtx.stopSmartConfig();
            }
            buildConfigCtx(wifiConfigType);
        }
        if (smartConfigerCtx != null) {
            smartConfigerCtx.registSmartConfigListener(new SmartConfigListener() {
                // Last progress step seen. A failure reports it so the caller learns how far
                // provisioning got before failing.
                WifiConfigStep currentWifiConfigStep;

                @Override
                public void onWIFI_CONFIGING(WifiConfigStep wifiConfigStep) {
                    currentWifiConfigStep = wifiConfigStep;
                    smartConfigListener.onWIFI_CONFIGING(wifiConfigStep);
                }

                @Override
                public void onWIFI_CONFIG_FAIL(int err, String msg, WifiConfigType configType, WifiConfigStep wifiConfigStep, String ssid, IOTDeviceType iotDeviceType) {
                    // The caller first sees a WIFI_CONFIG_FAIL progress step, then the failure
                    // carrying the last real step (or WIFI_CONFIG_FAIL if none arrived). The
                    // context is stopped afterwards.
                    smartConfigListener.onWIFI_CONFIGING(WifiConfigStep.WIFI_CONFIG_FAIL);
                    if (currentWifiConfigStep == null) {
                        currentWifiConfigStep = WifiConfigStep.WIFI_CONFIG_FAIL;
                    }
                    smartConfigListener.onWIFI_CONFIG_FAIL(err, msg, wifiConfigType, currentWifiConfigStep, ssid, iotDeviceType);

                    if (smartConfigerCtx != null) {
                        smartConfigerCtx.stopSmartConfig();
                    }
                }

                @Override
                public void onWIFI_CONFIG_OK(WifiConfigType configType, IOTDeviceInfo deviceInfo) {
                    smartConfigListener.onWIFI_CONFIG_OK(configType, deviceInfo);
                }

                @Override
                public void onWIFI_CONFIG_OK(WifiConfigType configType, String mac, String ssid) {
                    // This success form reports an OK progress step, passes on mac and ssid, and
                    // stops the context. The device-type form below leaves it running, and the
                    // deviceInfo form only passes the result on.
                    smartConfigListener.onWIFI_CONFIGING(WifiConfigStep.WIFI_CONFIG_OK);
                    smartConfigListener.onWIFI_CONFIG_OK(wifiConfigType, mac, ssid);
                    if (smartConfigerCtx != null) {
                        smartConfigerCtx.stopSmartConfig();
                    }
                }

                @Override
                public void onWIFI_CONFIG_OK(WifiConfigType configType, String mac, IOTDeviceType iotDeviceType) {
                    smartConfigListener.onWIFI_CONFIGING(WifiConfigStep.WIFI_CONFIG_OK);
                    smartConfigListener.onWIFI_CONFIG_OK(wifiConfigType, mac, iotDeviceType);
                }
            });
            smartConfigerCtx.startSmartConfig("", ssid, password, realm);
        }
        return smartConfigerCtx;
    }

    /**
     * Records the type before building so the reuse check in StartSmartConfig compares against it.
     * MQ_AP and WL_AP share one manager configured as MQ_AP. A null type changes neither field.
     */
    private void buildConfigCtx(WifiConfigType wifiConfigType) {
        if (wifiConfigType == null) {
            return;
        }
        smartConfigerCtxType = wifiConfigType;
        switch (wifiConfigType) {
            case SPA:
                smartConfigerCtx = new SmartConfigerManagerV2(context);
                break;
            case SCM:
                smartConfigerCtx = new SmartConfigerManagerV2_SP(context);
                break;
            case SCM0:
                smartConfigerCtx = new SmartConfigerManager(context);
                break;
            case APM:
                smartConfigerCtx = new SmartConfigerManagerV2_AP(context);
                break;
            case HK_AP:
                smartConfigerCtx = new SmartConfigerManagerV3(context);
                break;
            case MQ_AP:
            case WL_AP:
                smartConfigerCtx = new SmartConfigerManagerV4(context, WifiConfigType.MQ_AP);
                break;
            case FY_AP:
                smartConfigerCtx = new SmartConfigerManagerV5(context);
                break;
        }
    }

    /**
     * Stops the context passed in and clears the field even if the two differ, so the next
     * StartSmartConfig builds a new context.
     */
    public void StopSmartConfig(SmartConfigerCtx smartConfigerCtx) {
        if (smartConfigerCtx != null) {
            smartConfigerCtx.stopSmartConfig();
        }
        this.smartConfigerCtx = null;
    }

    /**
     * Serialises ctl to an XML string and wraps it in an IQ addressed by sn and realm before
     * sending it over XMPP. A null element sends nothing.
     */
    protected void SendCtl(Element ctl, String sn, String realm) {
        if (ctl == null) {
            return;
        }
        XmppTool.getInstance().sendPacket(IQBuildUtil.generateRmsgIq(DomUtils.getInstance().element2Str(ctl), sn, realm));
    }

    public void SendIqToNoSdkDevice(IQ iQ) {
        XmppTool.getInstance().sendPacket(iQ);
    }

    protected String getCurrentUserJid() {
        // For example, user id 'u1' and resource 'abc' give u1@ followed by IotService.realm and
        // /abc. This JID is the sender of XMPP online pings.
        StringBuilder current_user = new StringBuilder();
        current_user.append(ParamKey.getParam(context, ParamKey.USERIDKEY)).append("@").append(IotService.realm).append("/").append(ParamKey.getParam(context, ParamKey.RESOURCEKEY));
        return current_user.toString();
    }

    /**
     * Sends no request. It refreshes enterHost from the stored country code and reports success
     * with a fixed message at once. Both login chains and ReConnectRmsg use it as their final
     * step.
     */
    protected synchronized void doGetBestRmsgUrl(final IOTCommonListener callback) {
        enterHost = IOTLB.getLbFromCountryCode(ParamKey.getParam(context, ParamKey.countryCode));
        if (callback != null) {
            callback.onSuccess("登录成功！");
        }
    }

    /**
     * 判断是否有网络
     */
    protected static boolean checkNetConn(Context context) {
        if (context == null) {
            return false;
        }
        boolean netSataus = false;
        ConnectivityManager cwjManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no ConnectivityManager the network is assumed to be present.
        if (cwjManager == null) {
            return true;
        }
        NetworkInfo info = cwjManager
                .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // Wi-Fi or mobile being connected or connecting counts as having a network; other
        // transports are not checked.
        netSataus = info != null && info.isConnectedOrConnecting();
        info = cwjManager
                .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        boolean is4G = false;
        if (info != null) {
            is4G = info.isConnectedOrConnecting();
        }
        netSataus = netSataus | is4G;
        return netSataus;
    }

    public IOTClientStatus GetClientStatus() {
        // For example, a stored user id and token with XMPP down give CONNECTING, while either
        // value being blank gives UNLOGIN whatever the connection state.
        IOTClientStatus iotClientStatus;

        String userId = SharedConfiger.getString(context, ParamKey.USERIDKEY);
        String token = SharedConfiger.getString(context, ParamKey.USERTOKENKEY);
        boolean online = XmppTool.getInstance().isOnline();
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(token)) {
            iotClientStatus = IOTClientStatus.UNLOGIN;
        } else if (online) {
            iotClientStatus = IOTClientStatus.CONNECTED;
        } else {
            iotClientStatus = IOTClientStatus.CONNECTING;
        }
        return iotClientStatus;
    }

    /**
     * Prefix for the resource built by getImei. It stays empty unless SetClientMark or the
     * ECO_GLOBAL token login sets it, and it must be set before the login request is built to
     * appear there.
     */
    private String mark = "";
    private String sdkVersion = "";

    public void SetClientMark(String mark) {
        this.mark = mark;
    }

    public String GetVersion() {
        // Reads the 'VERSION' resource once and caches it. An empty read is tried again on the
        // next call.
        if (TextUtils.isEmpty(sdkVersion)) {
            sdkVersion = FileUtil.inputStreamToString(IOTClient.class, "VERSION", context);
        }
        return sdkVersion;
    }

    /**
     * Starts the token-expiry tick, installs a wrapper that adds the SDK's own recovery steps to
     * each status callback, then runs autoLogin so the caller gets an initial status. Calling it
     * again replaces the wrapper, and the extra tick merges into one on the next message 6.
     */
    public void SetClientStatusListener(IOTClientStatusListener listener) {
        checkTokenExpire();
        final IOTClientStatusListener clientStatusListener = listener;
        iotClientStatusListener = new IOTClientStatusListener() {
            @Override
            public void connected() {
                if (clientStatusListener != null) {
                    clientStatusListener.connected();
                }
                // The realm is the key checkXmppServerIsOnline waits on, so connecting answers a
                // pending server check as online and cancels its timeout.
                pingResult(IotService.realm, true);
                IotService.isStartingService = false;
            }

            @Override
            public void connecting() {
                if (clientStatusListener != null) {
                    clientStatusListener.connecting();
                }
            }

            @Override
            public void unLogin(UnLoginType type) {
                if (clientStatusListener != null) {
                    clientStatusListener.unLogin(type);
                }
                // A failed reconnection keeps the credentials and retries autoLogin after 5 s
                // through message 777; earlier 777s are removed so only one is pending. Any other
                // reason (auth failure, not logged in, logout) prompts for a login through
                // doLogining.
                if (type == UnLoginType.RECONNECT_FAIL) {
                    checkOnlineHandler.removeMessages(777);
                    checkOnlineHandler.sendEmptyMessageDelayed(777, 5000);
                } else {
                    IotService.isStartingService = false;
                    doLogining();
                }
            }

            @Override
            public void mqConnected() {
                if (clientStatusListener != null) {
                    clientStatusListener.mqConnected();
                }
            }

            @Override
            public void mqConnecting() {
                if (clientStatusListener != null) {
                    clientStatusListener.mqConnecting();
                }
            }
        };

        autoLogin();
    }

    /**
     * Pings the realm with a 5 s timeout, one check at a time. An offline answer restarts the
     * IotService connection unless a start is already under way. isChecking is cleared by the
     * answer or by the timeout callback, both of which call isOnLine.
     */
    private void checkXmppServerIsOnline() {
        if (!isChecking) {
            isChecking = true;

            checkIsOnLine_Xmpp(IotService.realm, 5 * 1000, new IsOnLineListener() {
                @Override
                public void isOnLine(boolean result) {
                    isChecking = false;
                    if (!result) {
                        if (!IotService.isStartingService) {
                            SLog.i(tag, "=======检查xmpp不在线重启服务");
                            IotService.isStartingService = true;
                            IotService.getInst(context).startConn();
                        } else {
                            SLog.i(tag, "=======检查xmpp，正在重启服务");
                        }
                    }
                }
            });
        }
    }

    /**
     * Guard for checkXmppServerIsOnline, so device-list successes arriving in quick succession
     * start only one server check.
     */
    private boolean isChecking = false;

    /**
     * 设置消息接收listener
     */
    public void SetNoSdkDeviceIqListener
    (RmsgRecevieListener rmsgRecevieListener) {
        // Null keeps the current app listener but still reinstalls both dispatchers.
        // CheckDeviceIsOnLine and OnRecevieRmsg rely on that to route answers and device messages.
        if (rmsgRecevieListener != null) {
            _rmsgRecevieListener = rmsgRecevieListener;
        }
        XmppTool.getInstance().setRmsgRecevieListener(new RmsgRecevieListener() {
            @Override
            public void onResultMsg(String sn, IQ iQ) {
                // The sender JID is parsed to an SN, so the IQ reaches the device object
                // registered under it before it reaches the app listener.
                String qurySn = DataParseUtil.parseSN(iQ.getFrom()).sn;
                if (devicesMap != null && devicesMap.containsKey(qurySn)) {
                    devicesMap.get(qurySn).getRmsgRecevieListener().onResultMsg(sn, iQ);
                }

                if (_rmsgRecevieListener != null) {
                    _rmsgRecevieListener.onResultMsg(sn, iQ);
                }
                // A result IQ from a peer counts as an online answer for a pending XMPP check
                // whose key equals that full sender JID.
                pingResult(iQ.getFrom(), true);
            }

            @Override
            public void onSetMsg(String sn, IQ iQ) {
                String qurySn = DataParseUtil.parseSN(iQ.getFrom()).sn;
                if (devicesMap != null && devicesMap.containsKey(qurySn)) {
                    devicesMap.get(qurySn).getRmsgRecevieListener().onSetMsg(sn, iQ);
                }

                if (_rmsgRecevieListener != null) {
                    _rmsgRecevieListener.onSetMsg(sn, iQ);
                }

            }

            @Override
            public void onErrMsg(String sn, IQ iQ) {
                String qurySn = DataParseUtil.parseSN(iQ.getFrom()).sn;
                if (devicesMap != null && devicesMap.containsKey(qurySn)) {
                    devicesMap.get(qurySn).getRmsgRecevieListener().onErrMsg(sn, iQ);
                }

                if (_rmsgRecevieListener != null) {
                    _rmsgRecevieListener.onErrMsg(sn, iQ);
                }
                // An error code of 404 on the IQ answers a pending check for that JID as offline;
                // other errors leave the check to time out.
                if (iQ != null && 404 == iQ.getError().getCode()) {
                    pingResult(iQ.getFrom(), false);
                }
            }

        });

        MqttTool.getInstance(context).setMqttMessageListener(new IMqttMessageListener() {
            @Override
            public void messageArrived(String topic, MqttMessage message) throws Exception {
                if (TextUtils.isEmpty(topic)) {
                    return;
                }
                // Only p2p and atr topics are routed, and the fourth segment is the device key.
                // For example, 'iot/p2p/cmd/SN1/x' splits into iot, p2p, cmd, SN1, x, so the
                // message goes to the device registered under 'SN1'.
                if (!topic.startsWith("iot/p2p/") && !topic.startsWith("iot/atr/")) {
                    return;
                }
                String[] topicsArr = topic.split("/");
                String deviceKey = topicsArr[3];
                if (devicesMap.containsKey(deviceKey)) {
                    devicesMap.get(deviceKey).getMqttMessageListener().messageArrived(topic, message);
                }
            }
        });

    }

    public IOTClientStatusListener GetClientStatusListener() {
        return iotClientStatusListener;
    }

    // Message 777 retries auto login; other messages are online-check timeouts keyed by a random id
    Handler checkOnlineHandler = new Handler(context.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Runs on the main looper, taken from the static context that getInstance sets before
            // construction. Online-check results and timeouts handled here therefore reach
            // listeners on the main thread.
            if (msg.what == 777) {
                autoLogin();
            } else {
                // Any other message is an online-check timeout armed by sendMessageDelay. It
                // reports offline once and drops both pending entries, so a late reply finds
                // nothing in pingResult.
                if (msg.getData() == null) {
                    return;
                }
                String deviceKey = msg.getData().getString("devicesKey");
                String type = msg.getData().getString("type");
                if (!TextUtils.isEmpty(deviceKey)) {
                    if (deviceKeyAndListener != null && deviceKeyAndListener.containsKey(deviceKey)) {
                        deviceKeyAndListener.get(deviceKey).isOnLine(false);
                        deviceKeyAndListener.remove(deviceKey);
                    }
                    if (deviceKeyAndRandom.containsKey(deviceKey)) {
                        deviceKeyAndRandom.remove(deviceKey);
                    }
                }

                if (!TextUtils.isEmpty(type)) {
                    // MQTT checks subscribe to the topic filter that was stored as the key, so the
                    // timeout unsubscribes that filter.
                    if ("mqtt".equals(type)) {
                        try {
                            MqttTool.getInstance(context).unsubscribe(deviceKey);
                        } catch (MqttException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    };

    /**
     * Requires iotClientStatusListener to be set. With no stored credentials it sends
     * unLogin(NOT_LOGIN), which prompts through doLogining. With credentials and XMPP online it
     * reports connected(). With credentials but offline it calls ReConnectRmsg, whose immediate
     * success starts the IotService connection.
     */
    private void autoLogin() {
        String userId = SharedConfiger.getString(context, ParamKey.USERIDKEY);
        String token = SharedConfiger.getString(context, ParamKey.USERTOKENKEY);
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(token)) {
            iotClientStatusListener.unLogin(UnLoginType.NOT_LOGIN);
        } else {
            boolean result = XmppTool.getInstance().isOnline();
            if (!result) {
                IOTCommonListener loginCallBack = new IOTCommonListener<Object>() {
                    @Override
                    public void onFail(int err, String msg) {
                        iotClientStatusListener.unLogin(UnLoginType.NOT_LOGIN);
                    }

                    @Override
                    public void onSuccess(Object result) {
                        IotService.isStartingService = true;
                        IotService.getInst(context).startConn();
                    }
                };
                ReConnectRmsg(null, null, loginCallBack);
            } else {
                iotClientStatusListener.connected();
            }
        }
    }

    /**
     * Always drops the MQTT connection first, then reconnects only when some registered device is
     * an IOTMqDevice and the client is logged in; otherwise MQTT stays down. The client id is
     * userId@UserTypeID/resource, the user is userId@UserTypeID, and the password is the stored
     * token.
     */
    private void reconnMQ() {
        MqttTool.getInstance().disconnect();
        if (devicesMap.isEmpty()) {
            return;
        }
        boolean hasMqDevice = false;
        Iterator<IIOTDevice> iterator = devicesMap.values().iterator();
        while (iterator.hasNext()) {
            if (iterator.next() instanceof IOTMqDevice) {
                hasMqDevice = true;
                break;
            }
        }
        if (!hasMqDevice) {
            return;
        }
        if (IOTClientStatus.UNLOGIN != GetClientStatus()) {
            String userId = ParamKey.getParam(context.getApplicationContext(), ParamKey.USERIDKEY);
            MqttTool.getInstance(context.getApplicationContext()).setConnectCallBack(new IOTClientStatusListener() {
                @Override
                public void mqConnected() {
                    SLog.i(tag, "--------mqConnected");
                    iotClientStatusListener.mqConnected();
                }

                @Override
                public void mqConnecting() {
                    SLog.i(tag, "--------mqConnecting");
                    iotClientStatusListener.mqConnecting();
                }

                @Override
                public void unLogin(UnLoginType type) {
                    SLog.i(tag, "--------unLogin");
                    // An MQTT auth failure feeds the same debounced message 5 as XMPP does, wiping
                    // credentials and prompting a login.
                    if (UnLoginType.AUTH_FAIL == type) {
                        handler.sendEmptyMessageDelayed(5, 5000);
                    }
                }
            }).initClient("ssl://" + DataParseUtil.getMsgMqUrl(context),
                    userId + "@" + IotService.UserTypeID + "/"
                            + ParamKey.getParam(context.getApplicationContext(), ParamKey.RESOURCEKEY),
                    ParamKey.getParam(context.getApplicationContext(), ParamKey.USERIDKEY) + "@" + IotService.UserTypeID,
                    ParamKey.getParam(context.getApplicationContext(), ParamKey.USERTOKENKEY)).connect(null);
        }
    }

    /**
     * Resolves a pending online check for did. The callback is posted to checkOnlineHandler and
     * checks the map again, so if the timeout fires first it alone reports and the listener is
     * called once. The timeout message is then cancelled by the numeric id stored for did.
     */
    private void pingResult(final String did, final boolean isOnline) {
        if (deviceKeyAndListener.containsKey(did)) {
            checkOnlineHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (deviceKeyAndListener.containsKey(did)) {
                        deviceKeyAndListener.get(did).isOnLine(isOnline);
                        deviceKeyAndListener.remove(did);
                    }
                }
            });
        }
        if (deviceKeyAndRandom.containsKey(did)) {
            try {
                // Integer.valueOf throws on a non-numeric id; the catch still lets the entry be
                // removed below.
                if (!TextUtils.isEmpty(deviceKeyAndRandom.get(did))) {
                    checkOnlineHandler.removeMessages(Integer.valueOf(deviceKeyAndRandom.get(did)));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            deviceKeyAndRandom.remove(did);
        }
    }

    /**
     * Reinstalls the receive dispatchers so ping answers reach pingResult, then chooses a check by
     * vendor. Without a vendor it chooses by device type: listed types use the HTTP GetWKVer
     * probe, and others an XMPP ping to sn@realm/atom. A null deviceInfo, or a null type with no
     * vendor, returns with no callback.
     */
    public void CheckDeviceIsOnLine
            (
                    IOTDeviceInfo deviceInfo,
                    long timeoutMs,
                    IsOnLineListener isOnLineListener) {
        SetNoSdkDeviceIqListener(null);
        if (deviceInfo == null) {
            return;
        }
        if (deviceInfo.vendor == null) {
            IOTDeviceType iotDeviceType = deviceInfo.iotDeviceType;
            if (iotDeviceType == null) {
                return;
            }
            switch (iotDeviceType) {
                case ECO_DEVICE_DE5G:
                case ECO_DEVICE_DG36_JB:
                case ECO_DEVICE_DG3G_JB:
                case ECO_DEVICE_DE53:
                case ECO_DEVICE_DE5G_International:
                case ECO_DEVICE_SLIM4:
                case ECO_DEVICE_DS43:
                case ECO_DEVICE_DH56:
                case ECO_DEVICE_DS35:
                case ECO_DEVICE_DS36:
                case ECO_DEVICE_DS37:
                case ECO_DEVICE_D705:
                case ECO_DEVICE_D710:
                case ECO_DEVICE_D715:
                case ECO_DEVICE_AA30:
                case ECO_DEVICE_DK39:
                case ECO_DEVICE_SLIM4_Intl:
                case ECO_DEVICE_SLIM11:
                case ECO_DEVICE_D661:
                case ECO_DEVICE_D600:
                case ECO_DEVICE_DO3:
                case ECO_DEVICE_D500:
                case ECO_DEVICE_D501:
                case ECO_DEVICE_D502:
                case ECO_DEVICE_D505:
                case ECO_DEVICE_DN2:
                case ECO_DEVICE_DN2_Intl:
                case ECO_DEVICE_DN3:
                case ECO_DEVICE_DN30:
                case ECO_DEVICE_DN39:
                case ECO_DEVICE_DN55:
                case ECO_DEVICE_DN55_Intl:
                case ECO_DEVICE_DN58:
                case ECO_DEVICE_DT88:
                case ECO_DEVICE_DC68:
                case ECO_DEVICE_DM65:
                case ECO_DEVICE_IOTTestDevice:
                case ECO_DEVICE_A680:
                case ECO_DEVICE_A660:
                case ECO_DEVICE_A670:
                    checkIsOnLine_Mqtt(deviceInfo, timeoutMs, isOnLineListener);
                    break;
                default:
                    checkIsOnLine_Xmpp(GetJid(deviceInfo.sn, deviceInfo.iotDeviceType.getCls(), "atom"), timeoutMs, isOnLineListener);
                    break;
            }
        } else {
            switch (deviceInfo.vendor) {
                case ng:
                    checkIsOnLine_Mqtt(deviceInfo, timeoutMs, isOnLineListener);
                    break;
                case legacy:
                    IOTDeviceType iotDeviceType = deviceInfo.iotDeviceType;
                    if (iotDeviceType != null) {
                        // For legacy devices the class from the device type replaces mid before
                        // the JID is built. Unknown classes keep mid and get the fallback domain
                        // in GetJid.
                        deviceInfo.mid = iotDeviceType.getCls();
                    }
                    checkIsOnLine_Xmpp(GetJid(deviceInfo.sn, deviceInfo.mid, "atom"), timeoutMs, isOnLineListener);
                    break;
                case living:
                    checkIsOnLine_living(deviceInfo, timeoutMs, isOnLineListener);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Request body of the most recent HTTP probe, rebuilt on each call.
     */
    private JSONObject checkIsOnlineJsonObject = null;

    /**
     * Sends an HTTP JSON request carrying the GetWKVer query to the IoT URL, with mid and did in
     * the query string, under the 'checkisonline' tag. Only a reply whose resp.ret equals 'ok'
     * counts as online. A failure, an empty or malformed reply, or any other ret reports offline,
     * and every outcome is posted to checkOnlineHandler.
     */
    private void checkIsOnLine_Mqtt
            (final IOTDeviceInfo deviceInfo,
             long timeoutMs,
             final IsOnLineListener isOnLineListener) {
        checkIsOnlineJsonObject = new JSONObject();
        try {
            checkIsOnlineJsonObject.put("td", "GetWKVer");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        netRequestUtil.addJSONRequest(
                Request.Method.POST,
                DataParseUtil.getIotUrl(context) + "?mid=" + deviceInfo.mid + "&did=" + deviceInfo.sn,
                DataParseUtil.getRequest("q", deviceInfo, "GetWKVer", "j", checkIsOnlineJsonObject.toString(), context),
                (int) timeoutMs,
                0,
                "checkisonline",
                new IOTCommonListener<String>() {
                    @Override
                    public void onFail(int err, String msg) {
                        checkOnlineHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                isOnLineListener.isOnLine(false);
                            }
                        });
                    }

                    @Override
                    public void onSuccess(String result) {
                        if (!TextUtils.isEmpty(result)) {
                            try {
                                JSONObject resultObject = new JSONObject(result);
                                if (resultObject.has("resp")) {
                                    JSONObject resp = resultObject.getJSONObject("resp");
                                    if (resp != null && resp.has("ret") && "ok".equals(resp.getString("ret"))) {
                                        checkOnlineHandler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                isOnLineListener.isOnLine(true);
                                            }
                                        });
                                        return;
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        checkOnlineHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                isOnLineListener.isOnLine(false);
                            }
                        });
                    }
                });
    }

    /**
     * MQTT variant of the probe. It arms the timeout, subscribes to the reply filter (wildcards
     * stand for the varying segments), then publishes the query. The first reply reports online,
     * unsubscribes and cancels the timeout. With no reply the timeout reports offline and
     * unsubscribes.
     */
    private void _checkIsOnLine_Mqtt
            (final IOTDeviceInfo deviceInfo,
             long timeoutMs,
             final IsOnLineListener isOnLineListener) {
        JSONObject checkObject = new JSONObject();
        try {
            checkObject.put("td", "GetWKVer");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String userid = ParamKey.getParam(context, ParamKey.USERIDKEY);
        String resource = ParamKey.getParam(context, ParamKey.RESOURCEKEY);
        final String p2pGetWKVertopicFilter = "iot/p2p/+/" + deviceInfo.sn + "/" + deviceInfo.iotDeviceType.getCls() + "/" + deviceInfo.resource + "/" + userid + "/" + IotService.UserTypeID + "/" + resource + "/+/PinSvr/j";

        // The timeout is armed before subscribing, so a reply that arrives quickly already finds
        // an id to cancel.
        sendMessageDelay(p2pGetWKVertopicFilter, isOnLineListener, timeoutMs, "mqtt");

        try {
            MqttTool.getInstance(context).subscribe(p2pGetWKVertopicFilter, 0, null, new IMqttMessageListener() {
                @Override
                public void messageArrived(String topic, MqttMessage message) throws Exception {
                    checkOnlineHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            isOnLineListener.isOnLine(true);
                        }
                    });

                    //unsubscribe p2p topic
                    MqttTool.getInstance(context).unsubscribe(p2pGetWKVertopicFilter);
                    if (deviceKeyAndRandom.containsKey(p2pGetWKVertopicFilter)) {
                        checkOnlineHandler.removeMessages(Integer.valueOf(deviceKeyAndRandom.get(p2pGetWKVertopicFilter)));
                        deviceKeyAndRandom.remove(p2pGetWKVertopicFilter);
                    }
                }
            });

            String p2pGetWKVerTopic = "iot/p2p/" + "GetWKVer/" + userid + "/" + IotService.UserTypeID + "/" + resource + "/" + deviceInfo.sn + "/" + deviceInfo.iotDeviceType.getCls() + "/" + deviceInfo.resource + "/q/PinSvr/j";
            MqttTool.getInstance().publish(p2pGetWKVerTopic, checkObject.toString().getBytes(), 0, false, null);
        } catch (MqttException e) {
            e.printStackTrace();
        }
    }

    /**
     * Pending online checks keyed by JID or topic filter: the listener, and the message id of its
     * timeout. A new check on the same key replaces both and cancels the old timeout, so the
     * earlier listener is not called.
     */
    Map<String, IsOnLineListener> deviceKeyAndListener = new HashMap<>();
    Map<String, String> deviceKeyAndRandom = new HashMap<>();

    private void sendMessageDelay(String deviceKey, IsOnLineListener isOnLineListener, long timeoutMs, String type) {
        // The id becomes Message.what, so it must parse as an int. If it is '4821', message 4821
        // fires after timeoutMs carrying the key and type in its Bundle for checkOnlineHandler.
        String rand = RandomUtil.getReq_Resp_Id(4);

        deviceKeyAndListener.put(deviceKey, isOnLineListener);
        if (deviceKeyAndRandom != null && deviceKeyAndRandom.size() > 0) {
            if (deviceKeyAndRandom.containsKey(deviceKey)) {
                checkOnlineHandler.removeMessages(Integer.valueOf(deviceKeyAndRandom.get(deviceKey)));
                deviceKeyAndRandom.remove(deviceKey);
            }
        }
        deviceKeyAndRandom.put(deviceKey, rand);

        Message msg = new Message();
        msg.what = Integer.valueOf(rand);
        Bundle b = new Bundle();
        b.putCharSequence("devicesKey", deviceKey);
        b.putCharSequence("type", type);
        msg.setData(b);
        checkOnlineHandler.sendMessageDelayed(msg, timeoutMs);
    }

    private void checkIsOnLine_living
            (final IOTDeviceInfo deviceInfo,
             long timeoutMs,
             final IsOnLineListener isOnLineListener) {

        // Missing init strings report offline at once, on the calling thread. Otherwise a status
        // of 1 from getDeviceStatus means online, and every answer is posted to the static
        // handler.
        if (TextUtils.isEmpty(envStr) || TextUtils.isEmpty(appKey) || TextUtils.isEmpty(securityGuardAuthcode)) {
            isOnLineListener.isOnLine(false);
            return;
        }
        AliSdkApiHelper.getInstance().getDeviceStatus(deviceInfo.sn, new EcoRobotResponseListener<JSONObject>() {
            @Override
            public void onErr(int errCode, String errMsg) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        isOnLineListener.isOnLine(false);
                    }
                });

            }

            @Override
            public void onResult(final JSONObject data) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (data != null) {
                            int status = data.optInt("status");
                            isOnLineListener.isOnLine(1 == status);
                        } else {
                            isOnLineListener.isOnLine(false);
                        }
                    }
                });

            }
        });
    }

    private void checkIsOnLine_Xmpp
            (
                    final String jid,
                    long timeoutMs,
                    final IsOnLineListener isOnLineListener) {
        // the listener waits before the ping goes, so that a quick answer finds it
        sendMessageDelay(jid, isOnLineListener, timeoutMs, "xmpp");
        // Answers are matched in the IQ dispatcher by sender JID, which must equal jid exactly for
        // pingResult to find the pending entry.
        XmppTool.getInstance().checkOnlinePing(context, RandomUtil.getReq_Resp_Id(), getCurrentUserJid(), jid);
    }

    public String GetWarningDetailUrl(DeviceErr deviceErr, IOTDeviceType iotDeviceType, IOTLanguage iotLanguage) {
        // A null type gives an empty string; otherwise the type's class id goes into the URL.
        if (iotDeviceType == null) {
            return "";
        }
        return GetWarningDetailUrl(deviceErr, iotDeviceType.getCls(), iotLanguage);
    }

    public String GetITWorningStrByTemplate(String template) {
        // Returns the template unchanged.
        return template;
    }

    public String GetITWorningStrByDeviceErr(DeviceErr deviceErr) {
        // Maps an error to its string key; null and unlisted errors give an empty string. For
        // example, STUCK gives 'Stuck' and PLATE_JAMMED gives 'plate_jammed'.
        if (deviceErr == null) {
            return "";
        }
        String result = "";
        switch (deviceErr) {
            case BUMP_ABNORMAL:
                result = "anticollisionerror";
                break;
            case DOWN_SENSOR_ABNORMAL:
                result = "DownSensorAbnormal";
                break;
            case WHEEL_ABNORMAL:
                result = "wheel_error";
                break;
            case HOST_HANG:
                result = "Hang";
                break;
            case BATTERY_LOW:
                result = "PowerOffByLowPower";
                break;
            case STUCK:
                result = "Stuck";
                break;
            case SIDE_BRUSH_EXHAUSTED:
                result = "SideBrushExhausted";
                break;
            case SIDE_BRUSH_ABNORMAL:
                result = "SideBrushStuck";
                break;
            case ROLL_ABNORMAL:
                result = "MainBrushStuck";
                break;
            case NO_DUST_BOX:
                result = "NoDustBox";
                break;
            case LDS:
                result = "lds_error";
                break;
            case BATTERY_ERROR:
                result = "abnormal_battery";
                break;
            case STRAINER_BLOCK:
                result = "strainer_block";
                break;
            case FAN_ERROR:
                result = "abnormal_fan";
                break;
            case FORWARDLOOKING_ERROR:
                result = "abnormal_forward";
                break;
            case GYROSCOPE_ERROR:
                result = "abnormal_gyro";
                break;
            case ULTRASONIC_COMPONENT_ABNORMAL:
                result = "Ultrasonic_error";
                break;
            case WATERBOX_ERROR:
                result = "abnormal_tank";
                break;
            case AIRFILTER_UNINSTALL:
                result = "NoFilterElement";
                break;
            case ION_STERILIZE_ABNORMAL:
                result = "sterilization_model_error";
                break;
            case ION_STERILIZE_FAULT:
                result = "sterilization_model_fault";
                break;
            case WHEEL_HANG:
                result = "wheel_hang";
                break;
            case PLATE_JAMMED:
                result = "plate_jammed";
            default:
                break;
        }
        return result;
    }

    public String GetWarningDetailUrl(DeviceErr deviceErr, String dClassName, IOTLanguage iotLanguage) {
        // For example, error value E, class c1 and language L on a non-China host give the PIM URL
        // with eventdetail.html?errcode=E&class=c1&lang=L and the English defaultLang. isDemo is
        // true only when the entry host equals the China LB.
        if (deviceErr == null || iotLanguage == null) {
            return "";
        }
        boolean isDemo = IOTLB.LB_China.getValue().LB.equals(ParamKey.getParam(context, ParamKey.enterHostKey));
        String url = DataParseUtil.getPimUrl(context) + "/eventdetail.html?errcode=" + deviceErr.getValue() + "&class=" + dClassName;
        url = url + "&lang=" + iotLanguage.getValue();
        if (isDemo) {
            url = url + "&defaultLang=" + IOTLanguage.IOTCLIENT_LANG_SIMPLIFIED_CHINESE.getValue();
        } else {
            url = url + "&defaultLang=" + IOTLanguage.IOTCLIENT_LANG_ENGLISH.getValue();
        }
        return url;
    }

    public String GetJid(String sn, String mid, String res) {
        // Known classes use the type's realm. Unknown classes build the domain from mid plus a
        // fixed suffix. For example, sn 'S1' with a known class and res 'atom' give S1@realm/atom.
        IOTDeviceType iotDeviceType = IOTDeviceType.getEnumFromCls(mid);
        if (iotDeviceType != null) {
            return sn + "@" + iotDeviceType.getRealm() + "/" + res;
        } else {
            return sn + "@" + mid + ".ecorobot.net/" + res;
        }
    }

    /**
     * Order matters here. unBindNotify and logout read the user id, token and resource while
     * building their requests, before those values are blanked below. The XMPP and MQTT
     * disconnects run on their own threads. Clearing authListener before unLogin(LOGIN_OUT) makes
     * the wrapper's doLogining only cancel retries instead of prompting.
     */
    public void LogOut(EcoRobotResponseListener<Object> responseListener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                XmppTool.getInstance().disConnectServer();
            }
        }).start();
        unBindNotify(GetAuth(), new IOTCommonListener<String>() {
            @Override
            public void onSuccess(String result) {

            }

            @Override
            public void onFail(int err, String msg) {

            }
        });

        logout(new IOTCommonListener<String>() {
            @Override
            public void onSuccess(String result) {
                if (responseListener != null) {
                    responseListener.onResult("");
                }
            }

            @Override
            public void onFail(int err, String msg) {
                if (responseListener != null) {
                    responseListener.onErr(err, msg);
                }
            }
        });
        SharedConfiger.saveString(context, ParamKey.USERTOKENKEY, "");
        SharedConfiger.saveString(context, ParamKey.USERIDKEY, "");

        new Thread(new Runnable() {
            @Override
            public void run() {
                MqttTool.getInstance(context).disconnect();
            }
        }).start();

        authListener = null;
        if (iotClientStatusListener != null) {
            iotClientStatusListener.unLogin(UnLoginType.LOGIN_OUT);
        }
    }

    private void unBindNotify(JSONObject auth, final IOTCommonListener<String> iotCommonListener) {
        // The unbind uses the same app, user, resource and device-type fields as bindNotify, so
        // the server can match the earlier Bind.
        JSONObject object = new JSONObject();
        try {
            object.put("td", "UnBind");
            object.put("app", "ecorobot");
            object.put("user", ParamKey.getParam(context, ParamKey.USERIDKEY) + "@ecouser.net");
            object.put("resource", ParamKey.getParam(context, ParamKey.RESOURCEKEY));
            object.put("auth", auth);
            object.put("dt", "Android");
            NetRequestUtil.getInstance(context).addJSONRequest(
                    Request.Method.POST,
                    DataParseUtil.getNeUrl(context),
                    object,
                    iotCommonListener);
        } catch (JSONException e) {
            e.printStackTrace();
            iotCommonListener.onFail(ErrCode.comErr, e.getMessage());
        }
    }

    /**
     * Also logs out of AliSdkApiHelper when it is configured. The users-service request carries
     * the token being retired.
     */
    private void logout(IOTCommonListener<String> iotCommonListener) {
        if (!TextUtils.isEmpty(envStr) && !TextUtils.isEmpty(appKey) && !TextUtils.isEmpty(securityGuardAuthcode)) {
            AliSdkApiHelper.getInstance().logout(null);
        }
        JSONObject object = new JSONObject();
        try {
            object.put("todo", "logout");
            object.put("userId", ParamKey.getParam(context, ParamKey.USERIDKEY));
            object.put("realm", "ecouser.net");
            object.put("resource", ParamKey.getParam(context, ParamKey.RESOURCEKEY));
            object.put("token", ParamKey.getParam(context, ParamKey.USERTOKENKEY));
            NetRequestUtil.getInstance(context).addJSONRequest(
                    Request.Method.POST,
                    DataParseUtil.getUsersUrl(context),
                    object,
                    iotCommonListener);
        } catch (JSONException e) {
            e.printStackTrace();
            iotCommonListener.onFail(ErrCode.comErr, e.getMessage());
        }
    }

    /**
     * For example, starting from -1, calls 1 and 6 refresh the IotMap (counts 0 and 5) and calls 2
     * to 5 do not. A failed refresh still loads the list, filtered against the IotMap cached
     * earlier.
     */
    public void GetDeviceList(final EcoRobotResponseListener<ArrayList<IOTDeviceInfo>> responseListener) {
        if (appPortal != null && AppPortal.ECO_GLOBAL == appPortal) {
            // Refresh the IotMap every fifth call before requesting the device list
            reFreshCount++;
            if (reFreshCount % 5 == 0) {
                GetProductIotMap(DataParseUtil.getPimUrl(context) + "/product/getProductIotMap", new EcoRobotResponseListener<JSONArray>() {
                    @Override
                    public void onResult(JSONArray result) {
                        SharedConfiger.saveString(context, "IotMap", result.toString());
                        _getDeviceList(responseListener);
                    }

                    @Override
                    public void onErr(int errCode, String errMsg) {
                        _getDeviceList(responseListener);
                    }
                });
            } else {
                _getDeviceList(responseListener);
            }
        } else {
            _getDeviceList(responseListener);
        }
    }

    private void _getDeviceList(final EcoRobotResponseListener<ArrayList<IOTDeviceInfo>> responseListener) {
        // Cancels a previous list request and pending HTTP online checks by tag, so only the
        // latest list answer is delivered.
        netRequestUtil.cancle(Constants.HTTP_TAG_GetDeviceList);
        netRequestUtil.cancle(Constants.HTTP_TAG_CheckDeviceIsOnLine);
        JSONObject param = new JSONObject();
        try {
            param.put("todo", "GetDeviceList");
            param.put("userid", ParamKey.getParam(context, ParamKey.USERIDKEY));
            param.put("auth", GetAuth());
            netRequestUtil.addJSONRequest(
                    Request.Method.POST,
                    DataParseUtil.getUsersUrl(context),
                    param,
                    15 * 1000,
                    0,
                    Constants.HTTP_TAG_GetDeviceList,
                    new IOTCommonListener<String>() {
                        @Override
                        public void onFail(int err, String msg) {
                            // Error 1004 schedules the debounced auth failure (message 5) after 5
                            // s, and the error is still passed on.
                            if (err == 1004) {
                                handler.sendEmptyMessageDelayed(5, 5000);
                            }
                            responseListener.onErr(err, msg);
                        }

                        @Override
                        public void onSuccess(String result) {
                            // A successful list also triggers a check of the XMPP server
                            // connection.
                            checkXmppServerIsOnline();
                            ArrayList<IOTDeviceInfo> deviceInfos = new ArrayList<IOTDeviceInfo>();
                            devices = new ArrayList<IOTDeviceInfo>();
                            if (!TextUtils.isEmpty(result)) {
                                try {
                                    JSONArray deviceArray = new JSONObject(result).getJSONArray("devices");
                                    if (deviceArray != null && deviceArray.length() > 0) {
                                        for (int i = 0; i < deviceArray.length(); i++) {
                                            // Null entries and entries without a class are
                                            // skipped, and a null nick becomes empty. vendor stays
                                            // null without 'company', which later makes
                                            // CheckDeviceIsOnLine choose by device type.
                                            if (deviceArray.isNull(i)) {
                                                continue;
                                            }
                                            JSONObject device = deviceArray.getJSONObject(i);
                                            IOTDeviceInfo deviceInfo = new IOTDeviceInfo();
                                            deviceInfo.sn = device.getString("did");
                                            deviceInfo.nickName = device.isNull("nick") ? "" : device.getString("nick");
                                            String cls = device.optString("class");
                                            if (TextUtils.isEmpty(cls)) {
                                                continue;
                                            }
                                            deviceInfo.iotDeviceType = IOTDeviceType.getEnumFromCls(cls);
                                            deviceInfo.mid = cls;
                                            if (device.has("resource")) {
                                                deviceInfo.resource = device.getString("resource");
                                            }
                                            if (device.has("name")) {
                                                deviceInfo.name = device.getString("name");
                                            }
                                            if (device.has("company")) {
                                                deviceInfo.vendor = Vendor.getEnum(device.getString("company"));
                                            }
                                            if (device.has("sharedFrom")) {
                                                deviceInfo.sharedFrom = device.optString("sharedFrom");
                                            }
                                            deviceInfos.add(deviceInfo);
                                        }
                                    }
                                } catch (JSONException e) {
                                    // One malformed entry fails the whole list and leaves devices
                                    // as the empty list created above.
                                    responseListener.onErr(ErrCode.comErr, e.getMessage());
                                    e.printStackTrace();
                                    return;
                                }
                            }
                            // The cache holds the unfiltered list, while the caller receives the
                            // list after filter.
                            devices.addAll(deviceInfos);
                            filter(deviceInfos, responseListener);
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
            responseListener.onErr(ErrCode.comErr, e.getMessage());
        }
    }

    /**
     * Shares reFreshCount with GetDeviceList, so calls to either method advance the same count
     * toward the next IotMap refresh.
     */
    public void GetGlobalDeviceList(final IOTLanguage lang, final IOTLanguage iotLanguage, final String appVer, final EcoRobotResponseListener<ArrayList<IOTDeviceInfo>> responseListener) {

        if (AppPortal.ECO_GLOBAL == appPortal) {
            //假如是国际，则先请求国际IotMap，再请求设备列表
            reFreshCount++;
            int noRefreCount = 5;
            if (reFreshCount % noRefreCount == 0) {
                GetProductIotMap(DataParseUtil.getPimUrl(context) + "/product/getProductIotMap", new EcoRobotResponseListener<JSONArray>() {
                    @Override
                    public void onResult(JSONArray result) {
                        SharedConfiger.saveString(context, "IotMap", result.toString());
                        _GetGlobalDeviceList(lang, iotLanguage, appVer, responseListener);
                    }

                    @Override
                    public void onErr(int errCode, String errMsg) {
                        _GetGlobalDeviceList(lang, iotLanguage, appVer, responseListener);
                    }
                });
            } else {
                _GetGlobalDeviceList(lang, iotLanguage, appVer, responseListener);
            }
        } else {
            _GetGlobalDeviceList(lang, iotLanguage, appVer, responseListener);
        }
    }

    /**
     * Replaces the cached list with the discovered devices and reports each as found; an empty
     * result reports null once. Device types come from the realm rather than a class.
     */
    public void DiscoveryDevices(final DevicesDiscoveryListener listener) {
        IOTDiscoveryDevicesApi discoveryDevicesApi = new IOTDiscoveryDevicesApi();
        discoveryDevicesApi.discoveryDevices(context, DataParseUtil.getUsersUrl(context), new IOTCommonListener<List<DeviceInfo_Private>>() {
            @Override
            public void onSuccess(List<DeviceInfo_Private> deviceInfo_privateList) {
                devices = new ArrayList<IOTDeviceInfo>();
                if (listener != null) {
                    if (deviceInfo_privateList != null && deviceInfo_privateList.size() > 0) {
                        for (DeviceInfo_Private deviceInfo_private : deviceInfo_privateList) {
                            DataParseUtil.parseSN(deviceInfo_private);

                            IOTDeviceInfo deviceInfo = new IOTDeviceInfo();
                            deviceInfo.sn = deviceInfo_private.sn;
                            deviceInfo.iotDeviceType = IOTDeviceType.getEnumFromRealm(deviceInfo_private.realm);
                            deviceInfo.nickName = deviceInfo_private.nickname;
                            devices.add(deviceInfo);
                            listener.onDeviceDiscoveried(deviceInfo);
                        }
                    } else {
                        listener.onDeviceDiscoveried(null);
                    }
                }
            }

            @Override
            public void onFail(int errCode, String errMsg) {
                listener.onErr(errCode, errMsg);
            }
        });
    }

    public void NotifyGetAllToMeShare(long startTS, long endTS, NotifyGetHistoryListener notifyGetHistoryListener) {
        // Share notifications addressed to the current user from any sender, at most 10. The user
        // id is first mapped through GetIotIdFromEcosphereId.
        NotifyGetHistory("", ParamKey.getParam(context, ParamKey.USERIDKEY), startTS, endTS, IOTNotifyType.SHARE, 10, notifyGetHistoryListener);
    }

    /**
     * Resolves from and then to one after the other; empty ids skip the lookup. A failure in
     * either lookup is reported and no Pull is sent.
     */
    public void NotifyGetHistory(final String from, final String to, final long startTS, final long endTS, final IOTNotifyType notifyType, final int limit, final NotifyGetHistoryListener notifyGetHistoryListener) {

        if (notifyGetHistoryListener == null) {
            return;
        }

        GetIotIdFromEcosphereId(from, new EcoRobotResponseListener<String>() {
            @Override
            public void onErr(int errCode, String errMsg) {
                notifyGetHistoryListener.onResponseErr(errCode, errMsg);
            }

            @Override
            public void onResult(final String result) {
                GetIotIdFromEcosphereId(to, new EcoRobotResponseListener<String>() {
                    @Override
                    public void onResult(String result2) {
                        _NotifyGetHistory(result, result2, startTS, endTS, notifyType, limit, notifyGetHistoryListener);
                    }

                    @Override
                    public void onErr(int errCode, String errMsg) {
                        notifyGetHistoryListener.onResponseErr(errCode, errMsg);
                    }
                });
            }
        });
    }

    private void _NotifyGetHistory(String from, String to, long startTS, long endTS, IOTNotifyType notifyType, int limit, final NotifyGetHistoryListener notifyGetHistoryListener) {

        JSONObject object = new JSONObject();
        try {
            object.put("td", "Pull");
            object.put("app", "EcoRobot");
            // Suffixes are added only to non-empty ids; empty ones go out as empty strings.
            object.put("f", TextUtils.isEmpty(from) ? "" : from + "@ecouser.net");
            object.put("to", TextUtils.isEmpty(to) ? "" : to + "@ecouser.net");
            object.put("auth", GetAuth());
            object.put("mnts", startTS);
            object.put("mxts", endTS);
            String type = (notifyType != null ? notifyType.getValue() : "");
            object.put("c", type);
            object.put("limit", limit);
            NetRequestUtil.getInstance(context).addJSONRequest(
                    Request.Method.POST,
                    DataParseUtil.getNeUrl(context),
                    object,
                    new IOTCommonListener<String>() {

                        @Override
                        public void onFail(int err, String msg) {
                            notifyGetHistoryListener.onResponseErr(err, msg);
                        }

                        @Override
                        public void onSuccess(String result) {
                            try {
                                JSONObject resultObject = new JSONObject(result);
                                String nms = resultObject.getString("nms");
                                List<IOTNotify> notifies = DataParseUtil.parseNotify(nms);
                                notifyGetHistoryListener.onResponseOK(notifies);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                notifyGetHistoryListener.onResponseErr(ErrCode.jsonDataErr, e.getMessage());
                            }
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
            notifyGetHistoryListener.onResponseErr(ErrCode.jsonDataErr, e.getMessage());
        }

    }

    /**
     * 'unReadNum' arrives as a string and is parsed with Integer.valueOf. A null type sends an
     * empty category.
     */
    public void NotifyGetUnReadedCount(IOTNotifyType notifyType, final NotifyGetUnReadedCountListener notifyGetUnReadedCountListener) {
        if (notifyGetUnReadedCountListener == null) {
            return;
        }
        JSONObject object = new JSONObject();
        try {
            object.put("td", "getUnRead");
            object.put("userid", ParamKey.getParam(context, ParamKey.USERIDKEY) + "@ecouser.net");
            object.put("auth", GetAuth());
            object.put("c", notifyType != null ? notifyType.getValue() : "");
            NetRequestUtil.getInstance(context).addJSONRequest(
                    Request.Method.POST,
                    DataParseUtil.getNeUrl(context),
                    object,
                    new IOTCommonListener<String>() {

                        @Override
                        public void onFail(int err, String msg) {
                            notifyGetUnReadedCountListener.onErr(err, msg);
                        }

                        @Override
                        public void onSuccess(String result) {
                            try {
                                JSONObject resultObject = new JSONObject(result);
                                notifyGetUnReadedCountListener.onUnReadCount(Integer.valueOf(resultObject.getString("unReadNum")));
                            } catch (JSONException e) {
                                e.printStackTrace();
                                notifyGetUnReadedCountListener.onErr(ErrCode.jsonDataErr, e.getMessage());
                            }
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
            notifyGetUnReadedCountListener.onErr(ErrCode.jsonDataErr, e.getMessage());
        }
    }

    public void NotifyMarkAsReaded(String notifyId, final NotifyMarkAsReadedListener notifyMarkAsReadedListener) {
        if (notifyMarkAsReadedListener == null) {
            return;
        }
        JSONObject object = new JSONObject();
        try {
            object.put("td", "MarkAsReaded");
            object.put("id", notifyId);
            object.put("auth", GetAuth());
            // Sent to /client.do on the users service host and port, not to the notification URL.
            NetRequestUtil.getInstance(context).addJSONRequest(
                    Request.Method.POST,
                    "https://" + NetRequestUtil.getHostAndPortFromUrl(DataParseUtil.getUsersUrl(context)) + "/client.do",
                    object,
                    new IOTCommonListener<String>() {

                        @Override
                        public void onFail(int err, String msg) {
                            notifyMarkAsReadedListener.onMarkErr(err, msg);
                        }

                        @Override
                        public void onSuccess(String result) {
                            notifyMarkAsReadedListener.onMarkOK();
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
            notifyMarkAsReadedListener.onMarkErr(ErrCode.jsonDataErr, e.getMessage());
        }
    }

    public void NotifySetHandler(NotifyListener notifyListener) {
        XmppTool.getInstance().NotifySetHandler(notifyListener);
    }

    /**
     * Returns the comment of the first notify pulled by id. callBack runs only when at least one
     * notify parses, or on an error.
     */
    public void NotifyGetComment(final String notifyId, final EcoRobotResponseListener<JSONObject> callBack) {

        if (callBack == null) {
            return;
        }
        JSONObject object = new JSONObject();
        try {
            object.put("td", "Pull");
            object.put("app", "EcoRobot");
            object.put("auth", GetAuth());
            object.put("id", notifyId);
            NetRequestUtil.getInstance(context).addJSONRequest(
                    Request.Method.POST,
                    DataParseUtil.getNeUrl(context),
                    object,
                    new IOTCommonListener<String>() {

                        @Override
                        public void onFail(int err, String msg) {
                            callBack.onErr(err, msg);
                        }

                        @Override
                        public void onSuccess(String result) {
                            try {
                                JSONObject resultObject = new JSONObject(result);
                                String nms = resultObject.getString("nms");
                                List<IOTNotify> notifies = DataParseUtil.parseNotify(nms);
                                if (notifies != null && notifies.size() > 0) {
                                    callBack.onResult(notifies.get(0).comment);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                callBack.onErr(ErrCode.jsonDataErr, e.getMessage());
                            }
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
            callBack.onErr(ErrCode.jsonDataErr, e.getMessage());
        }

    }

    /**
     * The comment object is sent as 'm' for notifyId, and success carries no data.
     */
    public void NotifySetComment(final JSONObject comment, final String notifyId, final EcoRobotResponseListener<Object> callBack) {

        if (callBack == null) {
            return;
        }
        JSONObject object = new JSONObject();
        try {
            object.put("td", "Comment");
            object.put("app", "EcoRobot");
            object.put("id", notifyId);
            object.put("auth", GetAuth());
            object.put("m", comment);
            NetRequestUtil.getInstance(context).addJSONRequest(
                    Request.Method.POST,
                    DataParseUtil.getNeUrl(context),
                    object,
                    new IOTCommonListener<String>() {

                        @Override
                        public void onFail(int err, String msg) {
                            callBack.onErr(err, msg);
                        }

                        @Override
                        public void onSuccess(String result) {
                            callBack.onResult("");
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
            callBack.onErr(ErrCode.comErr, e.getMessage());
        }

    }

    /**
     * Builds the products synchronously from cached JSON. Entries from IotMap_has (classes the
     * user owns, written by filter) come first with isHas set, then the remaining IotMap entries.
     * For example, has [A] and map [A, B] give A (owned) then B. An unparsable IotMap yields an
     * empty list, while an unparsable has list is simply skipped.
     */
    public void GetProductList(final EcoRobotResponseListener<ArrayList<IOTProductInfo>> responseListener) {
        String mapHas = SharedConfiger.getString(context, "IotMap_has", "");
        String map = SharedConfiger.getString(context, "IotMap", "");
        ArrayList<IOTProductInfo> results = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(map);
            List<String> have = new ArrayList<>();
            try {
                JSONArray arrayHas = new JSONArray(mapHas);
                for (int i = 0; i < arrayHas.length(); i++) {
                    String mid = arrayHas.getJSONObject(i).optString("classid");
                    IOTProductInfo productInfo = new IOTProductInfo();
                    JSONObject product = arrayHas.getJSONObject(i).getJSONObject("product");
                    if (product == null) {
                        continue;
                    }
                    if (!product.isNull("iconUrl")) {
                        productInfo.icon = product.optString("iconUrl");
                    } else {
                        // Without an iconUrl, the icon is fetched from the PIM file endpoint by
                        // its icon id.
                        productInfo.icon = DataParseUtil.getPimUrl(context) + "/file/get/" + product.optString("icon");
                    }
                    productInfo.classid = mid;
                    productInfo.pid = product.optString("_id");
                    productInfo.deviceName = product.optString("name");
                    productInfo.materialNo = product.optString("materialNo");
                    productInfo.appLogicId = product.optString("UILogicId");
                    have.add(mid);
                    productInfo.isHas = true;
                    results.add(productInfo);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            for (int i = 0; i < array.length(); i++) {
                String mid = array.getJSONObject(i).optString("classid");
                if (!have.contains(mid)) {
                    IOTProductInfo productInfo = new IOTProductInfo();
                    JSONObject product = array.getJSONObject(i).getJSONObject("product");
                    if (product == null) {
                        continue;
                    }
                    if (!product.isNull("iconUrl")) {
                        productInfo.icon = product.optString("iconUrl");
                    } else {
                        productInfo.icon = DataParseUtil.getPimUrl(context) + "/file/get/" + product.optString("icon");
                    }
                    productInfo.classid = mid;
                    productInfo.pid = product.optString("_id");
                    productInfo.deviceName = product.optString("name");
                    productInfo.materialNo = product.optString("materialNo");
                    productInfo.appLogicId = product.optString("UILogicId");
                    results.add(productInfo);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        responseListener.onResult(results);
    }

    public void GetIOTProductInfo(String classid, final EcoRobotResponseListener<IOTProductInfo> responseListener) {
        // Linear search over GetProductList; gives null when no class matches.
        GetProductList(new EcoRobotResponseListener<ArrayList<IOTProductInfo>>() {
            @Override
            public void onResult(ArrayList<IOTProductInfo> result) {
                IOTProductInfo find = null;
                for (IOTProductInfo info : result) {
                    if (info.classid.equals(classid)) {
                        find = info;
                        break;
                    }
                }
                responseListener.onResult(find);
            }

            @Override
            public void onErr(int errCode, String errMsg) {
                responseListener.onErr(errCode, errMsg);
            }
        });
    }

    /**
     * A null param returns with no callback, and a null help type reports comErr. Relative image,
     * video and detail URLs get the PIM host as prefix. For example, detailUrl '/d?id=' with _id
     * 'x' gives the host plus '/d?id=x'.
     */
    public void GetProductHelp(ProductParam productParam, final EcoRobotResponseListener<ProductHelp> responseListener) {
        if (productParam == null) {
            return;
        }
        if (productParam.productHelpType == null) {
            responseListener.onErr(ErrCode.comErr, "productHelpType is null");
            return;
        }
        boolean isLiangyi = IOTLB.LB_China.getValue().LB.equals(ParamKey.getParam(context, ParamKey.enterHostKey));
        JSONObject param = new JSONObject();
        try {
            param.put("auth", DataParseUtil.getAuth(context));
            if (productParam.classid != null) {
                param.put("cid", productParam.classid);
            }
            param.put("pid", productParam.pid);
            if (productParam.productHelpType != null) {
                param.put("dataType", productParam.productHelpType.getValue());
            }
            if (productParam.iotLanguage != null) {
                param.put("lang", productParam.iotLanguage.getValue());
            }
            if (productParam.country != null) {
                param.put("country", productParam.country.getValue().CountryCode);
            }
            if (productParam.defaultIOtIotLanguage != null) {
                param.put("defaultLang", productParam.defaultIOtIotLanguage.getValue());
            } else {
                // Without an explicit default language, the China entry host defaults to
                // simplified Chinese and any other host to English.
                if (isLiangyi) {
                    param.put("defaultLang", IOTLanguage.IOTCLIENT_LANG_SIMPLIFIED_CHINESE.getValue());
                } else {
                    param.put("defaultLang", IOTLanguage.IOTCLIENT_LANG_ENGLISH.getValue());
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String host = DataParseUtil.getPimUrl(context);
        String url = host + "/product/getDatalist";

        NetRequestUtil.getInstance(context).addCommJSONRequest(Request.Method.POST, url, param, new IOTCommonListener<String>() {
            @Override
            public void onSuccess(String result) {
                if (!TextUtils.isEmpty(result)) {
                    try {
                        JSONObject resultObject = new JSONObject(result);
                        int code = resultObject.getInt("code");
                        if (0 == code) {
                            ProductHelp productHelp = new ProductHelp();
                            JSONArray dataArray = resultObject.optJSONArray("data");
                            String detailUrl = resultObject.optString("detailUrl");
                            if (dataArray != null && dataArray.length() > 0) {
                                ArrayList<ProductData> productDatas = new ArrayList<>();
                                for (int i = 0; i < dataArray.length(); i++) {
                                    if (dataArray.isNull(i)) {
                                        continue;
                                    }
                                    ProductData productData = new ProductData();
                                    JSONObject productObj = dataArray.getJSONObject(i);
                                    productData._id = productObj.optString("_id");
                                    productData.iotLanguage = IOTLanguage.getEnum(productObj.optString("lang"));
                                    productData.title = productObj.optString("title");
                                    productData.desc = productObj.optString("desc");
                                    String imageUrl = productObj.optString("imageUrl");
                                    if (!TextUtils.isEmpty(imageUrl) && !imageUrl.startsWith("http")) {
                                        productData.imageUrl = host + imageUrl;
                                    } else {
                                        productData.imageUrl = imageUrl;
                                    }
                                    String videoUrl = productObj.optString("videoUrl");
                                    if (!TextUtils.isEmpty(videoUrl) && !videoUrl.startsWith("http")) {
                                        productData.videoUrl = host + videoUrl;
                                    } else {
                                        productData.videoUrl = videoUrl;
                                    }
                                    productData.videoType = productObj.optString("videoType");

                                    if (!TextUtils.isEmpty(detailUrl)) {
                                        if (!detailUrl.startsWith("http")) {
                                            productData.detailUrl = host + detailUrl + productData._id;
                                        } else {
                                            productData.detailUrl = detailUrl + productData._id;
                                        }
                                    }

                                    productDatas.add(productData);
                                }
                                productHelp.productDatas = productDatas;
                            }
                            productHelp.instructionUrl = resultObject.optString("instructionUrl");
                            responseListener.onResult(productHelp);
                        } else {
                            responseListener.onErr(code, "");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        responseListener.onErr(ErrCode.jsonDataErr, "jsonDataErr");
                    }
                } else {
                    responseListener.onErr(ErrCode.comErr, "");
                }
            }

            @Override
            public void onFail(int err, String msg) {
                responseListener.onErr(err, msg);
            }
        });
    }

    @Deprecated
    public void GetConfigProducts(final EcoRobotResponseListener<ArrayList<ProductConfigGroup>> responseListener) {
        GetProductIotMap(DataParseUtil.getPimUrl(context) + "/product/getConfigProducts", new EcoRobotResponseListener<JSONArray>() {
            @Override
            public void onResult(JSONArray result) {
                ArrayList<ProductConfigGroup> groups = new ArrayList<>();
                if (result == null || result.length() == 0) {
                    responseListener.onResult(groups);
                    return;
                }
                try {
                    for (int i = 0; i < result.length(); i++) {
                        JSONObject configGroup = result.getJSONObject(i);
                        ProductConfigGroup productConfigGroup = new ProductConfigGroup();
                        productConfigGroup.groupId = configGroup.optString("groupId");
                        productConfigGroup.groupName = configGroup.optString("groupName");
                        JSONArray robotList = configGroup.optJSONArray("robotList");
                        if (robotList != null && robotList.length() > 0) {
                            for (int j = 0; j < robotList.length(); j++) {
                                JSONObject objProduct = robotList.getJSONObject(j);
                                IOTProductInfo productInfo = new IOTProductInfo();
                                productInfo.deviceName = objProduct.optString("robotName");
                                productInfo.pid = objProduct.optString("robotId");
                                productInfo.status = objProduct.optString("status");
                                productInfo.icon = objProduct.optString("icon");
                                productInfo.classid = objProduct.optString("classid");
                                productInfo.qrCode = objProduct.optString("qrCode");
                                productConfigGroup.productInfos.add(productInfo);
                            }
                        }
                        groups.add(productConfigGroup);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                responseListener.onResult(groups);
            }

            @Override
            public void onErr(int errCode, String errMsg) {
                responseListener.onErr(errCode, errMsg);
            }
        });
    }

    /**
     * Gives the 'data' array when code is 0; a non-zero code is passed on as the error code with a
     * null message.
     */
    private void GetProductIotMap(String url, final EcoRobotResponseListener<JSONArray> responseListener) {
        JSONObject param = new JSONObject();
        try {
            param.put("channel", SharedConfiger.getString(context, ParamKey.channel));
            param.put("vendor", SharedConfiger.getString(context, ParamKey.vendor));
            param.put("auth", DataParseUtil.getAuth(context));
            netRequestUtil.addCommJSONRequest(Request.Method.POST, url, param, new IOTCommonListener<String>() {
                @Override
                public void onSuccess(String result) {
                    if (!TextUtils.isEmpty(result)) {
                        try {
                            JSONObject resultObject = new JSONObject(result);
                            int code = resultObject.getInt("code");
                            if (0 == code) {
                                JSONArray data = resultObject.getJSONArray("data");
                                responseListener.onResult(data);
                            } else {
                                responseListener.onErr(code, null);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            responseListener.onErr(ErrCode.resultDataErr, e.getMessage());
                        }
                    } else {
                        responseListener.onErr(ErrCode.comErr, null);
                    }

                }

                @Override
                public void onFail(int err, String msg) {
                    responseListener.onErr(err, msg);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * configFAQ is parsed with Gson from its string form, and each 'data' entry goes through
     * parseProductConfigInfo.
     */
    public void GetConfigGroups(IOTLanguage iotLanguage, IOTLanguage defaultLang, final EcoRobotResponseListener<ConfigGroups> responseListener) {
        JSONObject param = new JSONObject();
        try {
            param.put("channel", SharedConfiger.getString(context, ParamKey.channel));
            param.put("vendor", SharedConfiger.getString(context, ParamKey.vendor));
            param.put("country", SharedConfiger.getString(context, ParamKey.countryCode, ""));
            param.put("auth", DataParseUtil.getAuth(context));
            if (iotLanguage != null) {
                param.put("lang", iotLanguage.getValue());
            }
            if (defaultLang != null) {
                param.put("defaultLang", defaultLang.getValue());
            }
            NetRequestUtil.getInstance(context).addCommJSONRequest(Request.Method.POST, DataParseUtil.getPimUrl(context) + "/product/getConfigGroups", param, new IOTCommonListener<String>() {
                @Override
                public void onSuccess(String result) {
                    if (!TextUtils.isEmpty(result)) {
                        try {
                            JSONObject resultObject = new JSONObject(result);
                            int code = resultObject.getInt("code");
                            if (0 == code) {
                                ConfigGroups configGroups = new ConfigGroups();
                                String helpJson = resultObject.optString("configFAQ");
                                Gson problemGson = new Gson();
                                configGroups.configFAQ = problemGson.fromJson(helpJson, ConfigFAQ.class);

                                ArrayList<ProductConfigInfo> results = new ArrayList<ProductConfigInfo>();
                                JSONArray array = resultObject.optJSONArray("data");
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject configInfo = array.getJSONObject(i);
                                    ProductConfigInfo productConfigInfo = parseProductConfigInfo(configInfo);
                                    results.add(productConfigInfo);
                                }
                                configGroups.productConfigInfos = results;
                                responseListener.onResult(configGroups);
                            } else {
                                responseListener.onErr(code, null);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            responseListener.onErr(ErrCode.resultDataErr, e.getMessage());
                        }
                    } else {
                        responseListener.onErr(ErrCode.comErr, null);
                    }
                }

                @Override
                public void onFail(int err, String msg) {
                    responseListener.onErr(err, null);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void GetProductShareInfo(String classid, final EcoRobotResponseListener<ProductShareInfo> responseListener) {
        JSONObject param = new JSONObject();
        try {
            param.put("mid", classid);
            param.put("auth", DataParseUtil.getAuth(context));
            NetRequestUtil.getInstance(context).addCommJSONRequest(Request.Method.POST, DataParseUtil.getPimUrl(context) + "/product/getShareInfo", param, new IOTCommonListener<String>() {
                @Override
                public void onSuccess(String result) {
                    if (!TextUtils.isEmpty(result)) {
                        try {
                            JSONObject resultObject = new JSONObject(result);
                            int code = resultObject.getInt("code");
                            if (0 == code) {
                                ProductShareInfo productShareInfo = new ProductShareInfo();
                                // A null shareInfo still succeeds, with an empty ProductShareInfo.
                                if (!resultObject.isNull("shareInfo")) {
                                    JSONObject shareInfoObj = resultObject.getJSONObject("shareInfo");
                                    productShareInfo.keyword = shareInfoObj.optString("keyword");
                                    productShareInfo.url = shareInfoObj.optString("url");
                                    productShareInfo.shareText = shareInfoObj.optString("shareText");
                                    productShareInfo.shareDesc = shareInfoObj.optString("shareDesc");
                                    productShareInfo.shareUrl = shareInfoObj.optString("shareUrl");
                                }
                                responseListener.onResult(productShareInfo);
                            } else {
                                responseListener.onErr(code, null);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            responseListener.onErr(ErrCode.resultDataErr, e.getMessage());
                        }
                    } else {
                        responseListener.onErr(ErrCode.comErr, null);
                    }
                }

                @Override
                public void onFail(int err, String msg) {
                    responseListener.onErr(err, msg);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void GetIotIdFromEcosphereId(String ecosphereId, final EcoRobotResponseListener<String> responseListener) {
        // An empty id answers '' synchronously, without a request.
        if (TextUtils.isEmpty(ecosphereId)) {
            responseListener.onResult("");
            return;
        }
        JSONObject param = new JSONObject();
        try {
            param.put("todo", "GetIotIdFromEcosphereId");
            param.put("ecosphereId", ecosphereId);
            param.put("auth", DataParseUtil.getAuth(context));
            NetRequestUtil.getInstance(context).addJSONRequest(
                    Request.Method.POST,
                    DataParseUtil.getUsersUrl(context),
                    param,
                    new IOTCommonListener<String>() {
                        @Override
                        public void onSuccess(String result) {
                            try {
                                JSONObject resultObject = new JSONObject(result);
                                String iotid = resultObject.getString("iotId");
                                responseListener.onResult(iotid);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                responseListener.onErr(ErrCode.resultDataErr, e.getMessage());
                            }
                        }

                        @Override
                        public void onFail(int err, String msg) {
                            responseListener.onErr(err, msg);
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Deprecated
    public void GetConfigGuide(IOTProductInfo productInfo, IOTLanguage iotLanguage, IOTLanguage defaultLang, final EcoRobotResponseListener<ProductConfigInfo> responseListener) {
        JSONObject param = new JSONObject();
        try {
            param.put("pid", productInfo.pid);
            if (iotLanguage != null) {
                param.put("lang", iotLanguage.getValue());
            }
            if (defaultLang != null) {
                param.put("defaultLang", defaultLang.getValue());
            }
            param.put("auth", DataParseUtil.getAuth(context));
            NetRequestUtil.getInstance(context).addCommJSONRequest(Request.Method.POST, DataParseUtil.getPimUrl(context) + "/product/getConfigGuide", param, new IOTCommonListener<String>() {
                @Override
                public void onSuccess(String result) {
                    if (!TextUtils.isEmpty(result)) {
                        try {
                            JSONObject resultObject = new JSONObject(result);
                            int code = resultObject.getInt("code");
                            if (0 == code) {
                                JSONObject configInfo = resultObject.optJSONObject("data");
                                ProductConfigInfo productConfigInfo = parseProductConfigInfo(configInfo);
                                responseListener.onResult(productConfigInfo);
                            } else {
                                responseListener.onErr(code, null);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            responseListener.onErr(ErrCode.resultDataErr, e.getMessage());
                        }
                    } else {
                        responseListener.onErr(ErrCode.comErr, null);
                    }
                }

                @Override
                public void onFail(int err, String msg) {
                    responseListener.onErr(err, null);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Null in gives null out. Optional fields are set only when present and non-null, and step
     * entries that are not objects are skipped. A JSON error returns what was filled so far.
     */
    private ProductConfigInfo parseProductConfigInfo(JSONObject objInfo) {
        if (objInfo == null) {
            return null;
        }
        ProductConfigInfo configInfo = new ProductConfigInfo();
        try {
            if (!objInfo.isNull("groupId")) {
                configInfo.groupId = objInfo.optString("groupId");
            }
            if (!objInfo.isNull("groupName")) {
                configInfo.groupName = objInfo.optString("groupName");
            }
            if (!objInfo.isNull("icon")) {
                configInfo.icon = objInfo.optString("icon");
            }
            configInfo.smartType = objInfo.optString("smartType");
            configInfo.ota = objInfo.optBoolean("ota");
            configInfo.mid = objInfo.optString("mid");
            configInfo.materialNo = objInfo.optString("materialNo");
            configInfo.failCount = objInfo.optInt("failCount");
            configInfo.checkTips = objInfo.optInt("checkTips");
            if (!objInfo.isNull("supportVer")) {
                JSONObject supportVer = objInfo.getJSONObject("supportVer");
                configInfo.android_lowestAppVer = supportVer.optString("Android");
            }

            JSONArray steps = objInfo.optJSONArray("steps");
            ArrayList<ProductConfigGuideStep> guideSteps = new ArrayList<ProductConfigGuideStep>();
            if (steps != null && steps.length() > 0) {
                for (int j = 0; j < steps.length(); j++) {
                    JSONObject step = steps.optJSONObject(j);
                    if (step == null) {
                        continue;
                    }
                    ProductConfigGuideStep configGuideStep = new ProductConfigGuideStep();
                    configGuideStep.guideImageId = step.optString("guideImageId");
                    configGuideStep.guideImageType = step.optString("guideImageType");
                    configGuideStep.guideImageUrl = step.optString("guideImageUrl");
                    configGuideStep.guideText = step.optString("guideText");
                    guideSteps.add(configGuideStep);
                }
            }
            configInfo.productConfigGuideSteps = guideSteps;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return configInfo;
    }

    public void GetAuthCode(String appid, final EcoRobotResponseListener<String> ecoRobotResponseListener) {
        JSONObject param = new JSONObject();
        try {
            param.put("todo", "GetAuthCode");
            param.put("clientId", appid);
            param.put("auth", DataParseUtil.getAuth(context));
            NetRequestUtil.getInstance(context).addJSONRequest(Request.Method.POST, DataParseUtil.getUsersUrl(context), param, 15000, 0, "", new IOTCommonListener<String>() {
                @Override
                public void onSuccess(String result) {
                    try {
                        JSONObject resultObject = new JSONObject(result);
                        // optString is used, so a reply without 'code' yields an empty string
                        // rather than an error.
                        String code = resultObject.optString("code");
                        ecoRobotResponseListener.onResult(code);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        ecoRobotResponseListener.onErr(ErrCode.jsonDataErr, e.getMessage());
                    }
                }

                @Override
                public void onFail(int errCode, String errMsg) {
                    ecoRobotResponseListener.onErr(errCode, errMsg);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sent through SendNetRequest to the portal app path with a 30 s timeout; auth is already in
     * the body. A reply without a 'data' object still yields an empty QrCodeData.
     */
    public void DecodeQrCode(String qrData, IOTLanguage iotLanguage, IOTLanguage defaultLang, final EcoRobotResponseListener<QrCodeData> responseListener) {
        JSONObject param = new JSONObject();
        try {
            param.put("todo", "DecodeQrCode");
            param.put("qrcode", qrData);
            if (iotLanguage != null) {
                param.put("lang", iotLanguage.getValue());
            }
            if (defaultLang != null) {
                param.put("defaultLang", defaultLang.getValue());
            }
            param.put("auth", DataParseUtil.getAuth(context));
            param.put("supportShare", true);
            NetRequest netRequest = new NetRequest();
            netRequest.setParam(param.toString());
            netRequest.setPath("/api/appsvr/app.do");
            netRequest.setTimeout(30 * 1000);
            SendNetRequest(netRequest, new IOTCommonListener<String>() {
                @Override
                public void onSuccess(String result) {
                    if (!TextUtils.isEmpty(result)) {
                        try {
                            JSONObject resultObject = new JSONObject(result);
                            JSONObject dataObject = resultObject.optJSONObject("data");
                            QrCodeData qrCodeData = new QrCodeData();
                            if (dataObject != null) {
                                qrCodeData.supportApp = dataObject.optString("supportApp");
                                qrCodeData.supportRegion = dataObject.optString("supportRegion");
                                qrCodeData.qrType = dataObject.optString("qrType");
                                // shareCode is empty when the nested 'data' is null.
                                qrCodeData.shareCode = dataObject.isNull("data") ? "" : dataObject.optJSONObject("data").optString("shareCode");

                                JSONObject configInfoObj = dataObject.optJSONObject("configGuide");
                                ProductConfigInfo configInfo = parseProductConfigInfo(configInfoObj);
                                qrCodeData.productConfigInfo = configInfo;


                                String configHelp = dataObject.optString("configFAQ");
                                Gson gson = new Gson();
                                ConfigFAQ configFAQ = gson.fromJson(configHelp, ConfigFAQ.class);
                                qrCodeData.configFAQ = configFAQ;
                            }
                            responseListener.onResult(qrCodeData);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            responseListener.onErr(ErrCode.resultDataErr, e.getMessage());
                        }
                    } else {
                        responseListener.onErr(ErrCode.comErr, null);
                    }
                }

                @Override
                public void onFail(int err, String msg) {
                    responseListener.onErr(err, null);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * beforets and count go to the server as paging inputs, and hasNext is passed back unchanged.
     */
    public void MsgGetList(IOTLanguage iotLanguage, IOTLanguage defaultLan, long beforeTs, int count, final EcoRobotResponseListener<DeviceMsgData> responseListener) {

        JSONObject param = new JSONObject();
        try {
            if (iotLanguage != null) {
                param.put("lang", iotLanguage.getValue());
            }
            if (defaultLan != null) {
                param.put("defaultLang", defaultLan.getValue());
            }
            param.put("auth", DataParseUtil.getAuth(context));
            param.put("beforets", beforeTs);
            param.put("count", count);
            NetRequestUtil.getInstance(context).addCommJSONRequest(Request.Method.POST, DataParseUtil.getNengUrl(context) + "/message/getlist", param, 30 * 1000, 0, "", new IOTCommonListener<String>() {
                @Override
                public void onSuccess(String result) {
                    if (!TextUtils.isEmpty(result)) {
                        try {
                            JSONObject resultObject = new JSONObject(result);
                            int code = resultObject.getInt("code");
                            if (0 == code) {
                                JSONObject data = resultObject.optJSONObject("data");
                                DeviceMsgData deviceMsgData = new DeviceMsgData();
                                if (data != null) {
                                    deviceMsgData.hasNext = data.optBoolean("hasNext");
                                    JSONArray msgs = data.optJSONArray("msgs");
                                    if (msgs != null) {
                                        for (int i = 0; i < msgs.length(); i++) {
                                            IOTDeviceMessage deviceMessage = new IOTDeviceMessage();
                                            JSONObject msg = msgs.optJSONObject(i);
                                            deviceMessage.id = msg.optString("id");
                                            deviceMessage.ts = msg.optLong("ts");
                                            deviceMessage.type = msg.optString("type");
                                            deviceMessage.url = msg.optString("url");
                                            deviceMessage.did = msg.optString("did");
                                            deviceMessage.cid = msg.optString("cid");
                                            deviceMessage.appLogicId = msg.optString("UILogicId");
                                            deviceMessage.name = msg.optString("name");
                                            deviceMessage.icon = msg.optString("icon");
                                            deviceMessage.eventTypeId = msg.optString("eventTypeId");
                                            deviceMessage.title = msg.optString("title");
                                            deviceMessage.body = msg.optString("body");
                                            deviceMessage.read = msg.optBoolean("read");
                                            deviceMsgData.deviceMessages.add(deviceMessage);
                                        }
                                    }
                                }
                                responseListener.onResult(deviceMsgData);
                            } else {
                                responseListener.onErr(code, null);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            responseListener.onErr(ErrCode.resultDataErr, e.getMessage());
                        }
                    } else {
                        responseListener.onErr(ErrCode.comErr, null);
                    }
                }

                @Override
                public void onFail(int err, String msg) {
                    responseListener.onErr(err, null);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void MsgRead(String id, final EcoRobotResponseListener responseListener) {
        JSONObject param = new JSONObject();
        try {
            param.put("auth", DataParseUtil.getAuth(context));
            param.put("id", id);
            // Marks one message as read; success carries no data, and a non-zero code becomes the
            // error code.
            NetRequestUtil.getInstance(context).addCommJSONRequest(Request.Method.POST, DataParseUtil.getNengUrl(context) + "/message/read", param, 30 * 1000, 0, "", new IOTCommonListener<String>() {
                @Override
                public void onSuccess(String result) {
                    if (!TextUtils.isEmpty(result)) {
                        try {
                            JSONObject resultObject = new JSONObject(result);
                            int code = resultObject.getInt("code");
                            if (0 == code) {
                                responseListener.onResult("");
                            } else {
                                responseListener.onErr(code, null);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            responseListener.onErr(ErrCode.resultDataErr, e.getMessage());
                        }
                    } else {
                        responseListener.onErr(ErrCode.comErr, null);
                    }
                }

                @Override
                public void onFail(int err, String msg) {
                    responseListener.onErr(err, null);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void MsgDelete(String id, boolean isEmpty, final EcoRobotResponseListener responseListener) {
        JSONObject param = new JSONObject();
        try {
            param.put("auth", DataParseUtil.getAuth(context));
            param.put("id", id);
            // The empty flag is sent with the id; the server decides what it means.
            param.put("empty", isEmpty);
            NetRequestUtil.getInstance(context).addCommJSONRequest(Request.Method.POST, DataParseUtil.getNengUrl(context) + "/message/delete", param, 30 * 1000, 0, "", new IOTCommonListener<String>() {
                @Override
                public void onSuccess(String result) {
                    if (!TextUtils.isEmpty(result)) {
                        try {
                            JSONObject resultObject = new JSONObject(result);
                            int code = resultObject.getInt("code");
                            if (0 == code) {
                                responseListener.onResult("");
                            } else {
                                responseListener.onErr(code, null);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            responseListener.onErr(ErrCode.resultDataErr, e.getMessage());
                        }
                    } else {
                        responseListener.onErr(ErrCode.comErr, null);
                    }
                }

                @Override
                public void onFail(int err, String msg) {
                    responseListener.onErr(err, null);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    public void MsgHasUnreadMsg(int count, final EcoRobotResponseListener<Boolean> responseListener) {
        JSONObject param = new JSONObject();
        try {
            param.put("auth", DataParseUtil.getAuth(context));
            param.put("count", count);
            NetRequestUtil.getInstance(context).addCommJSONRequest(Request.Method.POST, DataParseUtil.getNengUrl(context) + "/message/hasUnreadMsg", param, 30 * 1000, 0, "", new IOTCommonListener<String>() {
                @Override
                public void onSuccess(String result) {
                    if (!TextUtils.isEmpty(result)) {
                        try {
                            JSONObject resultObject = new JSONObject(result);
                            int code = resultObject.getInt("code");
                            if (0 == code) {
                                JSONObject dataObj = resultObject.optJSONObject("data");
                                // A missing data object reads as no unread messages.
                                responseListener.onResult(dataObj == null ? false : dataObj.optBoolean("hasUnRead"));
                            } else {
                                responseListener.onErr(code, null);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            responseListener.onErr(ErrCode.resultDataErr, e.getMessage());
                        }
                    } else {
                        responseListener.onErr(ErrCode.comErr, null);
                    }
                }

                @Override
                public void onFail(int err, String msg) {
                    responseListener.onErr(err, null);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Renames a device for the current user, and success carries no data.
     */
    public void SetDeviceNick(String did, String classid, String newNick, final EcoRobotResponseListener<Object> responseListener) {
        JSONObject param = new JSONObject();
        try {
            param.put("todo", "SetDeviceNick");
            param.put("userid", ParamKey.getParam(context, ParamKey.USERIDKEY));
            param.put("did", did);
            param.put("class", classid);
            param.put("nick", newNick);
            param.put("auth", GetAuth());
            NetRequestUtil.getInstance(context).addJSONRequest(
                    Request.Method.POST,
                    DataParseUtil.getUsersUrl(context),
                    param,
                    new IOTCommonListener<String>() {

                        @Override
                        public void onFail(int err, String msg) {
                            responseListener.onErr(err, msg);
                        }

                        @Override
                        public void onSuccess(String result) {
                            responseListener.onResult("");
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
            responseListener.onErr(ErrCode.comErr, e.getMessage());
        }
    }

    public void AddOneDevice(final IOTDeviceInfo deviceInfo, boolean force, final EcoRobotResponseListener<Object> responseListener) {
        JSONObject param = new JSONObject();
        try {
            param.put("todo", "AddOneDevice");
            param.put("userid", ParamKey.getParam(context, ParamKey.USERIDKEY));
            param.put("did", deviceInfo.sn);
            // A known device type replaces deviceInfo.mid with its class before sending, so the
            // caller's object changes too. The request uses a 5000 ms timeout.
            if (deviceInfo.iotDeviceType != null) {
                deviceInfo.mid = deviceInfo.iotDeviceType.getCls();
            }
            param.put("class", deviceInfo.mid);
            param.put("nick", deviceInfo.nickName);
            param.put("force", force);
            param.put("auth", GetAuth());
            NetRequestUtil.getInstance(context).addJSONRequest(
                    Request.Method.POST,
                    DataParseUtil.getUsersUrl(context),
                    param,
                    5000,
                    1,
                    "",
                    new IOTCommonListener<String>() {

                        @Override
                        public void onFail(int err, String msg) {
                            responseListener.onErr(err, msg);
                        }

                        @Override
                        public void onSuccess(String result) {
                            responseListener.onResult("");
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
            responseListener.onErr(ErrCode.comErr, e.getMessage());
        }
    }

    /**
     * Looks up the SN in the cached list. Living devices are unbound through AliSdkApiHelper; all
     * others, including SNs not in the cache, go to the users service.
     */
    public void DeleteOneDevice(String sn, String classid, String realm, final EcoRobotResponseListener<Object> responseListener) {
        IOTDeviceInfo delDevInfo = null;
        List<IOTDeviceInfo> deviceInfos = GetCachedDevices();
        if (null != deviceInfos && deviceInfos.size() > 0) {
            for (IOTDeviceInfo iotDeviceInfo : deviceInfos) {
                if (iotDeviceInfo.sn.equals(sn)) {
                    delDevInfo = iotDeviceInfo;
                    break;
                }
            }
        }
        if (null != delDevInfo && delDevInfo.vendor == Vendor.living) {
            AliSdkApiHelper.getInstance().unBindDevice(delDevInfo, responseListener);
        } else {
            JSONObject param = new JSONObject();
            try {
                param.put("todo", "DeleteOneDevice");
                param.put("userid", ParamKey.getParam(context, ParamKey.USERIDKEY));
                param.put("did", sn);
                param.put("class", classid);
                // An empty realm is sent as 'atom'.
                if (TextUtils.isEmpty(realm)) {
                    realm = "atom";
                }
                param.put("resource", realm);
                param.put("auth", GetAuth());
                NetRequestUtil.getInstance(context).addJSONRequest(
                        Request.Method.POST,
                        DataParseUtil.getUsersUrl(context),
                        param,
                        new IOTCommonListener<String>() {

                            @Override
                            public void onFail(int err, String msg) {
                                responseListener.onErr(err, msg);
                            }

                            @Override
                            public void onSuccess(String result) {
                                responseListener.onResult("");
                            }
                        });
            } catch (JSONException e) {
                e.printStackTrace();
                responseListener.onErr(ErrCode.comErr, e.getMessage());
            }
        }
    }

    public void NotifySetLanguage(IOTLanguage iotLanguage, final EcoRobotResponseListener<Object> responseListener) {
        // Rebinding notifications with the new language is how the language change reaches the
        // notification service.
        bindNotify(iotLanguage, new IOTCommonListener<String>() {
            @Override
            public void onSuccess(String result) {
                if (responseListener != null) {
                    responseListener.onResult("");
                }
            }

            @Override
            public void onFail(int err, String msg) {
                if (responseListener != null) {
                    responseListener.onErr(err, msg);
                }
            }
        });
    }

    private void bindNotify(IOTLanguage iotLanguage, final IOTCommonListener<String> iotCommonListener) {
        String lang = (iotLanguage != null ? iotLanguage.getValue() : "");
        // Time zone offset in whole hours, including daylight saving
        Calendar cal = Calendar.getInstance(Locale.getDefault());
        // For example, UTC+8 gives 28800000 ms, so hour is 8 and tz is '+8'. UTC-5 gives '-5',
        // UTC+5:30 truncates to '+5', and UTC gives '0'.
        int zoneOffset = cal.get(Calendar.ZONE_OFFSET);
        int dstOffset = cal.get(Calendar.DST_OFFSET);
        int hour = ((zoneOffset + dstOffset) / 1000 / 60 / 60);

        JSONObject object = new JSONObject();
        try {
            object.put("td", "Bind");
            object.put("app", "ecorobot");
            object.put("user", ParamKey.getParam(context, ParamKey.USERIDKEY) + "@ecouser.net");
            object.put("resource", ParamKey.getParam(context, ParamKey.RESOURCEKEY));
            object.put("auth", GetAuth());
            object.put("dt", "Android");
            object.put("lang", lang);
            object.put("tz", hour > 0 ? "+" + hour : (hour + ""));
            NetRequestUtil.getInstance(context).addJSONRequest(
                    Request.Method.POST,
                    DataParseUtil.getNeUrl(context),
                    object,
                    iotCommonListener);
        } catch (JSONException e) {
            e.printStackTrace();
            iotCommonListener.onFail(ErrCode.comErr, e.getMessage());
        }
    }

    /**
     * The log listener registered under key on the client, if the client exists yet.
     */
    public static SdkLogListener GetCreatedSdkLogListener(String key) {
        return iotClient == null ? null : iotClient.GetSdkLogListener(key);
    }

    public SdkLogListener GetSdkLogListener(String key) {
        return sdkLogListenerMap.get(key);
    }

    /**
     * One listener per key; registering the same key again replaces the listener.
     */
    private Map<String, SdkLogListener> sdkLogListenerMap = new HashMap<String, SdkLogListener>();

    public void RegistSdkLogListener(String key, SdkLogListener sdkLogListener) {
        sdkLogListenerMap.put(key, sdkLogListener);
    }

    public void initClient(ClientConfig config) {
        // A null config is ignored, and a config with a null iotlb throws from setLB.
        if (config != null) {
            setLB(config.iotlb);
        }
    }

    public void AcceptDeviceShare(boolean accept, String to, String sn, IOTDeviceType iotDeviceType, EcoRobotResponseListener<Object> responseListener) {
        // A null type throws rather than reporting through the listener.
        if (iotDeviceType == null) {
            throw new RuntimeException("iotDeviceType is null");
        }
        AcceptDeviceShare(accept, to, sn, iotDeviceType.getCls(), responseListener);
    }

    /**
     * Accepting first adds the device with force=true and notifies the sharer only after that
     * succeeds. Rejecting notifies and reports success at once. The notify request's own outcome
     * is not reported.
     */
    public void AcceptDeviceShare(final boolean accept, final String userId, final String sn, final String mid, final EcoRobotResponseListener<Object> responseListener) {
        if (responseListener == null) {
            return;
        }
        if (accept) {
            if (TextUtils.isEmpty(sn) || TextUtils.isEmpty(mid)) {
                responseListener.onErr(ErrCode.comErr, "sn or iotDeviceType is null");
                return;
            }
            UpdateOrAddDeviceToCloud(sn, mid, null, new EcoRobotResponseListener<Object>() {
                @Override
                public void onResult(Object result) {
                    sendNotifyToSharer(accept, userId, sn, mid);
                    responseListener.onResult("");
                }

                @Override
                public void onErr(int errCode, String errMsg) {
                    responseListener.onErr(errCode, errMsg);
                }
            });
        } else {
            sendNotifyToSharer(accept, userId, sn, mid);
            responseListener.onResult("");
        }
    }

    private void sendNotifyToSharer(boolean accept, String to, String sn, IOTDeviceType iotDeviceType) {
        if (iotDeviceType == null) {
            throw new RuntimeException("iotDeviceType is null");
        }
        sendNotifyToSharer(accept, to, sn, iotDeviceType.getCls());
    }

    /**
     * The suffix is stripped and then added again, so 'u1' and 'u1' with the suffix give the same
     * address. The payload names the robot by SN and realm, building the realm from mid when the
     * class is unknown.
     */
    private void sendNotifyToSharer(boolean accept, String to, String sn, String mid) {
        JSONObject object = new JSONObject();
        try {
            object.put("td", "Notify");
            object.put("app", "EcoRobot");
            object.put("f", ParamKey.getParam(context, ParamKey.USERIDKEY) + "@" + IotService.realm);
            object.put("to", to.replace("@ecouser.net", "") + "@ecouser.net");
            object.put("auth", GetAuth());
            object.put("c", IOTNotifyType.SHARE.getValue());
            object.put("tt", accept ? "share_device_accept" : "share_device_reject");

            JSONObject p = new JSONObject();
            p.put("SN", sn);
            IOTDeviceType iotDeviceType = IOTDeviceType.getEnumFromCls(mid);
            if (iotDeviceType != null) {
                p.put("RobotRealm", iotDeviceType.getRealm());
            } else {
                p.put("RobotRealm", mid + ".ecorobot.net");
            }
            p.put("shareTo", to);
            object.put("p", p);

            NetRequestUtil.getInstance(context).addJSONRequest(
                    Request.Method.POST,
                    DataParseUtil.getNeUrl(context),
                    object,
                    new IOTCommonListener<String>() {

                        @Override
                        public void onFail(int err, String msg) {

                        }

                        @Override
                        public void onSuccess(String result) {

                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Drops a device from routing; IQs and MQTT messages for that key then reach only the app
     * listener.
     */
    protected void unRegOnReceiveMsg(String deviceKey) {
        if (devicesMap != null) {
            if (devicesMap.containsKey(deviceKey)) {
                devicesMap.remove(deviceKey);
            }
        }
    }

    /**
     * Allows one device object per key: an existing object is destroyed and replaced before
     * registering. The dispatchers are then reinstalled so its messages are routed.
     */
    protected void OnRecevieRmsg(String deviceKey, final IIOTDevice iotDevice) {
        if (devicesMap != null) {
            if (devicesMap.containsKey(deviceKey)) {
                if (null != devicesMap.get(deviceKey)) {
                    devicesMap.get(deviceKey).Destroy();
                    devicesMap.remove(deviceKey);
                }
                Log.w(tag, "同一个设备只能创建一个,使用完请调用Destroy!!!");
            }
            devicesMap.put(deviceKey, iotDevice);
        }
        SetNoSdkDeviceIqListener(null);
    }

    public void UpdateOrAddDeviceToCloud(final String sn, final IOTDeviceType iotDeviceType, final String newNick, final EcoRobotResponseListener<Object> responseListener) {
        if (responseListener == null) {
            return;
        }
        // Null listener returns silently; a blank sn or null type reports comErr.
        if (TextUtils.isEmpty(sn) || iotDeviceType == null) {
            responseListener.onErr(ErrCode.comErr, "sn or iotDeviceType is null");
            return;
        }
        UpdateOrAddDeviceToCloud(sn, iotDeviceType.getCls(), newNick, responseListener);
    }

    public void UpdateOrAddDeviceToCloud(final String sn, final String mid, final String newNick, final EcoRobotResponseListener<Object> responseListener) {
        // Sends AddOneDevice with force set, using the enum from mid when it is known.
        IOTDeviceInfo deviceInfo = new IOTDeviceInfo();
        deviceInfo.sn = sn;
        deviceInfo.iotDeviceType = IOTDeviceType.getEnumFromCls(mid);
        deviceInfo.mid = mid;
        deviceInfo.nickName = newNick;
        AddOneDevice(deviceInfo, true, responseListener);
    }

    /**
     * Posts req.param, which must be JSON text, to https plus the portal host plus the path,
     * adding auth when needAuth is set; a timeout of 0 becomes 15000 ms. A null listener sends
     * nothing, and bad JSON reports jsonDataErr.
     */
    public void SendNetRequest(NetRequest req, IOTCommonListener<String> iotCommonListener) {
        if (iotCommonListener == null) {
            return;
        }
        try {
            JSONObject param = new JSONObject(req.param);
            if (req.needAuth) {
                param.put("auth", GetAuth());
            }
            GetNetRequestUtil().addCommJSONRequest(Request.Method.POST, "https://" + GetHost(HostType.PORTAL) + req.path, param, req.timeout == 0 ? 15000 : req.timeout, 0, "", new IOTCommonListener<String>() {
                @Override
                public void onFail(int err, String msg) {
                    iotCommonListener.onFail(err, msg);
                }

                @Override
                public void onSuccess(String result) {
                    iotCommonListener.onSuccess(result);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
            iotCommonListener.onFail(ErrCode.jsonDataErr, e.getMessage());
        }
    }

    public NetRequestUtil GetNetRequestUtil() {
        // Null until getInstance creates it.
        return netRequestUtil;
    }

    public String GetHost(HostType hostType) {
        // Both branches return the portal URL, so every HostType gives the portal URL.
        String portalHost = "0";
        switch (hostType) {
            case PORTAL:
                portalHost = DataParseUtil.getPortalUrl(context);
                break;
            default:
                portalHost = DataParseUtil.getPortalUrl(context);
                break;
        }
        return portalHost;
    }

    public JSONObject GetAuth() {
        // Built fresh from preferences on every call, so it always carries the latest stored
        // login.
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("with", "users");
            jsonObject.put("userid", ParamKey.getParam(context, ParamKey.USERIDKEY));
            jsonObject.put("realm", IotService.realm);
            jsonObject.put("token", ParamKey.getParam(context, ParamKey.USERTOKENKEY));
            jsonObject.put("resource", ParamKey.getParam(context, ParamKey.RESOURCEKEY));
            return jsonObject;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    public List<IOTDeviceInfo> GetCachedDevices() {
        // Returns the shared cached list rather than a copy; it is null until a list or a
        // discovery succeeds.
        return devices;
    }

    private void _GetGlobalDeviceList(final IOTLanguage lang, final IOTLanguage iotLanguage, String appVer, final EcoRobotResponseListener<ArrayList<IOTDeviceInfo>> responseListener) {
        // Cancels earlier list and online-check requests by tag, like _getDeviceList.
        netRequestUtil.cancle(Constants.HTTP_TAG_GetDeviceList);
        netRequestUtil.cancle(Constants.HTTP_TAG_CheckDeviceIsOnLine);
        JSONObject param = new JSONObject();
        try {

            param.put("auth", GetAuth());
            param.put("todo", "GetGlobalDeviceList");
            param.put("userid", ParamKey.getParam(context, ParamKey.USERIDKEY));
            param.put("lang", lang != null ? lang.getValue() : "");
            param.put("defaultLang", iotLanguage != null ? iotLanguage.getValue() : "");
            param.put("platform", "Android");
            param.put("appVer", appVer);
            param.put("channel", SharedConfiger.getString(context, ParamKey.channel));
            param.put("vendor", SharedConfiger.getString(context, ParamKey.vendor));

            boolean isAliLiving = AliSdkApiHelper.getInstance().aliIsLogin();
            param.put("aliliving", isAliLiving);
            netRequestUtil.addJSONRequest(
                    Request.Method.POST,
                    "https://" + DataParseUtil.getPortalUrl(context) + "/api/appsvr/app.do",
                    param,
                    15 * 1000,
                    0,
                    Constants.HTTP_TAG_GetDeviceList,
                    new IOTCommonListener<String>() {
                        @Override
                        public void onFail(int err, String msg) {
                            // Error 2014 schedules the debounced auth failure, as 1004 does for
                            // the plain list.
                            if (err == 2014) {
                                handler.sendEmptyMessageDelayed(5, 5000);
                            }

                            responseListener.onErr(err, null);
                        }

                        @Override
                        public void onSuccess(String result) {
                            checkXmppServerIsOnline();
                            if (!TextUtils.isEmpty(result)) {
                                try {
                                    JSONObject resultObject = new JSONObject(result);
                                    JSONArray deviceArray = resultObject.optJSONArray("devices");
                                    ArrayList<IOTDeviceInfo> deviceInfos = new ArrayList<IOTDeviceInfo>();
                                    devices = new ArrayList<IOTDeviceInfo>();
                                    if (null != deviceArray && deviceArray.length() > 0) {
                                        Gson updateInfoGson = new Gson();
                                        for (int i = 0; i < deviceArray.length(); i++) {
                                            JSONObject device = deviceArray.optJSONObject(i);
                                            IOTDeviceInfo deviceInfo = new IOTDeviceInfo();
                                            deviceInfo.sn = device.optString("did");
                                            deviceInfo.name = device.optString("name");
                                            // mid is assigned inside the call, so it holds the raw
                                            // class even when no enum matches.
                                            deviceInfo.iotDeviceType = IOTDeviceType.getEnumFromCls(deviceInfo.mid = device.optString("class"));
                                            deviceInfo.resource = device.optString("resource");
                                            if (!device.isNull("nick")) {
                                                deviceInfo.nickName = device.optString("nick");
                                            }
                                            deviceInfo.vendor = Vendor.getEnum(device.optString("company"));
                                            deviceInfo.sharedFrom = device.optString("sharedFrom");
                                            deviceInfo.appLogicId = device.optString("UILogicId");
                                            deviceInfo.deviceName = device.optString("deviceName");
                                            deviceInfo.icon = device.optString("icon");
                                            deviceInfo.ota = device.optBoolean("ota");
                                            String updateInfo = device.optString("updateInfo");
                                            // updateInfo is parsed with Gson from its string form.
                                            deviceInfo.updateInfo = updateInfoGson.fromJson(updateInfo, IOTUpdateInfo.class);
                                            deviceInfo.offmap = device.optBoolean("offmap");
                                            deviceInfo.status = device.optInt("status");
                                            deviceInfos.add(deviceInfo);
                                        }
                                    }
                                    devices.addAll(deviceInfos);
                                    filter(deviceInfos, responseListener);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    responseListener.onErr(ErrCode.resultDataErr, e.getMessage());
                                }
                            } else {
                                responseListener.onErr(ErrCode.comErr, null);
                            }
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // For the global portal, keeps only devices whose class is in the cached IotMap and fills missing product info
    private void filter(ArrayList<IOTDeviceInfo> deviceInfos, final EcoRobotResponseListener<ArrayList<IOTDeviceInfo>> responseListener) {
        // An empty or null input is passed straight back.
        if (deviceInfos == null || deviceInfos.size() == 0) {
            responseListener.onResult(deviceInfos);
            return;
        }
        if (appPortal != null) {
            if (AppPortal.ECO_GLOBAL == appPortal) {
                String mapStr = SharedConfiger.getString(context, "IotMap", "");
                if (!TextUtils.isEmpty(mapStr)) {
                    try {
                        JSONArray map = new JSONArray(mapStr);
                        if (map.length() > 0) {
                            Map<String, JSONObject> infos = new HashMap<>();
                            for (int i = 0; i < map.length(); i++) {
                                JSONObject object = map.getJSONObject(i);
                                if (object != null && object.has("classid")) {
                                    infos.put(object.getString("classid"), object);
                                }
                            }
                            ArrayList<IOTDeviceInfo> deviceInfoArrayList = new ArrayList<>();

                            JSONArray array = new JSONArray();
                            List<String> zw = new ArrayList<>();
                            for (IOTDeviceInfo deviceInfo : deviceInfos) {
                                String classid = deviceInfo.mid;
                                // Devices whose class is missing from the IotMap are dropped. For
                                // example, classes A, A and B with only A mapped return the two A
                                // devices and write IotMap_has as the single A entry.
                                if (infos.containsKey(classid)) {
                                    JSONObject obj = infos.get(classid);
                                    JSONObject product = obj.getJSONObject("product");
                                    if (product == null) {
                                        return;
                                    }
                                    // Only empty fields are filled from the product. ota can be
                                    // raised from false to the product's value but is not lowered.
                                    if (TextUtils.isEmpty(deviceInfo.icon)) {
                                        if (!product.isNull("iconUrl")) {
                                            deviceInfo.icon = product.optString("iconUrl");
                                        } else {
                                            deviceInfo.icon = DataParseUtil.getPimUrl(context) + "/file/get/" + product.optString("icon");
                                        }
                                    }
                                    if (TextUtils.isEmpty(deviceInfo.deviceName)) {
                                        deviceInfo.deviceName = product.optString("name");
                                    }
                                    if (!deviceInfo.ota) {
                                        deviceInfo.ota = product.optBoolean("ota");
                                    }
                                    if (TextUtils.isEmpty(deviceInfo.appLogicId)) {
                                        deviceInfo.appLogicId = product.optString("UILogicId");
                                    }
                                    deviceInfoArrayList.add(deviceInfo);
                                    // Keeps IotMap_has free of duplicate classes, since
                                    // GetProductList lists each entry in it.
                                    if (!zw.contains(classid)) {
                                        zw.add(classid);
                                        array.put(array.length(), infos.get(classid));
                                    }
                                }
                            }
                            SharedConfiger.saveString(context, "IotMap_has", array.toString());
                            responseListener.onResult(deviceInfoArrayList);
                        } else {
                            responseListener.onResult(deviceInfos);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // A malformed cached map returns the unfiltered list.
                        responseListener.onResult(deviceInfos);
                    }
                } else {
                    responseListener.onResult(deviceInfos);
                }
            } else {
                responseListener.onResult(deviceInfos);
            }
        } else {
            responseListener.onResult(deviceInfos);
        }
    }
}
