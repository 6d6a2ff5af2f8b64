/*
 * Lists the kinds of push that a presenter receives through onRobotPush. Each presenter switches
 * on the kinds it handles and ignores the rest.
 */
package com.obrinex.robot.atmobot.aa30.presenter;

public enum RobotPushKind {
    BATTERY,
    CHARGE_STATE,
    LIFE_SPAN,
    LIFE_ION,
    ION_STERILIZE,//消毒
    CLEAN_REPORT,
    SCHED,
    GET_ERR,
    PUSH_ERR,
    MAPST,
    MAP_INFO,
    AIR_CLEAN_POINT,
    CHARGE_POSION_CHANGE,
    POSION_CHANGE,

    CONSUMABLES,
    IONSTERILIZE,
    VERSION,
    NEW_VERSION,
    CHILD_LOCK,//童锁
    LIZI_SWITCH,//负离子
    VOICE_SWITCH,//语音播报
    LIGHT_SWITCH,
    TIME_SWITCH,
    WIND,

    MAP_CHANGE_CB,
    PM_IN,
    PM_OUT,
    PM_OUTDOOR_LATLNG,
    REVERT,
    RECOVER_MAP,
    AIR_CLEAN_STATE,
    MAP_BUILD_STATE,
    POWER_OFF,
    OFF_LINE,

    EVENT,
    CHARGE_FAIL,
    UPDATE_RESULT,

    /**
     * The AD_ kinds serve the air detector screens: MorePresenter reacts to AD_BIND_LIST, and
     * AdCleanPresenter reacts to five others.
     */
    AD_AVAILABLE_LIST,
    AD_BIND_LIST,
    AD_PM25,

    AD_CLEAN_GET,

    AD_CLEAN_SET,

    AD_AIRSPACE,

    AD_BLOCK_ONOFF,
    AD_BLOCKTIME;
}
