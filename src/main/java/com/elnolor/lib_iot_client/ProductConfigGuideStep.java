package com.elnolor.lib_iot_client;

import java.io.Serializable;

public class ProductConfigGuideStep implements Serializable {
    public String guideImageId;
    public String guideImageType;
    public String guideImageUrl;
    public String guideText;
}
