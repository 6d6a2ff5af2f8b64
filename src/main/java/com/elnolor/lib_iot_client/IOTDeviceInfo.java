package com.elnolor.lib_iot_client;

import java.io.Serializable;

/**
 * One device as the IoT cloud lists it (did, class, resource, names, product data).
 */
public class IOTDeviceInfo implements Serializable {
    public String sn;
    public String mid;
    public String name;
    public String deviceName;
    public String nickName;
    public String appLogicId;
    public String resource;
    public IOTDeviceType iotDeviceType;
    public Vendor vendor;
    public boolean ota;
    public String icon;
    public String sharedFrom;
    public IOTUpdateInfo updateInfo;
    public boolean offmap;
    public int status;
}
