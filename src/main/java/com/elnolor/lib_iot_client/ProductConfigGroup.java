package com.elnolor.lib_iot_client;

import java.util.ArrayList;

public class ProductConfigGroup {
    public String groupId;
    public String groupName;
    public ArrayList<IOTProductInfo> productInfos = new ArrayList<>();
}
