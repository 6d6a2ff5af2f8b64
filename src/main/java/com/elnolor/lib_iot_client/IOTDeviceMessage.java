package com.elnolor.lib_iot_client;

public class IOTDeviceMessage {
    public String id;
    public long ts;
    public String type;
    public String url;
    public String did;
    public String cid;
    public String appLogicId;
    public String name;
    public String icon;
    public String eventTypeId;
    public String title;
    public String body;
    public boolean read;
}
