// Stand-in for the Alipay SDK (billing, not served): it always answers unpaid.
package com.alipay.sdk.app;

import android.app.Activity;

import com.alipay.sdk.util.H5PayResultModel;

/**
 * Stand-in for Alipay's PayTask (billing SDK, not served). It recognises Alipay pay pages and
 * always answers unpaid (result code 4000, no return page); no payment is ever made.
 */
public class PayTask {
    public static final String UNPAID = "4000";

    public PayTask(Activity activity) {
    }

    public boolean payInterceptorWithUrl(String url, boolean showLoading, H5PayCallback callback) {
        if (url == null || !(url.startsWith("alipays:") || url.contains("alipay.com"))) {
            return false;
        }
        if (callback != null) {
            callback.onPayResult(new H5PayResultModel(UNPAID, ""));
        }
        return true;
    }
}
