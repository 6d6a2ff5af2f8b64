// Stand-in for the Zopim (Zendesk Chat) SDK (not served).
package com.zopim.android.sdk.api;

import com.zopim.android.sdk.model.VisitorInfo;

/** Stand-in for the Zopim live-chat SDK (not served): keeps the account key and visitor. */
public class ZopimChat {
    public static String accountKey;
    public static VisitorInfo visitorInfo;

    public static void init(String key) {
        accountKey = key;
    }

    public static void setVisitorInfo(VisitorInfo info) {
        visitorInfo = info;
    }
}
