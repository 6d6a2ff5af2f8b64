package com.obrinex.robot.robot.more.privacypolicy;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * Web view for agreement pages: JavaScript on, pages scaled to the screen width.
 */
public class PrivacyWebView extends WebView {

    public PrivacyWebView(Context context) {
        this(context, null);
    }

    public PrivacyWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        getSettings().setUseWideViewPort(true);
        getSettings().setLoadWithOverviewMode(true);
    }
}
