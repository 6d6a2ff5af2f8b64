package com.obrinex.econetwork.bean;

/**
 * API data, filled from the answer's JSON by Gson.
 */
public class BindMobileBean {
    private String alertMsg;
    private String tipMsg;
    private String bindResultType;

    public boolean hasRegistered() {
        return "REGISTERED".equals(bindResultType);
    }

    public String getAlertMsg() {
        return alertMsg;
    }

    public String getTipMsg() {
        return tipMsg;
    }

    public void setBindResultType(String bindResultType) {
        this.bindResultType = bindResultType;
    }

    public void setAlertMsg(String alertMsg) {
        this.alertMsg = alertMsg;
    }

    public void setTipMsg(String tipMsg) {
        this.tipMsg = tipMsg;
    }
}
