package com.obrinex.econetwork.bean.store;

import java.util.List;

/**
 * Store data, filled from the answer's JSON by Gson.
 */
public class StoreIndexDetail {
    private List<IndexNavigationItem> indexNavigation;
    private List<MallNoticeItem> indexNotice;
    private List<IndexModuleItem> moduleList;
    private String defaultSearchKeyword;
    private String searchUrl;
    private String cartUrl;
    private String indexId;

    public List<IndexNavigationItem> getIndexNavigation() {
        return indexNavigation;
    }

    public List<MallNoticeItem> getIndexNotice() {
        return indexNotice;
    }

    public List<IndexModuleItem> getModuleList() {
        return moduleList;
    }

    public String getDefaultSearchKeyword() {
        return defaultSearchKeyword;
    }

    public String getSearchUrl() {
        return searchUrl;
    }

    public String getCartUrl() {
        return cartUrl;
    }

    public String getIndexId() {
        return indexId;
    }
}
