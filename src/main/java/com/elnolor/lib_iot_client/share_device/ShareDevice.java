package com.elnolor.lib_iot_client.share_device;

import java.io.Serializable;
import java.util.List;

/**
 * A device of the user's and whom it is shared with (read with Gson).
 */
public class ShareDevice implements Serializable {
    public String did;
    public String mid;
    public String resource;
    public String nick;
    public List<ShareInfo> shares;
}
