package com.obrinex.econetwork.bean;

/**
 * API data, filled from the answer's JSON by Gson.
 */
public class PhoneStartInfoResponse {
    private String url;

    public String getUrl() {
        return url;
    }
}
