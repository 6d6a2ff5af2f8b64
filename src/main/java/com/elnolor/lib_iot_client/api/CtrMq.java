package com.elnolor.lib_iot_client.api;

import com.elnolor.lib_iot_client.IOTMessageListener;

/**
 * One request sent to a device over MQTT (channel 0) or HTTP (channel 1), waiting for its answer.
 */
public class CtrMq {
    public int channel;
    public String matchid;
    public String name;
    public String topic;
    public String mqMessage;
    public String payloadType;
    public long timeout;
    public int maxRetry;
    public long ts;
    public int errno;
    public String errMsg;
    public IOTMessageListener<byte[]> messageListener;
}
