package com.obrinex.webview.jsbridge;

/** Native handler that a page calls by name through the bridge. */
public interface BridgeHandler {
    void handler(String data, CallBackFunction function);
}
