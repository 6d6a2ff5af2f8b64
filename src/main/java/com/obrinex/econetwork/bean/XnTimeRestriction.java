package com.obrinex.econetwork.bean;

/**
 * API data, filled from the answer's JSON by Gson.
 */
public class XnTimeRestriction {
    private String xnWorkTimeFlag;
    private String xnWorkTimeDesc;

    public String getXnWorkTimeFlag() {
        return xnWorkTimeFlag;
    }

    public String getXnWorkTimeDesc() {
        return xnWorkTimeDesc;
    }
}
