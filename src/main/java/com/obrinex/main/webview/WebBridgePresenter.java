/*
 * Connects a page in a BridgeWebView to native features through named JavaScript handlers: device
 * info, auth codes, login, page jumps, page-back, share setup and callbacks, and QR scanning.
 * onStart must run after the UrlView's web view exists, since only then are the handlers
 * registered and the user agent and settings changed. The login and jump handlers store the page's
 * callback functions, and the activity answers them later through notifyLoginResult and
 * notifyPageBack when it refreshes. Scan requests go back to the UrlView, which starts the
 * matching activity and delivers its result.
 */
package com.obrinex.main.webview;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;

import app.jump.JumpUtil;

import com.obrinex.base.callback.TaskController;
import com.obrinex.bigdatapoint.network.bean.ShareParam;
import com.obrinex.common_utils.utils.common.IApp;
import com.obrinex.configuration.AppCredentials;
import com.obrinex.configuration.UserSession;
import com.obrinex.econetwork.retrofit.config.APIConfig;
import com.obrinex.econetwork.retrofit.config.NetworkConstants;
import com.obrinex.main.GlobalApplication;
import com.obrinex.route.router.Router;
import com.obrinex.utils.DeviceInfo2;
import com.obrinex.utils.DeviceUtils;
import com.obrinex.utils.LogUtils;
import com.obrinex.utils.TimeZoneUtils;
import com.obrinex.webview.jsbridge.BridgeWebView;
import com.obrinex.webview.jsbridge.CallBackFunction;
import com.obrinex.webview.jsbridge.OnOpenFileListener;
import com.google.gson.Gson;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

class WebBridgePresenter implements TaskController {

    private Context context;
    private UrlView view;
    /**
     * Set by the login handler and cleared once notifyLoginResult has answered, so each login call
     * gets one reply.
     */
    private boolean loginPending;
    private BridgeWebView bridgeWebView;
    private GlobalApplication application;
    /**
     * Last callback from pageJump or pageBack. A newer call replaces it.
     */
    private CallBackFunction pageBackCallback;
    private CallBackFunction loginCallback;
    /**
     * Set by a successful jump or a login call and never cleared in this class, so every later
     * notifyPageBack sends PENDING.
     */
    private boolean resultPending = false;

    /**
     * Request codes shared with the activity so that scan and pick results can be told apart in
     * onActivityResult.
     */
    static final int REQUEST_SCAN = 1000;
    static final int REQUEST_PICK = 1001;
    /**
     * Replies sent to JavaScript callbacks: "0" means a result is pending, "-1" means failure and
     * "1" means success.
     */
    private static final String PENDING = "0";
    private static final String FAILURE = "-1";
    private static final String SUCCESS = "1";

    private static final String TAG = "e0";

    private static final String USER_AGENT_SUFFIX = " elnolorGlobalApp ";

    WebBridgePresenter(Context context, UrlView view) {
        this.context = context;
        // The context must be an Activity whose application is a GlobalApplication, or these casts
        // fail.
        application = (GlobalApplication) ((Activity) context).getApplication();
        this.view = view;
    }

    private void registerShareHandlers(BridgeWebView webView) {
        // The scanned text, or null if scanning is cancelled, is passed straight to the page's
        // callback.
        webView.registerHandler("getQRCode", (data, function) -> view.createFileChooser(REQUEST_SCAN).start(
                function::onCallBack));
    }

    private void registerHandlers(BridgeWebView webView) {
        registerAuthCode(webView);
        registerDeviceInfo(webView);
        registerPageJump(webView);
        registerShareCallback(webView);
        registerLogin(webView);
        registerPageBack(webView);
        registerShareHandlers(webView);
        registerInitShareParam(webView);
    }

    private void registerPageJump(BridgeWebView webView) {
        webView.registerHandler("pageJump", (data, function) -> {
            pageBackCallback = function;
            try {
                JSONObject jsonObject = new JSONObject(data);
                // Example: data that is not JSON throws and returns "-1". A jump that JumpUtil
                // accepts returns "1" and marks a result pending, and one it rejects returns "-1".
                if (JumpUtil.jumpFromJson((Activity)context, jsonObject)) {
                    function.onCallBack(SUCCESS);
                    markLoginPending();
                } else {
                    function.onCallBack(FAILURE);
                }
            } catch (Exception e) {
                function.onCallBack(FAILURE);
                e.printStackTrace();
            }
        });
    }

    private void registerInitShareParam(BridgeWebView webView) {
        webView.registerHandler("initShareParam", (data, function) -> {
            LogUtils.Debug.log("initShareParam", data);
            // Gson maps the JSON to a ShareParam, which goes to the view to set up the share
            // button. The page's callback is not answered.
            ShareParam shareParam = new Gson().fromJson(data, ShareParam.class);
            view.setShareParam(shareParam);
        });
    }

