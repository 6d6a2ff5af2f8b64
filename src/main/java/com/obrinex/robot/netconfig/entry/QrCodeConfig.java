/*
 * Serializable root of a parsed QR payload: three strings plus a ShareData, a ConfigGuide and a
 * ConfigFaq, each with a plain getter and setter. Nested objects are held by reference, so changes
 * made through getConfigGuide() show up in this instance too.
 */
package com.obrinex.robot.netconfig.entry;

import java.io.Serializable;

public class QrCodeConfig implements Serializable {
    
    private String qrType;
    private String supportApp;
    private String supportRegion;
    private ShareData data;
    private ConfigGuide configGuide;
    /**
     * The field is spelled configFAQ while its type is ConfigFaq; the accessors follow the field
     * spelling.
     */
    private ConfigFaq configFAQ;
    
    public ConfigFaq getConfigFAQ() {
        return configFAQ;
    }
    
    public ConfigGuide getConfigGuide() {
        return configGuide;
    }
    
    public ShareData getData() {
        return data;
    }
    
    public String getQrType() {
        return qrType;
    }
    
    public String getSupportApp() {
        return supportApp;
    }
    
    public String getSupportRegion() {
        return supportRegion;
    }
    
    public void setConfigFAQ(ConfigFaq configFAQ) {
        this.configFAQ = configFAQ;
    }
    
    public void setConfigGuide(ConfigGuide configGuide) {
        this.configGuide = configGuide;
    }
    
    public void setData(ShareData data) {
        this.data = data;
    }
    
    public void setQrType(String qrType) {
        this.qrType = qrType;
    }
    
    public void setSupportApp(String supportApp) {
        this.supportApp = supportApp;
    }
    
    public void setSupportRegion(String supportRegion) {
        this.supportRegion = supportRegion;
    }
    
    /**
     * ShareData is an inner, not static, class, so each instance keeps a hidden reference to an
     * enclosing QrCodeConfig, is created as outer.new ShareData(), and drags that outer object
     * along when serialized.
     */
    public class ShareData implements Serializable {
        
        private String shareCode;
        
        public String getShareCode() {
            return shareCode;
        }
        
        public void setShareCode(String shareCode) {
            this.shareCode = shareCode;
        }
    }
}
