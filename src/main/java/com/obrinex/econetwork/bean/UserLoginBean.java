package com.obrinex.econetwork.bean;

/**
 * API data, filled from the answer's JSON by Gson.
 */
public class UserLoginBean {
    private String accessToken;
    private String uid;
    private String ucUid;
    private String email;
    private String mobile;
    private String userName;
    private String loginName;

    public String getAccessToken() {
        return accessToken;
    }

    public String getUid() {
        return uid;
    }

    public String getUcUid() {
        return ucUid;
    }

    public String getEmail() {
        return email;
    }

    public String getMobile() {
        return mobile;
    }

    public String getUserName() {
        return userName;
    }

    public String getLoginName() {
        return loginName;
    }
}
