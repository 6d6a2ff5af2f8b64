package com.elnolor.lib_iot_client;

public class ProductShareInfo {
    public String keyword;
    public String url;
    public String shareText;
    public String shareDesc;
    public String shareUrl;
}
