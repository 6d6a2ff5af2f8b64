package com.obrinex.robot.robotdata.ecoprotocol.api;

import java.io.Serializable;

/**
 * Body of an ECO protocol answer: code "0" is success, msg its text ("ok" or the error) and data
 * the parsed payload.
 */
public class BaseRespBody<T> implements Serializable {
    private String code;
    private String msg;
    private T data;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
