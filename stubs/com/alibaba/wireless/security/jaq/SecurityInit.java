// Stand-in for the Aliyun IoT SDK's security module (not served): nothing to initialise here.
package com.alibaba.wireless.security.jaq;

/*
 * Stand-in for the Aliyun IoT SDK (not served by any registry): a type the app's Ali-cloud code
 * names, for the plain client in IoTAPIClientImpl, LoginBusiness, MobileChannel and PanelDevice.
 */

import android.content.Context;

public class SecurityInit {
    public static void Initialize(Context context) throws JAQException {
    }
}
