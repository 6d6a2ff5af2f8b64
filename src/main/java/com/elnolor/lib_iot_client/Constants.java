package com.elnolor.lib_iot_client;

/**
 * Request tags, so that a newer request of a kind can cancel the older ones.
 */
public class Constants {
    public static final String TAG_All = "tag_all";
    public static final String HTTP_TAG_GetDeviceList = "GetDeviceList";
    public static final String HTTP_TAG_CheckDeviceIsOnLine = "CheckDeviceIsOnLine";
}
