package com.obrinex.econetwork.bean;

/**
 * API data, filled from the answer's JSON by Gson.
 */
public class CardGroupCount {
    private String cardBagType;
    private int count;

    public String getCardBagType() {
        return cardBagType;
    }

    public int getCount() {
        return count;
    }
}
