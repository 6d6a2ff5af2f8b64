// Stand-in for the Aliyun IoT SDK (not served): the Ali cloud cannot be reached here.
package com.aliyun.iot.aep.sdk.apiclient;

/*
 * Stand-in for the Aliyun IoT SDK (not served by any registry): the Ali cloud cannot be reached
 * here, so calls answer that it is not available.
 */

import android.content.Context;

import com.aliyun.iot.aep.sdk.apiclient.emuns.Env;

public class IoTAPIClientImpl {
    private static final IoTAPIClientImpl INSTANCE = new IoTAPIClientImpl();

    public static class InitializeConfig {
        public String host;
        public Env apiEnv;
        public String appKey;
    }

    public static IoTAPIClientImpl getInstance() {
        return INSTANCE;
    }

    public void init(Context context, InitializeConfig config) {
    }

    public void registerIoTAuthProvider(String authType, Object provider) {
    }
}
