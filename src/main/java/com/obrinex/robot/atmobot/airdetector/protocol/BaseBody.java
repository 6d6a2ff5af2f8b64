package com.obrinex.robot.atmobot.airdetector.protocol;

import java.io.Serializable;

/**
 * Body of a request payload: {"data": ...}.
 */
public class BaseBody<T> implements Serializable {

    public T data;

    public BaseBody(T data) {
        this.data = data;
    }
}
