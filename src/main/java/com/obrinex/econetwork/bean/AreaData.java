package com.obrinex.econetwork.bean;

import java.util.List;

/**
 * API data, filled from the answer's JSON by Gson.
 */
public class AreaData {
    private String areaId;
    private String areaName;
    private List<AreaData> childrenList;

    public String getAreaId() {
        return areaId;
    }

    public String getAreaName() {
        return areaName;
    }

    public List<AreaData> getChildrenList() {
        return childrenList;
    }

    /** The name is what the region picker rows and the address strips show. */
    @Override
    public String toString() {
        return areaName;
    }
}
