package com.elnolor.lib_iot_client;

public class ProductData {
    public String _id;
    public IOTLanguage iotLanguage;
    public String title;
    public String desc;
    public String imageUrl;
    public String videoUrl;
    public String videoType;
    public String detailUrl;
}
