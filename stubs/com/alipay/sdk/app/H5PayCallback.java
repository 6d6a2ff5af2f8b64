// Stand-in for the Alipay SDK (billing, not served): it always answers unpaid.
package com.alipay.sdk.app;

import com.alipay.sdk.util.H5PayResultModel;

/** Stand-in for Alipay's web-pay result callback (SDK not served). */
public interface H5PayCallback {
    void onPayResult(H5PayResultModel result);
}
