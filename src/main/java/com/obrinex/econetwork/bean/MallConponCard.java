package com.obrinex.econetwork.bean;

/**
 * API data, filled from the answer's JSON by Gson.
 */
public class MallConponCard {
    private String cardType;
    private int groupCount;
    private String cardName;
    private String cardIconUrl;
    private String clickAction;
    private String clickUri;

    public String getClickAction() {
        return clickAction;
    }

    public String getClickUri() {
        return clickUri;
    }

    public String getCardType() {
        return cardType;
    }

    public void setGroupCount(int groupCount) {
        this.groupCount = groupCount;
    }

    public String getCardName() {
        return cardName;
    }

    public String getCardIconUrl() {
        return cardIconUrl;
    }

    public int getGroupCount() {
        return groupCount;
    }
}
