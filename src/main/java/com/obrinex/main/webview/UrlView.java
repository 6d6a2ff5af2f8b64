package com.obrinex.main.webview;

import android.view.View;
import android.webkit.WebView;

import com.obrinex.bigdatapoint.network.bean.ShareParam;

/** The screen that hosts a JS-bridge web page, as WebBridgePresenter sees it. */
public interface UrlView {
    WebView getWebView();

    View getExtraView();

    void onBusinessReady();

    FileChooser createFileChooser(int requestCode);

    void setShareParam(ShareParam shareParam);
}
