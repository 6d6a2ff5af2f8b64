package com.obrinex.econetwork.bean;

/**
 * API data, filled from the answer's JSON by Gson.
 */
public class OrderGroupCountResponse {
    private String orderKey;
    private int count;

    public String getOrderKey() {
        return orderKey;
    }

    public int getCount() {
        return count;
    }
}
