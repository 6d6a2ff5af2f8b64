package com.obrinex.webview.jsbridge;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Web view with a JavaScript bridge. The page sends JSON messages through the "EcoJsBridge"
 * object's send(json): {handlerName, data, callbackId} calls a registered handler, whose answer is
 * sent back as {responseId, responseData}; {responseId, responseData} answers a callHandler call.
 * Messages to the page go to window.WebViewJavascriptBridge._handleMessageFromNative(json).
 */
public class BridgeWebView extends WebView {
    public static final String JS_OBJECT = "EcoJsBridge";

    public interface TitleCallback {
        void onTitle(String title);
    }

    private static Map<String, String> headers = new HashMap<>();

    private final Map<String, BridgeHandler> handlers = new HashMap<>();
    private final Map<String, CallBackFunction> responseCallbacks = new HashMap<>();
    private long uniqueId;
    private TitleCallback titleCallback;
    private OnOpenFileListener onOpenFileListener;

    public BridgeWebView(Context context) {
        super(context);
        init(context);
    }

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BridgeWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public static void setHeaders(Map<String, String> commonHeaders) {
        headers = commonHeaders == null ? new HashMap<>() : commonHeaders;
    }

    private void init(Context context) {
        initWebSettings(context);
        setWebViewClient(createWebViewClient(headers));
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                if (titleCallback != null) {
                    titleCallback.onTitle(title);
                }
            }

            @Override
            public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> filePathCallback, FileChooserParams params) {
                if (onOpenFileListener == null) {
                    return false;
                }
                onOpenFileListener.pickImage(path -> filePathCallback.onReceiveValue(
                        path == null ? null : new Uri[]{Uri.fromFile(new File(path))}));
                return true;
            }
        });
        addJavascriptInterface(new JsReceiver(), JS_OBJECT);
    }

    protected void initWebSettings(Context context) {
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
    }

    protected BridgeWebViewClient createWebViewClient(Map<String, String> headers) {
        return new BridgeWebViewClient(this, headers);
    }

    public void setTitleCallback(TitleCallback callback) {
        this.titleCallback = callback;
    }

    public void setOnOpenFileListener(OnOpenFileListener listener) {
        this.onOpenFileListener = listener;
    }

    public void registerHandler(String handlerName, BridgeHandler handler) {
        if (handler != null) {
            handlers.put(handlerName, handler);
        }
    }

    /** Calls the page's handler; its answer reaches responseCallback. */
    public void callHandler(String handlerName, String data, CallBackFunction responseCallback) {
        JSONObject message = new JSONObject();
        try {
            message.put("handlerName", handlerName);
            message.put("data", data);
            if (responseCallback != null) {
                String callbackId = "java_cb_" + (++uniqueId);
                responseCallbacks.put(callbackId, responseCallback);
                message.put("callbackId", callbackId);
            }
        } catch (JSONException e) {
            return;
        }
        sendToPage(message);
    }

    /** Handles one message from the page (see the class comment). */
    public void handleMessage(String json) {
        JSONObject message;
        try {
            message = new JSONObject(json);
        } catch (JSONException e) {
            return;
        }
        String responseId = message.optString("responseId", null);
        if (responseId != null) {
            CallBackFunction callback = responseCallbacks.remove(responseId);
            if (callback != null) {
                callback.onCallBack(message.optString("responseData", null));
            }
            return;
        }
        BridgeHandler handler = handlers.get(message.optString("handlerName"));
        if (handler == null) {
            return;
        }
        final String callbackId = message.optString("callbackId", null);
        handler.handler(message.optString("data", null), data -> {
            if (callbackId == null) {
                return;
            }
            JSONObject response = new JSONObject();
            try {
                response.put("responseId", callbackId);
                response.put("responseData", data);
            } catch (JSONException e) {
                return;
            }
            sendToPage(response);
        });
    }

    private void sendToPage(JSONObject message) {
        String script = "window.WebViewJavascriptBridge && window.WebViewJavascriptBridge._handleMessageFromNative("
                + JSONObject.quote(message.toString()) + ");";
        post(() -> evaluateJavascript(script, null));
    }

    private class JsReceiver {
        @JavascriptInterface
        public void send(String json) {
            post(() -> handleMessage(json));
        }
    }
}
