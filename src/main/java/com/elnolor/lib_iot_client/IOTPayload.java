package com.elnolor.lib_iot_client;

/**
 * A message body and the form it is written in.
 */
public class IOTPayload<T> {
    private final IOTPayloadType payloadType;
    private final T payload;

    public IOTPayload(IOTPayloadType payloadType, T payload) {
        this.payloadType = payloadType;
        this.payload = payload;
    }

    public IOTPayloadType getPayloadType() {
        return payloadType;
    }

    public T getPayload() {
        return payload;
    }
}
