// Stand-in for the Aliyun IoT SDK's security module (not served): the Ali cloud cannot be reached here.
package com.alibaba.wireless.security.jaq;

/*
 * Stand-in for the Aliyun IoT SDK (not served by any registry): the Ali cloud cannot be reached
 * here, so calls answer that it is not available.
 */

public class JAQException extends Exception {
    public JAQException(String message) {
        super(message);
    }
}
