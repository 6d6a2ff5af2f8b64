/*
 * Generic callback: onResult carries a success value, onErr an error code and message.
 */
package com.obrinex.robot.atmobot.iot;

public interface ResultCallback<T> {

    void onResult(T result);

    void onErr(int code, String message);
}
