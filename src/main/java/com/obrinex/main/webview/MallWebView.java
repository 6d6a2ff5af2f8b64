/*
 * BridgeWebView for mall pages that turns on wide viewport, plugins and file access, and uses
 * MallWebViewClient to handle payment links.
 */
package com.obrinex.main.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebSettings;

import com.obrinex.webview.jsbridge.BridgeWebView;
import com.obrinex.webview.jsbridge.BridgeWebViewClient;

import java.util.Map;

public class MallWebView extends BridgeWebView {
    public MallWebView(Context context) {
        super(context);
    }

    public MallWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MallWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void initWebSettings(Context context) {
        // These are set before the base settings run, so if the base sets any of them again, the
        // base value is the one that stays.
        getSettings().setUseWideViewPort(true);
        getSettings().setPluginState(WebSettings.PluginState.ON);
        getSettings().setAllowFileAccess(true);
        super.initWebSettings(context);
    }

    @Override
    protected BridgeWebViewClient createWebViewClient(Map<String, String> headers) {
        return new MallWebViewClient(this, headers);
    }
}
