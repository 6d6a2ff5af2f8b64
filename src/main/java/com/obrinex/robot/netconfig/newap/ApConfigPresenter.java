/*
 * Runs the hotspot-based Wi-Fi setup of a robot. It talks to the cloud portal and to the device's
 * own hotspot address, and reports every outcome to an ApConfigView. It is one process-wide
 * instance, and init must supply the context, activity and view before any other call.
 * preSmartConfig stores the sc and sck2 values that setApConfig and pollSmartConfigResult send
 * later; until it succeeds, both send empty strings. getWifiList, setApConfig and
 * pollSmartConfigResult each keep a static start time, set only on a first try, and give up
 * through the view once their window has passed. Their other failures hand control back to the
 * activity through scheduleStepOne, scheduleStepTwo or scheduleStepThree. bindWifiNetwork and
 * restoreDefaultNetwork switch the process between a Wi-Fi network and the system default, and
 * startSmartConfig/stopSmartConfig drive the same setup through the IOT client SDK instead.
 */
package com.obrinex.robot.netconfig.newap;

import android.annotation.TargetApi;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.obrinex.configuration.HostSettings;
import com.obrinex.robot.analytics.RobotEventReporter;
import com.obrinex.robot.netconfig.diag.DeebotLogCollector;
import com.obrinex.robot.netconfig.entry.ScanWifiInfo;
import com.obrinex.robot.util.Logger;
import com.elnolor.lib_iot_client.HostType;
import com.elnolor.lib_iot_client.IOTClient;
import com.elnolor.lib_iot_client.IOTDeviceType;
import com.elnolor.lib_iot_client.SmartConfigListener;
import com.elnolor.lib_iot_client.SmartConfigerCtx;
import com.elnolor.lib_iot_client.WifiConfigStep;
import com.elnolor.lib_iot_client.WifiConfigType;
import com.elnolor.lib_iot_client.interfaces_private.IOTCommonListener;
import com.elnolor.lib_iot_client.smartconfigv2.wificonnecter.ConnectWifiManager;
import com.elnolor.lib_iot_client.util.ErrCode;
import com.elnolor.lib_iot_client.util.NetRequestUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class ApConfigPresenter {

    private static final String LOG_TAG = "apConfig";
    /**
     * 获取热点列表超时时间
     */
    private static long WIFI_LIST_TIMEOUT = 15 * 1000;
    /**
     * Static so that it survives between retry calls; only a call with isFirstTry true resets it,
     * so the 15 s window counts from the first attempt and not from the latest retry.
     */
    private static long wifiListStartTime = 0L;
    /**
     * 发送wifi/ pwd 超时时间
     */
    private static long SET_AP_CONFIG_TIMEOUT = 30 * 1000;
    /**
     * Start of the 30 s credential-sending window, reset only when setApConfig is called with
     * isFirstTry true.
     */
    private static long setApConfigStartTime = 0L;

    /**
     * 轮询超时时间
     */
    private static long POLL_TIMEOUT = 90 * 1000;

    /**
     * Start of the 90 s polling window, reset only when pollSmartConfigResult is called with
     * isFirstTry true.
     */
    private static long pollStartTime = 0L;

    /**
     * Volatile so that the unsynchronized first check in getInstance sees a fully constructed
     * object once another thread has published it.
     */
    private static volatile ApConfigPresenter instance = null;
    /**
     * Set by init. Several callbacks use view and activity without a null check, so init has to
     * run before any request is started.
     */
    private ApConfigView view;
    private Context context;
    private NewApMainActivity activity;
    /**
     * Filled by preSmartConfig from the portal's sc field and sent unchanged to the device in
     * setApConfig.
     */
    private String smartConfig = "";
    /**
     * Filled from the portal's sck2 field; setApConfig sends it to the device, and
     * pollSmartConfigResult sends it as sck to the portal.
     */
    private String smartConfigKey2 = "";
    /**
     * Cleared by fetchSmartType and written asynchronously by the log collector callback; it is
     * read once, when the 5 s timer fires.
     */
    private String smartType = "";
    /**
     * The code reported when the 90 s poll window runs out. It starts at 10000 and is overwritten
     * by the most recent failure reason seen during polling, so a timeout reports the last problem
     * observed.
     */
    private int pollErrCode = 10000;

    /**
     * The handle returned by StartSmartConfig; stopSmartConfig needs it to cancel that run.
     */
    private SmartConfigerCtx smartConfigCtx;

    private ApConfigPresenter() {

    }

    /**
     * Double-checked locking: the lock is taken only while no instance exists, and the second
     * check stops two threads that both passed the first check from each creating one.
     */
    public static ApConfigPresenter getInstance() {
        if (instance == null) {
            synchronized (ApConfigPresenter.class) {
                if (instance == null) {
                    instance = new ApConfigPresenter();
                }
            }
        }
        return instance;
    }

    /**
     * Posts td PreWifiConfig0306 and the current auth to the portal's devmanager.do endpoint, and
     * keeps the returned keys for the later device and polling requests.
     */
    public void preSmartConfig() {
        JSONObject jobj = new JSONObject();
        try {
            jobj.put("td", "PreWifiConfig0306");
            jobj.put("auth", IOTClient.getInstance(context).GetAuth());
            NetRequestUtil.getInstance(context).addJSONRequest(1,
                    "https://" + IOTClient.getInstance(context).GetHost(HostType.PORTAL) + "/api/iot/devmanager.do", jobj, new IOTCommonListener<String>() {
                        @Override
                        public void onSuccess(String responseData) {
                            // 读取smartConfig，连接设备需要使用
                            Logger.info(LOG_TAG, "==preSmartConfig==>>" + responseData);
                            JSONObject jobj = null;
                            try {
                                jobj = new JSONObject(responseData);
                                String ret = jobj.optString("ret");
                                // A reply whose ret is anything other than "ok" (case-insensitive)
                                // is dropped silently, so neither onPreConfigSuccess nor
                                // onPreConfigFail fires for it.
                                if (!TextUtils.isEmpty(ret) && "ok".equalsIgnoreCase(ret)) {
                                    // getString throws when sck2 or sc is absent; the catch below
                                    // then skips onPreConfigSuccess. A present but empty value
                                    // leaves the earlier key in place.
                                    if (!TextUtils.isEmpty(jobj.getString("sck2"))) {
                                        smartConfigKey2 = jobj.getString("sck2");
                                    }
                                    if (!TextUtils.isEmpty(jobj.getString("sc"))) {
                                        smartConfig = jobj.getString("sc");
                                    }
                                    // Only reached after both keys have been read, so the view is
                                    // told of success only when the reply carried both fields.
                                    if (view != null) {
                                        view.onPreConfigSuccess();
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFail(int err, String errMsg) {
                            Logger.info(LOG_TAG, "==preSmartConfig==>>" + err);
                            if (view != null) {
                                view.onPreConfigFail(err, errMsg);
                            }

                        }
                    });
        } catch (JSONException e) {
            // A failure to build the request body is only logged; no request is sent and the view
            // hears nothing.
            e.printStackTrace();
        }
    }

    public void startConnectAp() {
        Logger.info(LOG_TAG, "start to try to connect ap wifi");
        RobotEventReporter.sendDefaultEvents().sendEventByName("ROBOT_WIFI_GUIDE_AUTO_CONNECTING_WLAP");
        ConnectWifiManager connectWifiManager = new ConnectWifiManager(context);
        // Tries for 15 000 ms to join a hotspot whose SSID starts with the given prefix. On
        // failure the view is told, which per the log means the user has to join the hotspot by
        // hand.
        connectWifiManager.startConnWifi(15 * 1000, "ELNOLOR_", 12, "", new IOTCommonListener<Object>() {
            @Override
            public void onSuccess(Object obj) {
                Logger.info(LOG_TAG, "连接机器ap热点成功");
                if (view != null) {
                    view.onApConnectSuccess();
                }
            }

            @Override
            public void onFail(int err, String errMsg) {
                Logger.info(LOG_TAG, "连接机器ap热点失败，需手动连接");
                if (view != null) {
                    view.onApConnectFailed();
                }
            }
        });
    }

    public void init(Context context, NewApMainActivity activity, ApConfigView apConfigView) {
        this.context = context;
        this.activity = activity;
        this.view = apConfigView;
    }

    /**
     * Collects the smart type for a serial number within a fixed time, not on completion. After 5
     * s on the main thread, the collector is stopped and the view gets whatever smartType holds at
     * that moment, which is the empty string if no value arrived in time.
     */
    public void fetchSmartType(String sn) {
        Logger.info(LOG_TAG, "start to get deebot info");
        smartType = "";
        DeebotLogCollector.getInstance().startFetch(sn, new DeebotLogCollector.Callback2() {

            @Override
            public void onSmartType(String smartType) {
                Logger.debug(LOG_TAG, "主机配网smartType==>>" + smartType);
                // The parameter shadows the field, so the qualified name is needed to store into
                // the presenter.
                ApConfigPresenter.this.smartType = smartType;
            }

            @Override
            public void onComplete() {

            }
        });
        // The timer is independent of onComplete, which does nothing, so a slow collector is cut
        // off after 5 s.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                DeebotLogCollector.getInstance().stop();
                if (view != null) {
                    view.onSmartTypeReceived(smartType);
                }
            }
        }, 5 * 1000);

    }

    public void pollSmartConfigResult(boolean isFirstTry) {
        Logger.info(LOG_TAG, "==pollSCResult==>>");
        if (isFirstTry) {
            pollStartTime = System.currentTimeMillis();
        }
        // Example: a first try at t = 0 ms and a retry at t = 90 000 ms reach this check with a
        // difference of 90 000, so the view gets pollErrCode and no further request is sent.
        if (System.currentTimeMillis() - pollStartTime >= POLL_TIMEOUT) {
            view.onConfigError(pollErrCode);
            return;
        }
        final JSONObject jobj = new JSONObject();
        try {
            jobj.put("td", "PollSCResult");
            // The portal identifies this setup attempt by the sck2 value obtained in
            // preSmartConfig.
            jobj.put("sck", smartConfigKey2);
            jobj.put("auth", IOTClient.getInstance(context).GetAuth());
            NetRequestUtil.getInstance(context).addCommJSONRequest(1,
                    "https://" + IOTClient.getInstance(context).GetHost(HostType.PORTAL) + "/api/iot/devmanager.do", jobj, 5000,
                    0, "", new IOTCommonListener<String>() {
                        @Override
                        public void onSuccess(String responseData) {
                            Logger.info(LOG_TAG, "==pollSCResult==>>" + responseData);
                            if (!TextUtils.isEmpty(responseData)) {
                                JSONObject jobj = null;
                                try {
                                    jobj = new JSONObject(responseData);
                                    // getString throws when ret is missing, which the catch below
                                    // treats as bad data. On "ok", the type field is passed first
                                    // and the name second, matching onDeviceConfigured(type,
                                    // name).
                                    if ("ok".equals(jobj.getString("ret"))) {
                                        String devName = jobj.optString("name");
                                        String openid = jobj.optString("type");
                                        view.onDeviceConfigured(openid, devName);
                                    } else if ("600".equals(String.valueOf(jobj.get("errno")))) {
                                        activity.scheduleStepThree();
                                        if (!jobj.isNull("subCode")) {
                                            int subCode = jobj.optInt("subCode", -1);
                                            if (subCode == 0) {
                                                pollErrCode = ErrCode.ConfigAnotherRequestArr;
                                            } else if (1 == jobj.optInt("subCode", -1)) {
                                                pollErrCode = ErrCode.ConfigRequestEnd;
                                            }
                                        }
                                    } else {
                                        // Any other errno ends polling at once and hands that
                                        // number to the view.
                                        view.onConfigError(Integer.valueOf(String.valueOf(jobj.get("errno"))));
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    // An unparseable reply is recorded as jsonDataErr and polling
                                    // continues; the code surfaces only if the window later
                                    // expires.
                                    pollErrCode = ErrCode.jsonDataErr;
                                    activity.scheduleStepThree();
                                }
                            } else {
                                // An empty body is retried without changing pollErrCode.
                                activity.scheduleStepThree();
                            }
                        }

                        @Override
                        public void onFail(int err, String errMsg) {
                            Logger.info(LOG_TAG, "==pollSCResult==>>errCode :" + err + ", errMsg :" + errMsg);
                            // Connection and network errors keep their own code, and every other
                            // transport failure is recorded as SmartConfigNetTimeout, so a later
                            // timeout tells the two kinds apart.
                            if (err == ErrCode.NoConnectionError || err == ErrCode.NetworkError) {
                                pollErrCode = err;
                            } else {
                                pollErrCode = ErrCode.SmartConfigNetTimeout;
                            }

                            // Errors 5 and 401 end polling immediately, and the view gets
                            // pollErrCode as set just above rather than err itself. Every other
                            // failure schedules another poll.
                            if (err == 5 || err == 401) {
                                view.onConfigError(pollErrCode);
                            } else {
                                activity.scheduleStepThree();
                            }
                        }
                    });

        } catch (JSONException e) {
            e.printStackTrace();
            activity.scheduleStepThree();
        }


    }

    /**
     * Asks the device at its hotspot address (setting eco.robot.ap.host) for its scan list. Every failure retries
     * through scheduleStepOne until 15 000 ms have passed since the first try.
     */
    public void getWifiList(boolean isFirstTry) {
        if (isFirstTry) {
            wifiListStartTime = System.currentTimeMillis();
        }
        // Example: with the first try at t = 0 ms, a retry at t = 14 999 ms still sends a request,
        // while one at t = 15 000 ms reports a timeout instead.
        if (System.currentTimeMillis() - wifiListStartTime >= WIFI_LIST_TIMEOUT) {
            view.onWifiListTimeout();
            return;
        }
        MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
        Request request = new Request.Builder()
                .url(HostSettings.get(HostSettings.ROBOT_AP_HOST) + "req.do")
                .post(RequestBody.create(mediaType, "{\"td\":\"GetWCInfo\"}"))
                .build();
        // A fresh client with a 5 s connect timeout is built on each call, so one unreachable
        // attempt uses at most part of the 15 s window before the next retry.
        new OkHttpClient.Builder().connectTimeout(5, TimeUnit.SECONDS)
                .build().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                Logger.debug(LOG_TAG, "getWifiList onFailure: " + e.getMessage());
                activity.scheduleStepOne();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Logger.debug(LOG_TAG, response.message() + " " + response.code() + " " + response.isSuccessful());
                // The body can be read only once, so it is kept in msg for both logging and
                // parsing.
                final String msg = response.body().string();

                if (!TextUtils.isEmpty(msg)) {
                    Logger.debug(LOG_TAG, "getWifiList: " + msg);
                    JSONObject jobj = null;
                    try {
                        jobj = new JSONObject(msg);
                        String ret = jobj.optString("ret");
                        String data = jobj.optString("data");
                        // data is itself a JSON string, so it is decoded a second time, by Gson,
                        // into ScanWifiInfo. A missing data field, or ret other than "ok", counts
                        // as a failed attempt.
                        if (!TextUtils.isEmpty(ret) && "ok".equalsIgnoreCase(ret) && !TextUtils.isEmpty(data)) {
                            ScanWifiInfo info = new Gson().fromJson(data, new TypeToken<ScanWifiInfo>() {
                            }.getType());
                            // A reply with no WIFI object, or with an empty scan_result, is
                            // treated like a failure and retried, so the view only ever receives a
                            // non-empty list.
                            if (info.getWIFI() != null && info.getWIFI().getScan_result() != null && info.getWIFI().getScan_result().size() > 0) {
                                // OkHttp delivers the response on a background thread, so the list
                                // is handed to the view on the main looper.
                                new Handler(Looper.getMainLooper()).post(() -> view.onWifiListLoaded(info.getWIFI().getScan_result()));
                            } else {
                                activity.scheduleStepOne();
                            }
                        } else {
                            activity.scheduleStepOne();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        activity.scheduleStepOne();
                    }
                } else {
                    activity.scheduleStepOne();
                    Logger.debug(LOG_TAG, "getWifiList: msg == null");
                }
            }
        });
    }


    /**
     * Binding to null clears any per-process network binding, such as the one set by
     * bindWifiNetwork, so new sockets use the system default network again. Android M and later
     * use the instance method, Lollipop the static one, and older versions do nothing.
     */
    public void restoreDefaultNetwork(Context context) {
        Logger.info(LOG_TAG, "已切回默认的网络");
        final ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            connectivityManager.bindProcessToNetwork(null);
        } else if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            ConnectivityManager.setProcessDefaultNetwork(null);
        }
    }

    public void setApConfig(String ssid, String pwd, boolean isFirstTry) {
        // The password is never written to the log; only its masked form appears.
        Logger.info(LOG_TAG, "==setApConfig==>>ssid ==>>" + ssid + " , password==>>***" + " , sc==>>" + smartConfig + " , sck2==>>" + smartConfigKey2);
        if (isFirstTry) {
            setApConfigStartTime = System.currentTimeMillis();
        }
        // Example: a first try at t = 0 ms followed by a retry at t = 30 000 ms stops here and
        // reports the fixed code 10503 instead of sending again.
        if (System.currentTimeMillis() - setApConfigStartTime >= SET_AP_CONFIG_TIMEOUT) {
            view.onSetApConfigTimeout(10503);
            return;
        }
        OkHttpClient httpClient = new OkHttpClient();
        JSONObject jobj = new JSONObject();
        try {
            // The device receives the chosen SSID as s and the password as p, together with both
            // portal keys from preSmartConfig.
            jobj.put("td", "SetApConfig");
            jobj.put("s", ssid);
            jobj.put("p", pwd);
            jobj.put("sc", smartConfig);
            jobj.put("sck2", smartConfigKey2);
        } catch (JSONException e) {
            e.printStackTrace();
            activity.scheduleStepTwo();
        }
        MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
        String content = jobj.toString();
        Request httpRequest = new Request.Builder()
                .url(HostSettings.get(HostSettings.ROBOT_AP_HOST) + "req.do")
                .post(RequestBody.create(mediaType, content))
                .build();
        // Every failure path below, including a transport error, an empty body, ret other than
        // "ok" and unparseable JSON, leads to scheduleStepTwo; only success reaches the view.
        httpClient.newCall(httpRequest).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Logger.debug(LOG_TAG, "setApConfig onFailure: " + e.getMessage());
                activity.scheduleStepTwo();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Logger.debug(LOG_TAG, response.message() + " " + response.code() + " " + response.isSuccessful());
                final String msg = response.body().string();
                JSONObject jobj = null;
                Logger.debug(LOG_TAG, "setApConfig: " + msg);
                if (TextUtils.isEmpty(msg)) {
                    activity.scheduleStepTwo();
                } else {
                    try {
                        jobj = new JSONObject(msg);

                        if ("ok".equals(jobj.getString("ret"))) {
                            // Posted to the main looper because OkHttp runs this callback on a
                            // background thread.
                            new Handler(Looper.getMainLooper()).post(() -> view.onSendWifiInfoSuccess());
                        } else {
                            activity.scheduleStepTwo();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        activity.scheduleStepTwo();
                    }
                }
            }
        });
    }

    /**
     * 热点配网sdk
     *
     * @param wifiName  wifi账号
     * @param wifiPwd   wifi密码
     * @param smartType smart type
     */
    public void startSmartConfig(String wifiName, String wifiPwd, String smartType) {
        Logger.info(LOG_TAG, "startApConfig =:  wifiName =: " + wifiName + ", password =: ***" + ", smartType =: " + smartType);
        // The returned context is kept so that stopSmartConfig can cancel this run later; the
        // application context is passed in so the SDK does not hold the activity.
        smartConfigCtx = IOTClient.getInstance(context.getApplicationContext()).StartSmartConfig(wifiName, wifiPwd, null, smartType, new SmartConfigListener() {
            @Override
            public void onWIFI_CONFIGING(WifiConfigStep wifiConfigStep) {
                Logger.info(LOG_TAG, "onWIFI_CONFIGING =: " + wifiConfigStep.name() + ", wifiConfigStep =: " + wifiConfigStep.getValue());
                // Of the intermediate steps, WIFI_CONFIG_FAIL is ignored here, and
                // APM_DEVICE_CONFIG_OK is reported as the credentials having reached the device.
                // Every other step, including WIFI_CONFIG_OK, is only logged.
                if (wifiConfigStep != WifiConfigStep.WIFI_CONFIG_OK) {
                    if (wifiConfigStep == WifiConfigStep.WIFI_CONFIG_FAIL) {
                        return;
                    }
                    if (wifiConfigStep == WifiConfigStep.APM_DEVICE_CONFIG_OK) {
                        Logger.debug(LOG_TAG, "发送ssid/password成功==>>");
                        view.onSendWifiInfoSuccess();
                        return;
                    }
                }

            }

            @Override
            public void onWIFI_CONFIG_FAIL(final int errorCode, final String errorMsg, WifiConfigType wifiConfigType,
                                           WifiConfigStep wifiConfigStep, String hid, IOTDeviceType iotDeviceType) {
                Logger.info(LOG_TAG, "onWIFI_CONFIG_failed , errCode=:" + errorCode + ", errMsg:=" + errorMsg);
                view.onConfigError(errorCode);
            }

            @Override
            public void onWIFI_CONFIG_OK(final WifiConfigType wifiConfigType, final String wifiName, final String deviceType) {
                Logger.info(LOG_TAG, "onWIFI_CONFIG_OK , sn=:" + wifiName + ", mid:=" + deviceType);
                // The value the SDK names wifiName is logged as sn and becomes the device name,
                // and deviceType (logged as mid) becomes the type.
                view.onDeviceConfigured(deviceType, wifiName);
            }
        });
    }


    /**
     * Asks the system for a Wi-Fi network with INTERNET capability and, the first time one becomes
     * available, binds the whole process to it so that later sockets use it until
     * restoreDefaultNetwork clears the binding. Below Lollipop it does nothing.
     */
    public void bindWifiNetwork(final Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            final ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkRequest request;

            NetworkRequest.Builder builder = new NetworkRequest.Builder();
            builder.addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
            builder.addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
            request = builder.build();

            final ConnectivityManager.NetworkCallback networkCallback = new ConnectivityManager.NetworkCallback() {
                // The annotation only silences the API-level lint check; the runtime version check
                // below picks the call that exists on the device.
                @TargetApi(Build.VERSION_CODES.M)
                @Override
                public void onAvailable(Network network) {
                    super.onAvailable(network);
                    Logger.info(LOG_TAG, "已切换网络为WIFI通道");
                    // The callback unregisters itself at the first available network, so the
                    // binding happens once per bindWifiNetwork call.
                    connectivityManager.unregisterNetworkCallback(this);//移除监听
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                        connectivityManager.bindProcessToNetwork(network);
                    } else if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                        ConnectivityManager.setProcessDefaultNetwork(network);
                    }
                }
            };
            connectivityManager.registerNetworkCallback(request, networkCallback);
        }
    }

    /**
     * Does nothing unless startSmartConfig has stored a context; the context field must still be
     * set by init.
     */
    public void stopSmartConfig() {
        if (smartConfigCtx != null) {
            IOTClient.getInstance(context.getApplicationContext()).StopSmartConfig(smartConfigCtx);
        }
    }
}
