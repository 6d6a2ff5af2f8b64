// Stand-in for the Aliyun IoT SDK (not served): a plain client of the Ali cloud's stand-in on this machine.
package com.aliyun.alink.linksdk.tmp;

/*
 * Stand-in for the Aliyun IoT SDK (not served by any registry): a type the app's Ali-cloud code
 * names, for the plain client in IoTAPIClientImpl, LoginBusiness, MobileChannel and PanelDevice.
 */

import android.content.Context;

import com.aliyun.alink.linksdk.tmp.api.TmpInitConfig;

public class TmpSdk {
    public static void init(Context context, TmpInitConfig config) {
    }
}
