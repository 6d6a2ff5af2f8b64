package com.elnolor.lib_iot_client;

import java.io.Serializable;
import java.util.ArrayList;

public class ProductConfigInfo implements Serializable {
    public String groupId;
    public String groupName;
    public String icon;
    public String smartType;
    public boolean ota;
    public String mid;
    public String materialNo;
    public int failCount;
    public int checkTips;
    public String android_lowestAppVer;
    public ArrayList<ProductConfigGuideStep> productConfigGuideSteps;
}
