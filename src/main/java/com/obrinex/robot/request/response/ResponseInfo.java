package com.obrinex.robot.request.response;

/**
 * The result event ("ResultEvt") an Ali cloud robot sends for a command: its code and value.
 */
public class ResponseInfo {
    private int code;
    private Object value;

    public Object getValue() {
        return value;
    }
}
