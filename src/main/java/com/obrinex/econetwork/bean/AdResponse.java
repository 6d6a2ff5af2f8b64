package com.obrinex.econetwork.bean;

import androidx.collection.ArrayMap;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the default follows the class shape; changing fields breaks
 * reading copies serialized earlier.
 */
public class AdResponse implements Serializable {
    private String adId;
    /**
     * An int here, unlike the String clickAction in AdBootScreen.
     */
    private int clickAction;
    private String clickURL;
    private String imgUrl;
    private ArrayMap<String, Object> params;

    public String getAdId() {
        return adId;
    }

    public int getClickAction() {
        return clickAction;
    }

    public String getClickURL() {
        return clickURL;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public ArrayMap<String, Object> getParams() {
        return params;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public void setClickAction(int clickAction) {
        this.clickAction = clickAction;
    }

    public void setClickURL(String clickURL) {
        this.clickURL = clickURL;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setParams(ArrayMap<String, Object> params) {
        this.params = params;
    }
}
