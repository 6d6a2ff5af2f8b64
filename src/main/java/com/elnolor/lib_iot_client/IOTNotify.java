package com.elnolor.lib_iot_client;

import org.json.JSONObject;

public class IOTNotify {
    public String id;
    public String app;
    public String from;
    public String to;
    public String templateName;
    public long ts;
    public IOTNotifyType notifyType;
    public boolean readed;
    public JSONObject alert;
    public JSONObject dis;
    public JSONObject payLoad;
    public JSONObject comment;
}
