package com.elnolor.lib_iot_client.share_device;

/**
 * A page of share messages (read with Gson).
 */
public class ShareMessage {
    public ShareMsg[] msgs;
    public boolean hasNext;
}
