/*
 * Fragment that shows one url from its arguments in a ProgressWebView with JavaScript and DOM
 * storage turned on, and stops the page from navigating away. It gives the host methods to pause,
 * resume and destroy the web view.
 */
package com.obrinex.main.webview;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.obrinex.base.component.BaseFragment;
import com.obrinex.robot.view.ProgressWebView;
import com.obrinex.global.app.R;

public class WebFragment extends BaseFragment {

    private String url;

    ProgressWebView webView;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_url;
    }

    @Override
    public void initExtras(Bundle bundle) {
        // Without arguments, url stays null and that null is what loadUrl receives.
        if (bundle != null) {
            url = bundle.getString("url");
        }

    }

    @Override
    public View createContentView() {
        return null;
    }

    @Override
    public void destroy() {
        webView.destroy();
    }

    @Override
    public void doBusiness(Context context) {

    }

    @Override
    public void initListeners() {

    }

    @Override
    protected void loadData() {

    }

    @Override
    public void initView(View contentView) {
        webView = (ProgressWebView) findView(contentView, R.id.web_view);
        initWebSettings();
        webView.setWebViewClient(new WebViewClient() {

            // Returning true for every request cancels link navigation, so only the first url
            // loads. WebView calls this overload from API 24 on; older versions call the String
            // overload, which is not overridden here.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return true;
            }
        });
        webView.loadUrl(url);
    }

    /**
     * Pauses the web view; resumeWeb resumes it.
     */
    public void initLanguage() {
        webView.onPause();
    }

    public void resumeWeb() {
        webView.onResume();
    }

    private void initWebSettings() {
        WebSettings webSettings = webView.getSettings();
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        if (webSettings != null) {
            webSettings.setJavaScriptEnabled(true);
            webSettings.setDomStorageEnabled(true);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // Remote debugging is turned on only when the app is built as debuggable.
                WebView.setWebContentsDebuggingEnabled((webView.getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
            }
        }
    }
}
