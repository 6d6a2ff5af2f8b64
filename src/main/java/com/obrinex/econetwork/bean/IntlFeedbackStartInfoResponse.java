package com.obrinex.econetwork.bean;

/**
 * API data, filled from the answer's JSON by Gson.
 */
public class IntlFeedbackStartInfoResponse {
    private ZendeskStartInfoResponse zendeskStartInfo;
    private String feedbackType;
    private EmailStartInfoResponse emailStartInfo;
    private PhoneStartInfoResponse phoneStartInfo;

    public ZendeskStartInfoResponse getZendeskStartInfo() {
        return zendeskStartInfo;
    }

    public String getFeedbackType() {
        return feedbackType;
    }

    public EmailStartInfoResponse getEmailStartInfo() {
        return emailStartInfo;
    }

    public PhoneStartInfoResponse getPhoneStartInfo() {
        return phoneStartInfo;
    }
}
