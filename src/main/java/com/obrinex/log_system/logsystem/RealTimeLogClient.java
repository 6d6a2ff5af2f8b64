/*
 * Sends log and crash messages live over an OkHttp WebSocket. The single instance, created through
 * the two-argument getInstance, resolves device and user fields, registers a broadcast receiver
 * and opens the socket. onOpen sends a login message. The connected flag tracks the current socket
 * and is cleared only by that socket's own close or failure events. The receiver reconnects when
 * the network returns and sends login again after a login broadcast. sendMessage builds every
 * outgoing JSON message.
 */
package com.obrinex.log_system.logsystem;

import com.obrinex.configuration.HostSettings;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.TextUtils;

import com.obrinex.configuration.AppCredentials;
import com.obrinex.configuration.UserSession;
import com.obrinex.utils.KeyboardUtils;
import com.obrinex.utils.PreferenceUtils;
import com.obrinex.utils.log.Logger;

import java.util.HashMap;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import org.json.JSONException;
import org.json.JSONObject;

public final class RealTimeLogClient {
    /**
     * Written from OkHttp callback threads and read by the broadcast receiver on the main thread,
     * so it is volatile.
     */
    private volatile boolean connected;
    private String appBuildVersion;
    private String appVersion;
    private String userName;
    private String uuid;
    private static volatile RealTimeLogClient instance;
    private static final String TAG = "EcoRealTimeLog";
    private static final String WS_URL = HostSettings.get(HostSettings.LOG_SOCKET);
    private static final String TYPE_LOGIN = "login";
    private static final String TYPE_LOG = "log";
    private static final String TYPE_CRASH = "crash";
    private static final String LOGIN_ACTION = "ACTION_USER_LOGIN";
    private volatile WebSocket webSocket;
    private final OkHttpClient client = new OkHttpClient();

    private RealTimeLogClient(Context context, String buildVersion) {
        Context applicationContext = context.getApplicationContext();
        uuid = KeyboardUtils.getDeviceId(applicationContext);
        appVersion = KeyboardUtils.getAppVersion(applicationContext);
        // Example: buildVersion "X" with app version "1.2" gives "X_1.2".
        appBuildVersion = buildVersion + "_" + appVersion;
        // The userName field is still null at this point, so resolveUserName skips its first
        // check.
        userName = resolveUserName(context);
        registerNetworkReceiver(applicationContext);
        connect();
    }

    /**
     * Returns null until the two-argument getInstance has run once.
     */
    public static RealTimeLogClient getInstance() {
        return instance;
    }

    private void sendLogin() {
        Logger.debug(TAG, " webSocket connected, try to login ...... ");
        sendMessage(webSocket, TYPE_LOGIN, null);
    }

    /**
     * Expects "detail,reason". For example, "NPE in Foo,null ref" gives detail "NPE in Foo" and
     * reason "null ref". Text after a second comma is dropped. Text without a comma makes split[1]
     * throw ArrayIndexOutOfBoundsException.
     */
    public void reportCrash(String info) {
        Map<String, Object> param = new HashMap<>();
        String[] split = info.split(",");
        param.put("detail", split[0]);
        param.put("reason", split[1]);
        sendMessage(webSocket, TYPE_CRASH, param);
    }

    /**
     * The context and version passed on the first call are used. Later arguments are ignored.
     */
    public static RealTimeLogClient getInstance(Context context, String appChannelID) {
        if (instance == null) {
            synchronized (RealTimeLogClient.class) {
                if (instance == null) {
                    instance = new RealTimeLogClient(context, appChannelID);
                }
            }
        }
        return instance;
    }

    private void registerNetworkReceiver(Context context) {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction(LOGIN_ACTION);
        context.registerReceiver(new NetworkReceiver(), filter);
    }

