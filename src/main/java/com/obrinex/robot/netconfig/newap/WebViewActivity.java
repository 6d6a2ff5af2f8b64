/*
 * Shows the page whose URL arrives in the wififaq intent extra, in a WebView with JavaScript and
 * DOM storage enabled. After each page load it tells the page which language to use. When the page
 * navigates to the in-app Wi-Fi settings link, it closes with RESULT_OK. WebView timers follow the
 * activity's pause and resume, and the view is destroyed after a delay once the activity is gone.
 */
package com.obrinex.robot.netconfig.newap;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewConfiguration;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.Nullable;

import com.obrinex.robot.R;
import com.obrinex.robot.analytics.RobotEventReporter;
import com.obrinex.robot.common.LanguageManager;
import com.obrinex.robot.config.RegionConfig;
import com.obrinex.robot.robot.more.privacypolicy.PrivacyWebView;
import com.obrinex.robot.view.TilteBarView;

public class WebViewActivity extends Activity {

    private PrivacyWebView webView;
    private TilteBarView titleBar;

    private void initWebView() {
        webView = (PrivacyWebView) findViewById(R.id.webview);
        titleBar = (TilteBarView) findViewById(R.id.tbv_head);
        // JavaScript has to be on for the changeLanguage call that is injected after each page
        // load.
        this.webView.getSettings().setJavaScriptEnabled(true);
        WebSettings webSettings = this.webView.getSettings();
        if (webSettings != null) {
            webSettings.setBuiltInZoomControls(false);
            webSettings.setDisplayZoomControls(false);
            webSettings.setDomStorageEnabled(true);
            webSettings.setLoadWithOverviewMode(true);
            if (Build.VERSION.SDK_INT >= 21) {
                webSettings.setMixedContentMode(0);
            }
        }
    }

    private void loadPage() {
        // A missing extra gives null, which is passed to loadUrl as it stands.
        final String url = getIntent().getStringExtra("wififaq");

        this.webView.getSettings().setJavaScriptEnabled(true);
        this.webView.loadUrl(url);
        this.webView.setWebViewClient(new WebViewClient() {
            public void onPageFinished(WebView webView, String event) {
                super.onPageFinished(webView, event);
                String content;
                // Runs after every finished load, including in-page navigation. Example: with
                // country code "CN" the page receives changeLanguage('<current language>','zh');
                // any other region, including a null code, gets 'en'.
                if ("CN".equals(RegionConfig.getInstance().getCountryCode())) {
                    content = String.format("javascript:changeLanguage('%s','zh');", LanguageManager.getInstance().getLanguage().getValue());
                    WebViewActivity.this.webView.loadUrl(content);
                } else {
                    content = String.format("javascript:changeLanguage('%s','en');", LanguageManager.getInstance().getLanguage().getValue());
                    WebViewActivity.this.webView.loadUrl(content);
                }
            }

            public boolean shouldOverrideUrlLoading(WebView webView, String event) {
                // The marker is matched anywhere in the URL. On a match, returning true keeps the
                // WebView from loading it, the manual-choice event is reported, and the caller
                // receives RESULT_OK.
                if (event.indexOf("file:///globalapp://robot/wifi_config/wifi_setting") != -1) {
                    RobotEventReporter.sendDefaultEvents().sendEventByName("ROBOT_WIFI_DISCOVER_SUCCESS_CHOOSE_BYMANUAL_WLAP");
                    webView.stopLoading();
                    setResult(Activity.RESULT_OK);
                    finish();
                    return true;
                }
                return false;
            }
        });
        this.webView.setWebChromeClient(new WebChromeClient() {
            public void onReceivedTitle(WebView webView, String title) {
                super.onReceivedTitle(webView, title);
                // A title that appears inside the current URL is not shown; the check lowercases
                // only the title, so a title that is just the address is skipped.
                if ((title != null) && (!WebViewActivity.this.webView.getUrl().contains(title.toLowerCase()))) {
                    WebViewActivity.this.titleBar.setTitle(title);
                }
            }
        });
    }

    public void onBackPressed() {
        super.onBackPressed();
    }

    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        this.initWebView();
        this.loadPage();
    }

    protected void onDestroy() {
        super.onDestroy();
        // pauseTimers and resumeTimers act on every WebView in the process, so the timers paused
        // in onPause are resumed before this view goes away; otherwise they would stay paused for
        // any other WebView.
        this.webView.resumeTimers();
        this.releaseWebView();
    }

    protected void onPause() {
        super.onPause();
        this.webView.pauseTimers();
    }

    protected void onResume() {
        super.onResume();
        this.webView.resumeTimers();
    }

    public void title_left(View view) {
        this.onBackPressed();
    }

    private void releaseWebView() {
        // The Handler uses the current looper, so destroy later runs on the UI thread as WebView
        // requires. It waits the zoom-controls timeout plus 1000 ms.
        long timeout = ViewConfiguration.getZoomControlsTimeout() + 1000;
        (new Handler()).postDelayed(() -> webView.destroy(), timeout);
    }
}
