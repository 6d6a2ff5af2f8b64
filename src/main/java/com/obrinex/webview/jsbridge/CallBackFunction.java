package com.obrinex.webview.jsbridge;

/**
 * Answer channel of one bridge call: the data given to onCallBack goes back to the page (or to the
 * native caller of callHandler).
 */
public interface CallBackFunction {
    void onCallBack(String data);
}
