package com.obrinex.econetwork.bean;

import java.util.List;

/**
 * API data, filled from the answer's JSON by Gson.
 */
public class AdPositionResponse {
    private List<AdResponse> items;

    public List<AdResponse> getItems() {
        return items;
    }
}
