package com.obrinex.econetwork.bean;

/**
 * API data, filled from the answer's JSON by Gson.
 */
public class CnWapShopConfigResponse {
    private String shopIndexShowFlag;
    private String myShopUrl;
    private String shopIndexUrl;

    public String getShopIndexShowFlag() {
        return shopIndexShowFlag;
    }

    public String getMyShopUrl() {
        return myShopUrl;
    }

    public String getShopIndexUrl() {
        return shopIndexUrl;
    }
}
