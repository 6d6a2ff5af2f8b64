package com.obrinex.econetwork.bean;

/**
 * API data, filled from the answer's JSON by Gson.
 */
public class ZendeskStartInfoResponse {
    private String zendeskUrl;
    private String appId;
    private String clientId;
    private String jwtIdentity;
    private java.util.List<String> feedbackTags;

    public java.util.List<String> getFeedbackTags() {
        return feedbackTags;
    }

    public String getZendeskUrl() {
        return zendeskUrl;
    }

    public String getAppId() {
        return appId;
    }

    public String getClientId() {
        return clientId;
    }

    public String getJwtIdentity() {
        return jwtIdentity;
    }
}
