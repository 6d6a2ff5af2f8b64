package com.obrinex.econetwork.bean.store;

/**
 * Store data, filled from the answer's JSON by Gson.
 */
public class GoodsItemDetail {
    private String nameHtml;
    private String price;
    private String imgUrl;
    private String labelImgUrl;

    public String getNameHtml() {
        return nameHtml;
    }

    public String getPrice() {
        return price;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getLabelImgUrl() {
        return labelImgUrl;
    }
}
