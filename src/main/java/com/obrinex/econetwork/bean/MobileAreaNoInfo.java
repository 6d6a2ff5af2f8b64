package com.obrinex.econetwork.bean;

/**
 * API data, filled from the answer's JSON by Gson.
 */
public class MobileAreaNoInfo {
    private String areaCode;
    private String mobileAreaNo;

    public String getAreaCode() {
        return areaCode;
    }

    public String getMobileAreaNo() {
        return mobileAreaNo;
    }
}
