package com.elnolor.lib_iot_client;

public class ProductParam {
    public ProductHelpType productHelpType;
    public String classid;
    public String pid;
    public IOTLanguage iotLanguage;
    public IOTLanguage defaultIOtIotLanguage;
    public IOTLB country;
}
