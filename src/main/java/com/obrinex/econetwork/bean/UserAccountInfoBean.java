package com.obrinex.econetwork.bean;

import java.util.List;

/**
 * API data, filled from the answer's JSON by Gson.
 */
public class UserAccountInfoBean {
    private String nickname;
    private String obfuscatedMobile;
    private String headIco;
    private String userName;
    /** "Y" or "N". */
    private String hasPassword;
    private String email;
    private List<ThirdLoginState> thirdLoginInfoList;
    private String loginName;
    private String mobileAreaNo;
    private String mobile;

    public String getNickname() {
        return nickname;
    }

    public String getObfuscatedMobile() {
        return obfuscatedMobile;
    }

    public String getHeadIco() {
        return headIco;
    }

    public String getUserName() {
        return userName;
    }

    public boolean hasPassword() {
        return "Y".equals(hasPassword);
    }

    public String getEmail() {
        return email;
    }

    public List<ThirdLoginState> getThirdLoginInfoList() {
        return thirdLoginInfoList;
    }

    public String getLoginName() {
        return loginName;
    }

    public String getMobileAreaNo() {
        return mobileAreaNo;
    }

    public String getMobile() {
        return mobile;
    }
}
