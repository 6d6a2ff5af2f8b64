// Stand-in for the Aliyun IoT SDK's security module (not served): the Ali cloud cannot be reached here.
package com.alibaba.wireless.security.jaq;

/*
 * Stand-in for the Aliyun IoT SDK (not served by any registry): the Ali cloud cannot be reached
 * here, so calls answer that it is not available.
 */

import android.content.Context;

public class SecurityInit {
    public static void Initialize(Context context) throws JAQException {
    }
}
