package com.obrinex.econetwork.bean;

/**
 * API data, filled from the answer's JSON by Gson.
 */
public class ChangeAreaBean {
    private String isNeedReLogin;

    public String getIsNeedReLogin() {
        return isNeedReLogin;
    }
}
