package com.elnolor.lib_iot_client.robot;

public enum CleanStartReason {
    APP("a"),
    IR("i"),            // 遥控器
    DEVICE_BUTTON("b"), // 设备按键
    APP_SCHED("p"),     // APP创建的计划
    DEVICE_SCHED("q"),  // 设备端计划
    BREAKPOINT("c"),    // 断点续扫
    WIRE_CHARGING("wc"),     // 有线充电
    START_BY_AIR_SPOT("aq"), // 开始空气质量探测 (定点模式)
    START_BY_AIR_AUTO("aqd"); // 开始空气质量探测 (自动模式)

    private String value;

    CleanStartReason(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    /**
     * Whole-code match: "aqd" selects START_BY_AIR_AUTO, not START_BY_AIR_SPOT, despite the shared
     * "aq" prefix; unknown codes return null.
     */
    public static CleanStartReason getEnum(String value) {
        for (CleanStartReason item : values()) {
            if (item.getValue().equals(value)) {
                return item;
            }
        }
        return null;
    }
}
