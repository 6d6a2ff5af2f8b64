package com.elnolor.lib_iot_client;

import java.util.ArrayList;

public class ConfigGroups {
    public ConfigFAQ configFAQ;
    public ArrayList<ProductConfigInfo> productConfigInfos;
}
