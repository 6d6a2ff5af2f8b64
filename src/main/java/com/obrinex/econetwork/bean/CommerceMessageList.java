package com.obrinex.econetwork.bean;

import java.util.List;

/**
 * API data, filled from the answer's JSON by Gson.
 */
public class CommerceMessageList {
    private List<CommerceMessage> items;
    /** "Y" or "N". */
    private String hasNextPage;

    public List<CommerceMessage> getItems() {
        return items;
    }

    public boolean hasNextPage() {
        return "Y".equals(hasNextPage);
    }
}
