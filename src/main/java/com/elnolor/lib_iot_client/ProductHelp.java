package com.elnolor.lib_iot_client;

import java.util.ArrayList;

public class ProductHelp {
    public ArrayList<ProductData> productDatas;
    public String instructionUrl;
}
