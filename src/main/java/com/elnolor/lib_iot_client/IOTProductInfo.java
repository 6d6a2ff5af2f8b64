package com.elnolor.lib_iot_client;

import java.io.Serializable;

public class IOTProductInfo implements Serializable {
    public String pid;
    public String classid;
    public String deviceName;
    public String icon;
    public String materialNo;
    public String appLogicId;
    public String status;
    public String qrCode;
    public boolean isHas;
}