    /**
     * Sets the Origin header to the socket URL itself. Any existing socket is cancelled before the
     * new one replaces it.
     */
    private void connect() {
        Request.Builder builder = new Request.Builder();
        Request request = builder.url(WS_URL)
                .header("Origin", WS_URL).build();
        if (webSocket != null) webSocket.cancel();
        webSocket = client.newWebSocket(request, new WebSocketListener() {
            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                connected = true;
                sendLogin();
            }

            @Override
            public void onMessage(WebSocket webSocket, String text) {
            }

            @Override
            public void onClosing(WebSocket webSocket, int code, String reason) {
                Logger.debug(TAG, " web socket onClosing " + reason);
            }

            @Override
            public void onClosed(WebSocket webSocket, int code, String reason) {
                Logger.debug(TAG, " web socket onClosed " + reason);
                // Only events from the current socket clear the flag. This stops a cancelled
                // predecessor that reports late from marking a fresh connection as down.
                if (webSocket == RealTimeLogClient.this.webSocket) connected = false;
            }

            @Override
            public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                Logger.debug(TAG, " web socket onFailure == " + t.getMessage());
                if (webSocket == RealTimeLogClient.this.webSocket) connected = false;
            }
        });
    }

    /**
     * All types add action, uuid, appBuildVersion, userid and the device and app fields. Login
     * also adds userName. Log and crash nest the caller's entries under body.data. Example:
     * log("hi") sends {"action":"log","body":{"data":{"log":"hi","color":"black"}},"uuid":...}.
     * Only JSONException is caught.
     */
    private void sendMessage(WebSocket webSocket, String type, Map<String, Object> extraInfo) {
        try {
            Map<String, Object> map = new HashMap<>();
            map.put("action", type);
            String key;
            switch (type) {
                case TYPE_LOG:
                case TYPE_CRASH:
                    key = "body";
                    JSONObject params = new JSONObject();
                    if (extraInfo != null && extraInfo.size() > 0) {
                        for (Map.Entry<String, Object> entry : extraInfo.entrySet())
                            params.put(entry.getKey().toString(), entry.getValue());
                    }
                    // Added after the caller's entries, so it replaces any "color" key they
                    // supplied.
                    params.put("color", "black");
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("data", params);
                    map.put(key, jsonObject);
                    break;
                case TYPE_LOGIN:
                    map.put("userName", userName);
            }
            map.put("uuid", uuid);
            map.put("appBuildVersion", appBuildVersion);
            key = "userid";
            map.put(key, UserSession.userId);
            key = "phoneName";
            map.put(key, Build.BRAND);
            key = "os";
            map.put(key, "Android");
            key = "currentModel";
            map.put(key, Build.MODEL);
            key = "systemVersion";
            map.put(key, Build.VERSION.RELEASE);
            key = "language";
            map.put(key, AppCredentials.appSecret);
            key = "appVersion";
            map.put(key, appVersion);
            key = "country";
            map.put(key, AppCredentials.appKey);
            JSONObject message = new JSONObject(map);
            webSocket.send(message.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Checks in order: the existing field, UserSession.loginName, the stored "loginName"
     * preference, and finally the literal "USER_NOT_LOGIN".
     */
    private String resolveUserName(Context context) {
        if (!TextUtils.isEmpty(userName)) return userName;
        if (!TextUtils.isEmpty(UserSession.loginName))
            return UserSession.loginName;
        String ecoName = PreferenceUtils.getString(context, "loginName");
        if (!TextUtils.isEmpty(ecoName))
            return ecoName;
        return "USER_NOT_LOGIN";
    }

    /**
     * The two log overloads are synchronized on this instance. reportCrash and sendLogin are not.
     */
    public synchronized void log(Map<String, Object> info) {
        sendMessage(webSocket, TYPE_LOG, info);
    }

    public synchronized void log(String info) {
        Map<String, Object> param = new HashMap<>();
        param.put("log", info);
        log(param);
    }

    class NetworkReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            String action = intent.getAction();
            switch (action) {
                case ConnectivityManager.CONNECTIVITY_ACTION: {
                    ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                    if (manager == null) return;
                    NetworkInfo networkInfo = manager.getActiveNetworkInfo();
                    // Reconnects only when the active network is connected and the flag is false,
                    // so repeated broadcasts while the socket is open do nothing.
                    if (networkInfo != null && networkInfo.isConnected()) {
                        Logger.debug(TAG, " network connected , try to reconnect , previous status : " + connected);
                        if (!connected)
                            connect();
                    }
                    break;
                }
                // Takes the name straight from UserSession.loginName, without resolveUserName's
                // fallbacks. An open socket logs in again right away. Otherwise connect runs, and
                // its onOpen sends the login.
                case LOGIN_ACTION: {
                    userName = UserSession.loginName;
                    if (connected)
                        sendLogin();
                    else connect();
                    break;
                }
            }
        }
    }
}
