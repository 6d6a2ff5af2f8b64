// Stand-in for the Aliyun IoT SDK (not served): the Ali cloud cannot be reached here.
package com.aliyun.iot.aep.sdk.apiclient;

/*
 * Stand-in for the Aliyun IoT SDK (not served by any registry): the Ali cloud cannot be reached
 * here, so calls answer that it is not available.
 */

import com.aliyun.iot.aep.sdk.apiclient.callback.IoTCallback;
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequest;

public class IoTAPIClientFactory {
    public IoTAPIClient getClient() {
        return new IoTAPIClient() {
            @Override
            public void send(IoTRequest request, IoTCallback callback) {
                callback.onFailure(request, new Exception("Ali cloud not available"));
            }
        };
    }
}
