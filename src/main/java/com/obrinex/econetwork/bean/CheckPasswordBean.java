package com.obrinex.econetwork.bean;

/**
 * API data, filled from the answer's JSON by Gson.
 */
public class CheckPasswordBean {
    private String serialNo;
    /** "Y" or "N". */
    private String isCorrect;

    public boolean isCorrect() {
        return "Y".equals(isCorrect);
    }

    public String getSerialNo() {
        return serialNo;
    }

    public void setIsCorrect(String isCorrect) {
        this.isCorrect = isCorrect;
    }

    public void setSerialNo(String serialNo) {
        this.serialNo = serialNo;
    }
}
