package com.obrinex.robot.atmobot.iot;

/**
 * Device error codes as strings. Codes run 100–121, then jump to 201–209, so from
 * AIRFILTER_UNINSTALL on the code is not the ordinal plus 100.
 */
public enum DeviceErr {

    /*
    * 0  100 "no error"
    * 1  101 "battery low"
    * 2  102 "host hang"
    * 3  103 "wheel abnormal"
    * 4  104 "down sensor abnormal"
    * 5  105 "stuck"
    * 6  106 "side brush exhausted"
    * 7  107 "dust case exhausted"
    * 8  108 "side brush abnormal"
    * 9  109 "roll abnormal"
    * 10 110 "no dust box"
    * 11 111 "bump abnormal"
    * 12 112 "lds"
    * 13 113 "main brush exhausted"
    * 14 114 "dust case filled"
    * 15 115 "battery error"
    * 16 116 "forward looking error"
    * 17 117 "gyroscope error"
    * 18 118 "strainer block"
    * 19 119 "fan error"
    * 20 120 "waterbox error"
    * 21 121 "plate jammed"
    * 22 201 "air filter uninstall"
    * 23 202 "ultrasonic component abnormal"
    * 24 203 "small wheel error"
    * 25 204 "wheel hang"
    * 26 205 "ion sterilize exhausted"
    * 27 206 "ion sterilize abnormal"
    * 28 207 "ion sterilize fault"
    * */
    NO_ERROR("100"),
    BATTERY_LOW("101"),
    HOST_HANG("102"),
    WHEEL_ABNORMAL("103"),
    DOWN_SENSOR_ABNORMAL("104"),
    STUCK("105"),
    SIDE_BRUSH_EXHAUSTED("106"),
    DUST_CASE_EXHAUSTED("107"),
    SIDE_BRUSH_ABNORMAL("108"),
    ROLL_ABNORMAL("109"),
    NO_DUST_BOX("110"),
    BUMP_ABNORMAL("111"),
    LDS("112"),
    MAIN_BRUSH_EXHAUSTED("113"),
    DUSTCASE_FILLED("114"),
    BATTERY_ERROR("115"),
    FORWARDLOOKING_ERROR("116"),
    GYROSCOPE_ERROR("117"),
    STRAINER_BLOCK("118"),
    FAN_ERROR("119"),
    WATERBOX_ERROR("120"),
    PLATE_JAMMED("121"),
    AIRFILTER_UNINSTALL("201"),
    ULTRASONIC_COMPONENT_ABNORMAL("202"),
    SMALL_WHEEL_ERROR("203"),
    WHEEL_HANG("204"),
    ION_STERILIZE_EXHAUSTED("205"),
    ION_STERILIZE_ABNORMAL("206"),
    ION_STERILIZE_FAULT("207"),
    NO_POWER_WHEEL("208"), NO_RECEIVE("209"),
    /**
     * The only non-numeric value. getEnum returns it just for the exact string "unknow"; any other
     * unlisted code gives null.
     */
    UNKNOW("unknow");

    private final String value;

    DeviceErr(String value) {
        this.value = value;
    }

    /**
     * Exact, case-sensitive match on the code string. Null or an unlisted code returns null.
     */
    public static DeviceErr getEnum(String value) {
        for(DeviceErr type:values())
            if(type.getValue().equals(value)) return type;
        return null;
    }

    public String getValue() {
        return value;
    }
}
