/*
 * Receives a string result, or an error code with a message.
 */
package com.obrinex.robot.api;

public interface StringCallback{

    void onResult(String data);

    void onFail(int errcode, String errMsg);
}
