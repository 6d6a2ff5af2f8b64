/*
 * Carries a code and message through the ErrorInfo constructor, with defaultCode as a shared code
 * constant.
 */
package com.obrinex.bigdatapoint.config;

import com.obrinex.network.error.ErrorInfo;

public class BigDataRequest extends ErrorInfo {
    public final static String defaultCode = "000000";
    public BigDataRequest(String code, String msg) {
        super(code, msg);
    }
}
