package com.elnolor.lib_iot_client;

/**
 * A message received from or sent to a device channel.
 */
public class IOTMessage<T> {
    public IOTPayloadType messageType;
    public T payload;
    public String name;

    public IOTMessage() {
    }

    public IOTMessage(String name, T payload, IOTPayloadType messageType) {
        this.name = name;
        this.messageType = messageType;
        this.payload = payload;
    }
}
