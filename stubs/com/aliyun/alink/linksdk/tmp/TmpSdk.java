// Stand-in for the Aliyun IoT SDK (not served): the Ali cloud cannot be reached here.
package com.aliyun.alink.linksdk.tmp;

/*
 * Stand-in for the Aliyun IoT SDK (not served by any registry): the Ali cloud cannot be reached
 * here, so calls answer that it is not available.
 */

import android.content.Context;

import com.aliyun.alink.linksdk.tmp.api.TmpInitConfig;

public class TmpSdk {
    public static void init(Context context, TmpInitConfig config) {
    }
}
