package com.elnolor.lib_iot_client;

public class PurifyLog {
    public String did;
    public String id;
    public String key;
    public PurifyLogDetail purifyLogDetail;
    public long ts;
}
