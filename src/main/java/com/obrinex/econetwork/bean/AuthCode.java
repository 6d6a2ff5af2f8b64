package com.obrinex.econetwork.bean;

/**
 * API data, filled from the answer's JSON by Gson.
 */
public class AuthCode {
    private String authCode;
    private String elnolorUid;

    public String getAuthCode() {
        return authCode;
    }

    public String getElnolorUid() {
        return elnolorUid;
    }
}
