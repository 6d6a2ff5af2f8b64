/*
 * Common response shape whose header holds a single result code string. It is read-only here,
 * since no setters exist, and header is null when it was never filled.
 */
package com.obrinex.bigdatapoint.network.retrofit;

import java.io.Serializable;

public class BaseResponse implements Serializable {

    private HeadCode header;

    public HeadCode getHeader() {
        return header;
    }

    public static class HeadCode implements Serializable {

        private String result_code;

        public String getResultCode() {
            return result_code;
        }

    }
}
