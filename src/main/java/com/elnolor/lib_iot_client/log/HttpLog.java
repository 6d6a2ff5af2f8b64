package com.elnolor.lib_iot_client.log;

/**
 * One HTTP exchange: request body, response body, and the error code and message if it failed.
 */
public class HttpLog {
    public String request;
    public String response;
    public String errCode;
    public String errMsg;

    public HttpLog(String request, String response, String errCode, String errMsg) {
        this.request = request;
        this.response = response;
        this.errCode = errCode;
        this.errMsg = errMsg;
    }
}
