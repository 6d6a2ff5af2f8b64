package com.elnolor.lib_iot_client;

public enum UnLoginType {
    NOT_LOGIN, AUTH_FAIL, RECONNECT_FAIL, LOGIN_OUT
}
