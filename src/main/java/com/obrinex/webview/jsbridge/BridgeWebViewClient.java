package com.obrinex.webview.jsbridge;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps page loads inside the bridge web view: http(s) links are loaded here with the common
 * headers; other schemes are left to the system.
 */
public class BridgeWebViewClient extends WebViewClient {
    protected final BridgeWebView webView;
    protected final Map<String, String> headers;

    public BridgeWebViewClient(BridgeWebView webView, Map<String, String> headers) {
        this.webView = webView;
        this.headers = headers == null ? new HashMap<>() : new HashMap<>(headers);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url != null && (url.startsWith("http://") || url.startsWith("https://"))) {
            view.loadUrl(url, headers);
            return true;
        }
        return false;
    }
}
