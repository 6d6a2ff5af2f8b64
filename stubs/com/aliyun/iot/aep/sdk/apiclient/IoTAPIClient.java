// Stand-in for the Aliyun IoT SDK (not served): a plain client of the Ali cloud's stand-in on this machine.
package com.aliyun.iot.aep.sdk.apiclient;

/*
 * Stand-in for the Aliyun IoT SDK (not served by any registry): a type the app's Ali-cloud code
 * names, for the plain client in IoTAPIClientImpl, LoginBusiness, MobileChannel and PanelDevice.
 */

import com.aliyun.iot.aep.sdk.apiclient.callback.IoTCallback;
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequest;

public interface IoTAPIClient {
    void send(IoTRequest request, IoTCallback callback);
}
