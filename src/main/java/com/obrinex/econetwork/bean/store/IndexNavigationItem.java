package com.obrinex.econetwork.bean.store;

/**
 * Store data, filled from the answer's JSON by Gson.
 */
public class IndexNavigationItem {
    private String iconUrl;
    private String name;

    public String getIconUrl() {
        return iconUrl;
    }

    public String getName() {
        return name;
    }
}
