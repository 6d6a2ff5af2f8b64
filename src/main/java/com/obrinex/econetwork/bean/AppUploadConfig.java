package com.obrinex.econetwork.bean;

/**
 * API data, filled from the answer's JSON by Gson.
 */
public class AppUploadConfig {
    private String key;
    private String token;

    public String getKey() {
        return key;
    }

    public String getToken() {
        return token;
    }
}
