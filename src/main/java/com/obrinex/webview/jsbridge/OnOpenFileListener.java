package com.obrinex.webview.jsbridge;

/** Asked by the web view when a page's file input wants an image. */
public interface OnOpenFileListener {
    void pickImage(Callback callback);

    interface Callback {
        void onFileSelected(String path);
    }
}
