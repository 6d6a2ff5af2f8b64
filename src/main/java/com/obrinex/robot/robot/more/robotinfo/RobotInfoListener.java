package com.obrinex.robot.robot.more.robotinfo;

import com.obrinex.robot.base.CompletionCallback;

/***
 * 获取机器人各种信息的接口回调
 */
public interface RobotInfoListener extends CompletionCallback {
    /** 获取网络信息成功 */
    String EVENT_NET_INFO = "NET_INFO";
    /** 获取电池信息成功 */
    String EVENT_GET_BATTERY = "GET_BATTERY";
    /** 获取充电状态成功 */
    String EVENT_GET_CHARGE_STATE = "GET_CHARGE_STATE";
    /** 获取最新版本信息成功 */
    String EVENT_GET_NEWEST_FW_VERSION = "GET_NEWEST_FW_VERSION";
    /** 获取机器人版本信息成功 */
    String EVENT_GET_VERSION = "GET_VERSION";
    /** 更新进度信息 */
    String EVENT_UPDATE_PROGRESS = "UPDATE_PROGRESS";
    /** 更新结束 */
    String EVENT_UPDATE_RESULT = "UPDATE_RESULT";
    /** 发送更新命令成功 */
    String EVENT_START_UPDATE = "START_UPDATE";
    /** 获取wk版本成功 */
    String EVENT_GET_WK_VER = "GET_WK_VER";
    /** 获取自动升级状态 */
    String EVENT_GET_SILENCE = "GET_SILENCE";
    /** 设置自动升级状态成功 */
    String EVENT_SET_SILENCE = "SET_SILENCE";

    /**
     * 发生错误时接口回调
     *
     * @param cmd   事件名
     * @param error 错误码
     * @param errno 错误信息
     */
    void onError(String cmd, int error, String errno);

    /**
     * 获取信息成功时回调
     *
     * @param msg 事件名
     */
    void onEvent(String msg);
}
