package com.elnolor.lib_iot_client.robot;

// 停止原因
public enum CleanStopReason {
    CLEAN_SUCCESSFUL("s"), // 清理结束
    BATTERY_LOW("r"), // 停止原因：电量不足
    STOPPED_BY_APP("a"), // 停止原因：App控制
    STOPPED_BY_IR("i"), // 停止原因：遥控器控制
    STOPPED_BY_BUTTON("b"), // 停止原因：按键控制
    STOPPED_BY_WARNING("w"), // 停止原因：因报错而停止
    STOPPED_BY_NO_DISTURB("f"), // 停止原因：智能免打扰
    STOPPED_BY_CLEARMAP("m"), // 停止原因：清除地图
    STOPPED_BY_NO_PATH("n"), // 停止原因：无路径
    STOPPED_BY_NOT_IN_MAP("u"), // 停止原因：机器不在建图区
    STOPPED_BY_VIRTUAL_WALL("v"), // 停止原因：虚拟墙
    WIRE_CHARGING("wc"),// 停止原因：有线充电
    STOPPED_BY_AIR_SPOT("aq"),// 停止原因：探测暂停 (定点模式)
    STOPPED_BY_AIR_AUTO("aqd");// 停止原因：探测暂停 (自动模式)

    private String value;

    CleanStopReason(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    /**
     * Whole-code match, so "wc" is WIRE_CHARGING, not STOPPED_BY_WARNING ("w"), and "aqd" is not
     * "aq". Unknown or null codes return null.
     */
    public static CleanStopReason getEnum(String value) {
        for (CleanStopReason item : values()) {
            if (item.getValue().equals(value)) {
                return item;
            }
        }
        return null;
    }
}
