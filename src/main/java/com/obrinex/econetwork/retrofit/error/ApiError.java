/*
 * Carries a business error code, a message and a third string kept in url, and lists the codes the
 * app recognizes. The subscribers build one per failure, and isRetryable marks the codes after
 * which the user may try again.
 */
package com.obrinex.econetwork.retrofit.error;

import com.obrinex.network.error.ErrorInfo;

public class ApiError extends ErrorInfo {
    /**
     * 根据业务判断是否需要用户重试
     */
    public boolean isRetryable() {
        // getCode() must be non-null, since switching on a null String throws
        // NullPointerException. Only 1003, 1010, 1012 and 1013 return true.
        switch (getCode()) {
            case ERROR_CODE_1003:
            case ERROR_CODE_1010:
            case ERROR_CODE_1012:
            case ERROR_CODE_1013:
                return true;
        }

        return false;
    }

    /**
     * Set from the third constructor argument. AlertErrorSubscriber passes the api number from
     * ErrorUtils.getApiNumber here, and toLogString prints it inside the parentheses.
     */
    public String url;//请求url

    public ApiError(String code, String msg) {
        super(code, msg);
    }

    /**
     * @param code 错误代码
     * @param msg 错误说明
     * @param url 请求URL
     */
    public ApiError(String code, String msg, String url) {
        super(code, msg);
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }


    final static public String SUCCESS_CODE = "0000";

    /**
     * 无错误代码
     */
    final static public String DEFAULT_ERROR_CODE = "-0000";

    /**
     * Codes are compared as exact strings; AlertErrorSubscriber gives 0004 and 1008 special
     * routing and toasts the rest.
     */
    final static public String ERROR_CODE_0001 = "0001";
    final static public String ERROR_CODE_0002 = "0002";
    final static public String ERROR_CODE_0003 = "0003";
    final static public String ERROR_CODE_0004 = "0004";
    final static public String ERROR_CODE_0005 = "0005";
    final static public String ERROR_CODE_0006 = "0006";

    final static public String ERROR_CODE_1001 = "1001";
    final static public String ERROR_CODE_1002 = "1002";
    final static public String ERROR_CODE_1003 = "1003";
    final static public String ERROR_CODE_1004 = "1004";
    final static public String ERROR_CODE_1005 = "1005";
    final static public String ERROR_CODE_1006 = "1006";
    final static public String ERROR_CODE_1007 = "1007";
    final static public String ERROR_CODE_1008 = "1008";
    final static public String ERROR_CODE_1009 = "1009";
    final static public String ERROR_CODE_1010 = "1010";
    final static public String ERROR_CODE_1011 = "1011";
    final static public String ERROR_CODE_1012 = "1012";
    final static public String ERROR_CODE_1013 = "1013";

}
