package com.obrinex.econetwork.retrofit.error;

import com.obrinex.network.http.ApiException;

/**
 * The server answered with an error code.
 */
public class APIIOException extends ApiException {
    private final String url;

    public APIIOException(String errorCode, String errorMsg, String url) {
        super(errorCode, errorMsg);
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
