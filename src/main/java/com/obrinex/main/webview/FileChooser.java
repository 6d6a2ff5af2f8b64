package com.obrinex.main.webview;

/** Lets the user pick or scan something; the result (a code or a file URI) reaches the callback. */
public interface FileChooser {
    void start(Callback callback);

    interface Callback {
        void onResult(String result);
    }
}
