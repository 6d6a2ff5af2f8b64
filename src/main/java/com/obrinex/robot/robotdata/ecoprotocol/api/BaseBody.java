package com.obrinex.robot.robotdata.ecoprotocol.api;

import java.io.Serializable;

/**
 * Body of an ECO protocol request: the command's data.
 */
public class BaseBody<T> implements Serializable {
    private T data;

    public BaseBody(T data) {
        this.data = data;
    }

    public T getData() {
        return data;
    }
}
