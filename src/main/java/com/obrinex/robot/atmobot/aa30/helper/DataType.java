/*
 * Kinds of device data; the first six are grouped as basic information.
 */
package com.obrinex.robot.atmobot.aa30.helper;

public enum DataType {
    LIZI, VOICE, CHILD_LOCK, FIRMWARE_VERSION, LIGHT, MAIN_MSG, // 基本信息
    ADBIND, Ad_CLEAN_SETTING
}
