/*
 * Mutable pair of a string code and a message that is handed to ApiSubscriber.onRequestError.
 * ApiSubscriber.onError picks the timeout, connect, HTTP, unknown-host, parse or unknown code
 * according to the exception type it receives.
 */
package com.obrinex.network.error;

public class ErrorInfo {
    String code;
    String message;

    /**
     * Codes are Strings, so compare them with equals rather than ==.
     */
    public static final String CODE_SUCCESS = "0000";
    public static final String CODE_FAILURE = "-0001";
    public static final String CODE_LOCAL_ERROR_1001 = "-1001";
    public static final String CODE_LOCAL_ERROR_1002 = "-1002";
    public static final String CODE_UNKNOWN_ERROR = "-9001";
    public static final String CODE_TIMEOUT = "-9002";
    public static final String CODE_CONNECT_FAILED = "-9003";
    public static final String CODE_HTTP_ERROR = "-9004";
    public static final String CODE_UNKNOWN_HOST = "-9005";
    public static final String CODE_PARSE_ERROR = "-9006";
    public static final String CODE_PROTOCOL_ERROR = "-9007";

    public ErrorInfo(String code, String message) {
        this.code = code;
        this.message = message;
    }

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
