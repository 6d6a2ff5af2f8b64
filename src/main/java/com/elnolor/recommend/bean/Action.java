package com.elnolor.recommend.bean;

import androidx.collection.a_2;

/**
 * Click behaviour of a resource: a URL, an action name and extra parameters. All are nullable and
 * stored as passed, without copying.
 */
public class Action {
    private a_2<String, Object> params;
    private String clickURL;
    private String clickAction;

    public String getClickAction() {
        return clickAction;
    }

    public String getClickURL() {
        return clickURL;
    }

    public a_2<String, Object> getParams() {
        return params;
    }

    public void setClickAction(String clickAction) {
        this.clickAction = clickAction;
    }

    public void setClickURL(String clickURL) {
        this.clickURL = clickURL;
    }

    public void setParams(a_2<String, Object> params) {
        this.params = params;
    }
}
