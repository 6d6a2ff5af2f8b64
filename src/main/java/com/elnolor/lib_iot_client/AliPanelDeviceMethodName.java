package com.elnolor.lib_iot_client;

/**
 * The panel calls a request to an Ali-cloud device can name; any other name is a service call.
 */
public enum AliPanelDeviceMethodName {
    getStatus, getProperties, setProperties, invokeService;

    public String getValue() {
        return name();
    }

    public static AliPanelDeviceMethodName getEnum(String name) {
        for (AliPanelDeviceMethodName method : values()) {
            if (method.name().equals(name)) {
                return method;
            }
        }
        return invokeService;
    }
}
