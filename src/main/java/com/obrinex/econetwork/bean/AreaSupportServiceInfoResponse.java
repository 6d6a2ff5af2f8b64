/*
 * Groups three support service descriptions, feedback start info, live chat info and phone service
 * info, in one object with plain getters and setters; each stays null until set.
 */
package com.obrinex.econetwork.bean;

public class AreaSupportServiceInfoResponse {
    private IntlFeedbackStartInfoResponse intlFeedbackStartInfo;
    private ZendeskLiveChatResponse liveChatInfo;
    /**
     * Phone service info reuses CustomerServiceBean rather than a response type of its own.
     */
    private CustomerServiceBean phoneServiceInfo;

    public IntlFeedbackStartInfoResponse getIntlFeedbackStartInfo() {
        return intlFeedbackStartInfo;
    }

    public ZendeskLiveChatResponse getLiveChatInfo() {
        return liveChatInfo;
    }

    public CustomerServiceBean getPhoneServiceInfo() {
        return phoneServiceInfo;
    }

    public void setIntlFeedbackStartInfo(IntlFeedbackStartInfoResponse intlFeedbackStartInfo) {
        this.intlFeedbackStartInfo = intlFeedbackStartInfo;
    }

    public void setLiveChatInfo(ZendeskLiveChatResponse liveChatInfo) {
        this.liveChatInfo = liveChatInfo;
    }

    public void setPhoneServiceInfo(CustomerServiceBean phoneServiceInfo) {
        this.phoneServiceInfo = phoneServiceInfo;
    }
}