    void notifyLoginResult() {
        if (loginPending && loginCallback != null) {
            // The reply reflects the session at refresh time: "1" if the user is logged in now,
            // otherwise "-1".
            if (UserSession.isLoggedIn()) {
                loginCallback.onCallBack(SUCCESS);
            } else {
                loginCallback.onCallBack(FAILURE);
            }
            loginPending = false;
        }
    }

    void notifyPageBack() {
        if (pageBackCallback != null) {
            // Something is sent only when a result is pending; otherwise the stored callback stays
            // unanswered.
            if (resultPending) {
                pageBackCallback.onCallBack(PENDING);
            }
        }
    }

    @Override
    public void onStart() {
        WebView webView = view.getWebView();
        // A plain WebView is left unchanged: no handlers, user agent or settings are applied.
        if (webView instanceof BridgeWebView) {
            bridgeWebView = (BridgeWebView) webView;
            registerHandlers(bridgeWebView);
            applyUserAgent();
            WebSettings webSettings = bridgeWebView.getSettings();
            if (webSettings != null) {
                webSettings.setBuiltInZoomControls(true);
                webSettings.setDisplayZoomControls(true);
                // Pages are always fetched from the network and never from the cache.
                webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
            }
        }
    }

    @Override
    public void cancel() {

    }

    @Override
    public void onDestroy() {

    }

    private void registerLogin(BridgeWebView webView) {
        webView.registerHandler("login", (data, function) -> {
            loginCallback = function;
            loginPending = true;
            // Locale.CHINA's country code is "CN". When appKey matches it, ignoring case, the
            // quick-login route opens; otherwise the standard login route opens. Both use
            // pre_login_type 5, and the reply waits for notifyLoginResult.
            if (Locale.CHINA.getCountry().equalsIgnoreCase(AppCredentials.appKey)) {
                Router.INSTANCE.build(context, "account/dQuickLogin").withInt("pre_login_type", 5)
                    .navigate();
            } else {
                Router.INSTANCE.build(context, "account/iLogin").withInt("pre_login_type", 5)
                    .navigate();
            }
            markLoginPending();
        });
    }

    private void registerShareCallback(BridgeWebView webView) {
        webView.registerHandler("shareCallback", (data, function) -> LogUtils.Debug.log(
                TAG, " shareCallback data from js === " + data
        ));
    }

    private void registerDeviceInfo(BridgeWebView webView) {
        webView.registerHandler("getDeviceInfo", (data, function) -> {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("deviceId", DeviceUtils.getDeviceId(context));
                jsonObject.put("deviceType", APIConfig.getDeviceType());
                jsonObject.put("appCode", APIConfig.getAppCode());
                jsonObject.put("channel", APIConfig.getChannelId());
                jsonObject.put("vendor", NetworkConstants.getVendor());
                jsonObject.put("appVersion", APIConfig.getAppVersion());
                jsonObject.put("country", application.getCountry());
                jsonObject.put("lang", application.getLanguage());
                jsonObject.put("authTimeZone", TimeZoneUtils.getTimeZone());
                jsonObject.put("model", Build.MODEL);
                jsonObject.put("system", DeviceInfo2.osVersion);
                // The fields are sent as one JSON string. If building it throws, the callback is
                // never answered.
                function.onCallBack(jsonObject.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }

        });
    }

    private void applyUserAgent() {
        if (bridgeWebView != null) {
            WebSettings webSettings = bridgeWebView.getSettings();
            if (webSettings != null) {
                String currentUA = webSettings.getUserAgentString();
                // Each call appends the suffix again, so running onStart twice adds it twice.
                currentUA += USER_AGENT_SUFFIX;
                webSettings.setUserAgentString(currentUA);
            }
        }
    }

    private void registerAuthCode(BridgeWebView webView) {
        webView.registerHandler("getAuthCode", (data, function) -> {
            // With no access token or no application, the page gets "-1" at once. Otherwise
            // AuthCodeCallback answers later with the code or "-1".
            if (TextUtils.isEmpty(UserSession.accessToken)) {
                function.onCallBack(FAILURE);
                return;
            }

            if (application == null) {
                function.onCallBack(FAILURE);
                return;
            }
            application.requestAuthCode(new AuthCodeCallback(this, function), IApp.BusinessType.ELNOLOR_IOT);
        });
    }

    private void registerPageBack(BridgeWebView webView) {
        webView.registerHandler("pageBack", (data, function) -> {
            pageBackCallback = function;
        });
    }

    void sendShareCallback(int platform) {
        // The platform number is sent as a string, so 2 becomes "2", and no response is expected
        // from the page.
        bridgeWebView.callHandler("shareCallback", "" + platform, null);
    }


    private void requestFileChoice(OnOpenFileListener.Callback callback) {
        // With a null callback the chooser still runs, but its result is dropped.
        view.createFileChooser(REQUEST_PICK).start(result -> {
            if (callback != null) {
                callback.onFileSelected(result);
            }
        });

    }

    private void markLoginPending() {
        resultPending = true;
    }
}
