package com.obrinex.econetwork.bean;

/**
 * API data, filled from the answer's JSON by Gson.
 */
public class AgreementResponse implements java.io.Serializable {
    private String force;
    private String type;
    private String id;
    private String url;

    public String getForce() {
        return force;
    }

    public String getType() {
        return type;
    }

    public String getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }
}
