/*
 * Holds what an ad resource does when clicked: an action string, a URL and a map of extra
 * parameters. All fields start null and are only set through setters.
 */
package com.elnolor.recommend.bean;

import androidx.collection.ArrayMap;

public class Action {
    private ArrayMap<String, Object> params;
    private String clickURL;
    private String clickAction;

    public String getClickAction() {
        return clickAction;
    }

    public String getClickURL() {
        return clickURL;
    }

    public ArrayMap<String, Object> getParams() {
        return params;
    }

    public void setClickAction(String clickAction) {
        this.clickAction = clickAction;
    }

    public void setClickURL(String clickURL) {
        this.clickURL = clickURL;
    }

    public void setParams(ArrayMap<String, Object> params) {
        this.params = params;
    }
}
