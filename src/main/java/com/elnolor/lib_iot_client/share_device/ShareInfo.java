package com.elnolor.lib_iot_client.share_device;

import java.io.Serializable;

/**
 * A user a device is shared with, and the share's state.
 */
public class ShareInfo implements Serializable {
    public String uid;
    public String nickname;
    public String status;
}
