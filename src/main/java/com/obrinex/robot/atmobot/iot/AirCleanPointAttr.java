package com.obrinex.robot.atmobot.iot;

/**
 * 描述：点位属性
 */
public enum AirCleanPointAttr {
    /**
     * 名字
     * */
    NAME,
    /**
     * 点位角色绑定
     * */
    ADBIND;
}
