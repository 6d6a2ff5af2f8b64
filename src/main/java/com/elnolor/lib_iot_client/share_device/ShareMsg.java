package com.elnolor.lib_iot_client.share_device;

/**
 * One share message (read with Gson).
 */
public class ShareMsg {
    public String id;
    public String message;
    public long ts;
    public boolean isRead;
}
