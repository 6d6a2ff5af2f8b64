package com.obrinex.econetwork.bean.store;

import java.util.List;

/**
 * Store data, filled from the answer's JSON by Gson.
 */
public class StoreHeaderData extends StoreModule {
    private String moduleType;
    private List<IndexNavigationItem> indexNavigation;
    private List<MallNoticeItem> indexNotice;

    @Override
    public String getModuleType() {
        return moduleType;
    }

    public List<IndexNavigationItem> getIndexNavigation() {
        return indexNavigation;
    }

    public List<MallNoticeItem> getIndexNotice() {
        return indexNotice;
    }

    public void setModuleType(String moduleType) {
        this.moduleType = moduleType;
    }

    public void setIndexNavigation(List<IndexNavigationItem> indexNavigation) {
        this.indexNavigation = indexNavigation;
    }

    public void setIndexNotice(List<MallNoticeItem> indexNotice) {
        this.indexNotice = indexNotice;
    }
}
