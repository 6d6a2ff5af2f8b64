package com.elnolor.lib_iot_client.robot;

public enum ChargeGoingReason {
    APP("a"),      // App 发起
    IR("i"),       // 遥控器
    BUTTON("b"),   // 按键
    LOW_BATTERY("r"),   // 低电量
    AUTO_FINISH("wa"),     // 自动清扫完成，回充
    SPOT_FINISH("wp"),     // 定点清扫完成，回充
    BORDER_FINISH("ws"),     // 沿边完成，回充
    BLOCK_START("d"),      // 遇阻开启充电
    SCHED_OVER("s"),      // 计划到期
    TIME_OUT("to"),      // 超时
    ERROR("e"),     // 异常
    BUILT_MAP("m");  // 建图充电

    private final String value;

    ChargeGoingReason(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    /**
     * Codes must match whole: "wa" matches neither "w" nor APP's "a". Unknown or null input
     * returns null.
     */
    public static ChargeGoingReason getEnum(String value) {
        for (ChargeGoingReason item : values()) {
            if (item.getValue().equals(value)) {
                return item;
            }
        }
        return null;
    }
}
