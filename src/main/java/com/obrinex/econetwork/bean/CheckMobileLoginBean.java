package com.obrinex.econetwork.bean;

/**
 * API data, filled from the answer's JSON by Gson. When a mobile is bound the answer is the
 * login itself, so it carries the UserLoginBean fields too.
 */
public class CheckMobileLoginBean extends UserLoginBean {
    /** "Y" or "N". */
    private String hasMobile;

    public boolean hasMobile() {
        return "Y".equals(hasMobile);
    }

    public void setHasMobile(String hasMobile) {
        this.hasMobile = hasMobile;
    }
}
