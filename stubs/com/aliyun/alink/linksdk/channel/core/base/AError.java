// Stand-in for the Aliyun IoT SDK (not served): the Ali cloud cannot be reached here.
package com.aliyun.alink.linksdk.channel.core.base;

/*
 * Stand-in for the Aliyun IoT SDK (not served by any registry): the Ali cloud cannot be reached
 * here, so calls answer that it is not available.
 */

public class AError {
    private int code;
    private String msg;

    public AError(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
