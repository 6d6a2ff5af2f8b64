package com.obrinex.econetwork.bean;

/**
 * API data, filled from the answer's JSON by Gson.
 */
public class AreaDataWithVersion {
    // Version of the area data; the app caches it with the tree and sends it back to ask for updates.
    private int version;
    // Root node: its children are the provinces, theirs the cities, then the districts.
    private AreaData areaData;

    public AreaData getAreaData() {
        return areaData;
    }
}
