// Stand-in for the Aliyun IoT SDK (not served): the Ali cloud cannot be reached here.
package com.aliyun.iot.aep.sdk.apiclient.request;

/*
 * Stand-in for the Aliyun IoT SDK (not served by any registry): the Ali cloud cannot be reached
 * here, so calls answer that it is not available.
 */

import java.util.Map;

public class IoTRequestBuilder {
    private final IoTRequest request = new IoTRequest();

    public IoTRequestBuilder setPath(String path) {
        request.path = path;
        return this;
    }

    public IoTRequestBuilder setApiVersion(String apiVersion) {
        request.apiVersion = apiVersion;
        return this;
    }

    public IoTRequestBuilder setAuthType(String authType) {
        request.authType = authType;
        return this;
    }

    public IoTRequestBuilder setParams(Map<String, Object> params) {
        request.params = params;
        return this;
    }

    public IoTRequest build() {
        return request;
    }
}
