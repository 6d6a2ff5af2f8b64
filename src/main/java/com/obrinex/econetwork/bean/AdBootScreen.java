/*
 * Holds the data for a boot screen ad: image URL, click action and URL, a delay, a screen id and
 * free-form parameters. Access is through getters and setters with no checks, and unlike
 * AdResponse this class does not implement Serializable.
 */
package com.obrinex.econetwork.bean;

import androidx.collection.ArrayMap;

public class AdBootScreen {
    /**
     * A String here, while AdResponse keeps its click action as an int.
     */
    private String clickAction;
    private String clickURL;
    /**
     * An int, so a value that was never set reads as 0.
     */
    private int delayTime;
    private String imgUrl;
    /**
     * The map is stored and returned as given, with no copy, so changes through either reference
     * are seen by both.
     */
    private ArrayMap<String, Object> params;
    private String screenId;

    public String getClickAction() {
        return clickAction;
    }

    public String getClickURL() {
        return clickURL;
    }

    public int getDelayTime() {
        return delayTime;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public ArrayMap<String, Object> getParams() {
        return params;
    }

    public String getScreenId() {
        return screenId;
    }

    public void setClickAction(String clickAction) {
        this.clickAction = clickAction;
    }

    public void setClickURL(String clickURL) {
        this.clickURL = clickURL;
    }

    public void setDelayTime(int delayTime) {
        this.delayTime = delayTime;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setParams(ArrayMap<String, Object> params) {
        this.params = params;
    }

    public void setScreenId(String screenId) {
        this.screenId = screenId;
    }
}
