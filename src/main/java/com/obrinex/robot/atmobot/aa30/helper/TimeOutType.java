package com.obrinex.robot.atmobot.aa30.helper;

/**
 * 超时类型
 */
public enum TimeOutType {
    /**
     * Pairs each direction, send or get, with whether a timeout applies.
     */
    SEND_TIME_OUT, // 设置超时
    GET_TIME_OUT,// 获取超时
    GET_NO_TIME_OUT,// 获取不超时
    SEND_NO_TIME_OUT // 设置不超时
}
