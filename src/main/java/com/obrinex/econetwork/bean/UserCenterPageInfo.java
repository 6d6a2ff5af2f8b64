package com.obrinex.econetwork.bean;

/**
 * API data, filled from the answer's JSON by Gson.
 */
public class UserCenterPageInfo {
    private String myFavoriteUrl;
    private String myTryOutUrl;
    private String orderAllUrl;
    private String orderWaitingCommentUrl;
    private String orderWaitingConfirmUrl;
    private String orderUnShippedUrl;
    private String orderUnPayUrl;
    private String myRepairUrl;

    public String getMyFavoriteUrl() {
        return myFavoriteUrl;
    }

    public String getMyTryOutUrl() {
        return myTryOutUrl;
    }

    public String getOrderAllUrl() {
        return orderAllUrl;
    }

    public String getOrderWaitingCommentUrl() {
        return orderWaitingCommentUrl;
    }

    public String getOrderWaitingConfirmUrl() {
        return orderWaitingConfirmUrl;
    }

    public String getOrderUnShippedUrl() {
        return orderUnShippedUrl;
    }

    public String getOrderUnPayUrl() {
        return orderUnPayUrl;
    }

    public String getMyRepairUrl() {
        return myRepairUrl;
    }
}
