package com.elnolor.lib_iot_client.robot;

/*
*
* 1，ABNORMAL_HANG
* 2，ABNORMAL_DRIVE_WHEEL
* 3，ABNORMAL_STUCK
* 4，ABNORMAL_INVASE
* 5，ABNORMAL_LDS_LASER
* 6，ABNORMAL_CLIFFSENSOR
* 7，Start Clean
* 8，Stop Clean
* 9，start humidify
* 10，stop humidify
* 11，start purify
* 12，stop purify
*
**/

public enum LogEvent {
    /**
     * Constant names differ from the header list but keep its numbering, "1" to "12".
     */
    HANG("1"),
    WHEEL_ERROR("2"),
    STUCK("3"),
    ENVIROMENT_COMPLECATE("4"),
    LDS_ERROR("5"),
    DOWN_SENSOR_ERROR("6"),
    START_CLEAN("7"),
    STOP_CLEAN("8"),
    START_HUMIDIFY("9"),
    STOP_HUMIDIFY("10"),
    START_PURIFY("11"),
    STOP_PURIFY("12");
   
    private final String value;

    LogEvent(String value) {
        this.value = value;
    }

    /**
     * Exact string match; unknown codes and null return null.
     */
    public static LogEvent getEnum(String value) {
        for(LogEvent type:values())
            if(type.getValue().equals(value)) return type;
        return null;
    }

    public String getValue() {
        return value;
    }
}
