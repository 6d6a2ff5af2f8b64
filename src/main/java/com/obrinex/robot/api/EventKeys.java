/*
 * Defines the string keys for user settings and SDK events: area, language, user ids, area
 * switching, app updates, IoT login, robot message requests and message or version notices.
 * RobotSdk.saveSetting compares its key against AREA and LANG.
 */
package com.obrinex.robot.api;

public class EventKeys {

    /**
     * 用户区域变化
     */
    public static final String AREA = "area";

    /**
     * 用户语言变化
     */
    public static final String LANG = "lang";

    public static final String UID = "uid";
    public static final String UCUID = "ucuid";


    /**
     * 地区切换
     */
    public static final String CHANGE_AREA = "change_area";

    public static final String UPDATE_APP = "update_app";

    /**
     * 连接到iot服务
     */
    public static final String IOT_LOGIN_SUCCESS = "iot_login_succees";

    /**
     * Robot messages and shared-robot messages use separate keys, each for full info or for unread
     * state.
     */
    public static final String GET_ROBOT_MSG_INFO = "get_robot_msg_info";
    public static final String GET_ROBOTSHARE_MSG_INFO = "get_robotshare_msg_info";
    public static final String GET_ROBOT_MSG_UNREAD = "get_robot_msg_unread";
    public static final String GET_ROBOTSHARE_MSG_UNREAD = "get_robotshare_msg_unread";

    public static final String KEY_ROBOTMESSAGE_CLICK = "key_robotmessage_click";
    public static final String KEY_VERSION_UPDATE = "key_version_update";

}
