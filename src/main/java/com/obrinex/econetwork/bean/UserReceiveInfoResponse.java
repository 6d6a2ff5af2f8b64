package com.obrinex.econetwork.bean;

import java.util.List;

/**
 * API data, filled from the answer's JSON by Gson.
 */
public class UserReceiveInfoResponse {
    private List<UserReceiveInfoItem> addressList;
    private int hasNextPage;

    public List<UserReceiveInfoItem> getAddressList() {
        return addressList;
    }

    public int getHasNextPage() {
        return hasNextPage;
    }
}
