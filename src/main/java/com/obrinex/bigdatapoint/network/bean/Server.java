/*
 * Holds one server entry: a country, an API address and a further service URL, all plain strings
 * that stay null until set.
 */
package com.obrinex.bigdatapoint.network.bean;

import java.io.Serializable;

public class Server implements Serializable {

    private String country;
    private String api_address;
    private String rec_service_url;

    public String getApiAddress() {
        return api_address;
    }

    public String getCountry() {
        return country;
    }

    /**
     * Keeps its underscore name, unlike getApiAddress.
     */
    public String getRec_service_url() {
        return rec_service_url;
    }

    public void setApiAddress(String api_address) {
        this.api_address = api_address;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setRec_service_url(String rec_service_url) {
        this.rec_service_url = rec_service_url;
    }

}
