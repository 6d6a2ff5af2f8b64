package com.obrinex.econetwork.bean;

/**
 * API data, filled from the answer's JSON by Gson.
 */
public class LoginBindMobileBean {
    /** "Y" or "N". */
    private String hasRegistered;
    /** "Y" or "N". */
    private String hasSameTypeAccount;
    private String alertMsg;
    private String tipMsg;
    private UserLoginBean bindResponse;

    public boolean hasRegistered() {
        return "Y".equals(hasRegistered);
    }

    public boolean hasSameTypeAccount() {
        return "Y".equals(hasSameTypeAccount);
    }

    public String getAlertMsg() {
        return alertMsg;
    }

    public String getTipMsg() {
        return tipMsg;
    }

    public UserLoginBean getBindResponse() {
        return bindResponse;
    }
}
