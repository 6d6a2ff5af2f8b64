// Stand-in for the Aliyun IoT SDK (not served): a plain client of the Ali cloud's stand-in on this machine.
package com.aliyun.iot.aep.sdk.apiclient;

/*
 * Stand-in for the Aliyun IoT SDK (not served by any registry): the client sends through
 * IoTAPIClientImpl to the API host the app set.
 */

public class IoTAPIClientFactory {
    public IoTAPIClient getClient() {
        return IoTAPIClientImpl.getInstance()::send;
    }
}
