package com.obrinex.econetwork.bean;

/**
 * API data, filled from the answer's JSON by Gson.
 */
public class CustomerServiceBean implements java.io.Serializable {
    private String phone;
    private String phoneAvailableTime;
    private String phoneAvailable;
    private String url;

    public String getPhone() {
        return phone;
    }

    public String getPhoneAvailableTime() {
        return phoneAvailableTime;
    }

    public String getPhoneAvailable() {
        return phoneAvailable;
    }

    public String getUrl() {
        return url;
    }
}
