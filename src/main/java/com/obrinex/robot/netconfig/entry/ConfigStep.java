/*
 * Serializable bean for one page of a setup guide: a title, guide text, an image given by type and
 * URL, and three button or prompt strings. Instances sit in order in the steps lists of
 * ConfigGuide and RobotInfo, and toString prints all seven fields for logging.
 */
package com.obrinex.robot.netconfig.entry;

import java.io.Serializable;

public class ConfigStep implements Serializable {
    
    /**
     * All seven fields are strings with no defaults, so any not set stay null; guideImageType is
     * free text rather than an enum, so nothing here limits which values it may hold.
     */
    private String guideImageType;
    private String guideImageUrl;
    private String guideText;
    private String title;
    private String retryText;
    private String confirmText;
    private String btnText;
    
    public String getBtnText() {
        return btnText;
    }
    
    public String getConfirmText() {
        return confirmText;
    }
    
    public String getGuideImageType() {
        return guideImageType;
    }
    
    public String getGuideImageUrl() {
        return guideImageUrl;
    }
    
    public String getGuideText() {
        return guideText;
    }
    
    public String getRetryText() {
        return retryText;
    }
    
    public String getTitle() {
        return title;
    }
    
    public void setBtnText(String btnText) {
        this.btnText = btnText;
    }
    
    public void setConfirmText(String confirmText) {
        this.confirmText = confirmText;
    }
    
    public void setGuideImageType(String guideImageType) {
        this.guideImageType = guideImageType;
    }
    
    public void setGuideImageUrl(String guideImageUrl) {
        this.guideImageUrl = guideImageUrl;
    }
    
    public void setGuideText(String guideText) {
        this.guideText = guideText;
    }
    
    public void setRetryText(String retryText) {
        this.retryText = retryText;
    }
    
    public void setTitle(String title) {
        this.title = title;
    }
    
    @Override
    public String toString() {
        // Fields print in declaration order, not the alphabetical order of the accessors.
        return "ConfigStep{" +
                "guideImageType='" + guideImageType + '\'' +
                ", guideImageUrl='" + guideImageUrl + '\'' +
                ", guideText='" + guideText + '\'' +
                ", title='" + title + '\'' +
                ", retryText='" + retryText + '\'' +
                ", confirmText='" + confirmText + '\'' +
                ", btnText='" + btnText + '\'' +
                '}';
    }
}
