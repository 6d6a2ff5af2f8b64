/*
 * Holds live chat settings: an account key, a contact email and name, and an isSupport flag.
 */
package com.obrinex.econetwork.bean;

/**
 * @Desc: zendesk实时在线聊天
 */
public class ZendeskLiveChatResponse {
    private String accountKey;
    private String email;
    /**
     * Kept as a String, not a boolean, so callers must compare its text; null and any other text
     * are possible here.
     */
    private String isSupport;
    private String name;

    public String getAccountKey() {
        return accountKey;
    }

    public String getEmail() {
        return email;
    }

    public String getIsSupport() {
        return isSupport;
    }

    public String getName() {
        return name;
    }

    public void setAccountKey(String accountKey) {
        this.accountKey = accountKey;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setIsSupport(String isSupport) {
        this.isSupport = isSupport;
    }

    public void setName(String name) {
        this.name = name;
    }
}
