/*
 * Listener passed to the app's auth-code request that answers a waiting JavaScript bridge call: a
 * non-empty code is sent back unchanged, and an empty or null code sends "-1" instead.
 */
package com.obrinex.main.webview;

import android.text.TextUtils;

import com.obrinex.common_utils.utils.common.IApp;
import com.obrinex.webview.jsbridge.CallBackFunction;

class AuthCodeCallback implements IApp.AuthCodeListener {
    final WebBridgePresenter presenter;
    final CallBackFunction jsCallback;

    AuthCodeCallback(WebBridgePresenter presenter,
                     CallBackFunction jsCallback) {
        this.presenter = presenter;
        this.jsCallback = jsCallback;
    }

    @Override
    public void onAuthCodeResult(String authCode, String errorCode) {
        if (!TextUtils.isEmpty(authCode)) {
            jsCallback.onCallBack(authCode);
        } else {
            jsCallback.onCallBack("-1");
        }
    }
}
