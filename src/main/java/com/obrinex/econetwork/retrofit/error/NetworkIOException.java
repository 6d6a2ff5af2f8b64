package com.obrinex.econetwork.retrofit.error;

import java.io.IOException;

/**
 * The request did not reach an answer (timeout, no connection, bad body...); code as in
 * ErrorUtils.toNetworkError.
 */
public class NetworkIOException extends IOException {
    private String code;
    private String desc;
    private String url;

    public NetworkIOException() {
        this("-9001", "", "");
    }

    public NetworkIOException(String code, String desc, String url) {
        super(code + ":" + desc);
        this.code = code;
        this.desc = desc;
        this.url = url;
    }

    public String getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getUrl() {
        return url;
    }
}
