package com.obrinex.econetwork.bean.store;

/**
 * Store data, filled from the answer's JSON by Gson.
 */
public class ModuleStarData {
    private java.util.List<GoodsItemDetail> goodsList;

    public java.util.List<GoodsItemDetail> getGoodsList() {
        return goodsList;
    }
}
