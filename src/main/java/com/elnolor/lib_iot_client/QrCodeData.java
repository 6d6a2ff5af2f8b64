package com.elnolor.lib_iot_client;

public class QrCodeData {
    public String supportApp;
    public String supportRegion;
    public String qrType;
    public String shareCode;
    public ProductConfigInfo productConfigInfo;
    public ConfigFAQ configFAQ;
}
