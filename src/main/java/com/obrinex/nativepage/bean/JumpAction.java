package com.obrinex.nativepage.bean;

import androidx.collection.ArrayMap;

/**
 * Where a click leads: clickAction is the numeric code as text (0 none, 1 in-app web page,
 * 2 system browser, 3 native page, 4 text, 5 image), clickURL the page, route path or content,
 * params the extras handed to a native page.
 */
public class JumpAction {
    private String clickAction;
    private String clickURL;
    private ArrayMap<String, Object> params;

    public String getClickAction() {
        return clickAction;
    }

    public void setClickAction(String clickAction) {
        this.clickAction = clickAction;
    }

    public String getClickURL() {
        return clickURL;
    }

    public void setClickURL(String clickURL) {
        this.clickURL = clickURL;
    }

    public ArrayMap<String, Object> getParams() {
        return params;
    }

    public void setParams(ArrayMap<String, Object> params) {
        this.params = params;
    }
}
