/*
 * Plain serializable holder for four strings, the first three named as URLs, read and written
 * either through getters and setters or directly, since every field is public; toString prints all
 * four in declaration order.
 */
package com.obrinex.robot.netconfig.entry;

import java.io.Serializable;

public class ConfigFaq implements Serializable {
    
    /**
     * Fields are public as well as having accessors, so code can skip the setters; nothing
     * validates or defaults them, so each starts as null.
     */
    public String wifiFAQUrl;
    public String notFoundAPUrl;
    public String configFailedUrl;
    public String contactUS;
    
    public String getConfigFailedUrl() {
        return configFailedUrl;
    }
    
    public String getContactUS() {
        return contactUS;
    }
    
    public String getNotFoundAPUrl() {
        return notFoundAPUrl;
    }
    
    public String getWifiFAQUrl() {
        return wifiFAQUrl;
    }
    
    public void setConfigFailedUrl(String configFailedUrl) {
        this.configFailedUrl = configFailedUrl;
    }
    
    public void setContactUS(String contactUS) {
        this.contactUS = contactUS;
    }
    
    public void setNotFoundAPUrl(String notFoundAPUrl) {
        this.notFoundAPUrl = notFoundAPUrl;
    }
    
    public void setWifiFAQUrl(String wifiFAQUrl) {
        this.wifiFAQUrl = wifiFAQUrl;
    }
    
    @Override
    public String toString() {
        // A null field prints as the word null inside the quotes, e.g. wifiFAQUrl='null'.
        return "ConfigFaq{" +
                "wifiFAQUrl='" + wifiFAQUrl + '\'' +
                ", notFoundAPUrl='" + notFoundAPUrl + '\'' +
                ", configFailedUrl='" + configFailedUrl + '\'' +
                ", contactUS='" + contactUS + '\'' +
                '}';
    }
}
