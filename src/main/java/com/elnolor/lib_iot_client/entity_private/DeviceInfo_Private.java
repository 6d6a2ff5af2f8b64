package com.elnolor.lib_iot_client.entity_private;

/**
 * A device as its jid names it (sn@realm/resource), with its class and nick.
 */
public class DeviceInfo_Private {
    public String id;
    public String sn;
    public String realm;
    public String resource;
    public String cls;
    public String nickname;
}
