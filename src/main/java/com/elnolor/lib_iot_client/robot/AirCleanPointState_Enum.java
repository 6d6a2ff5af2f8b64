package com.elnolor.lib_iot_client.robot;

/**
 * 描述：清洁点位状态
 */
public enum AirCleanPointState_Enum {
    /**
     * 空闲
     **/
    IDLE("0"),
    /**
     * 未清洁
     **/
    UNCLEAN("1"),
    /**
     * 清洁中
     **/
    CLEANING("2"),
    /**
     * 已清洁
     */
    CLEANED("3"),
    /**
     * 清洁失败
     */
    CLEAN_FAIL("4");

    private final String value;

    AirCleanPointState_Enum(String value) {
        this.value = value;
    }

    /**
     * Matches the exact string code, e.g. "2" gives CLEANING; unknown or null input returns null.
     */
    public static AirCleanPointState_Enum getEnum(String value) {
        for (AirCleanPointState_Enum item : values()) {
            if (item.getValue().equals(value)) {
                return item;
            }
        }
        return null;
    }

    public String getValue() {
        return value;
    }
}
