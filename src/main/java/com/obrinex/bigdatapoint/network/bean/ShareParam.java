/*
 * Holds the values for one share action: a code, a type, the link, image and icon URLs, a title, a
 * description and a separate description for Weibo.
 */
package com.obrinex.bigdatapoint.network.bean;

/**
 * Unlike the other beans here, this class does not implement Serializable. Placing it in a
 * non-transient field of an object written with Java serialization makes the write throw
 * NotSerializableException.
 */
public class ShareParam {

    /**
     * Every field is null until its setter runs, and no setter checks or trims its input.
     */
    private String appShareCode;
    private String shareType;
    private String shareUrl;
    private String shareImgUrl;
    private String shareIconUrl;
    private String shareTitle;
    private String shareDesc;
    private String weiboDesc;

    public String getAppShareCode() {
        return appShareCode;
    }

    public String getShareDesc() {
        return shareDesc;
    }

    public String getShareIconUrl() {
        return shareIconUrl;
    }

    public String getShareImgUrl() {
        return shareImgUrl;
    }

    public String getShareTitle() {
        return shareTitle;
    }

    public String getShareType() {
        return shareType;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public String getWeiboDesc() {
        return weiboDesc;
    }

    public void setAppShareCode(String appShareCode) {
        this.appShareCode = appShareCode;
    }

    public void setShareDesc(String shareDesc) {
        this.shareDesc = shareDesc;
    }

    public void setShareIconUrl(String shareIconUrl) {
        this.shareIconUrl = shareIconUrl;
    }

    public void setShareImgUrl(String shareImgUrl) {
        this.shareImgUrl = shareImgUrl;
    }

    public void setShareTitle(String shareTitle) {
        this.shareTitle = shareTitle;
    }

    public void setShareType(String shareType) {
        this.shareType = shareType;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public void setWeiboDesc(String weiboDesc) {
        this.weiboDesc = weiboDesc;
    }
}
