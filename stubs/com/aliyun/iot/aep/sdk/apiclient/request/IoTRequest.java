// Stand-in for the Aliyun IoT SDK (not served): the Ali cloud cannot be reached here.
package com.aliyun.iot.aep.sdk.apiclient.request;

/*
 * Stand-in for the Aliyun IoT SDK (not served by any registry): the Ali cloud cannot be reached
 * here, so calls answer that it is not available.
 */

import java.util.Map;

public class IoTRequest {
    public String path;
    public String apiVersion;
    public String authType;
    public Map<String, Object> params;
}
