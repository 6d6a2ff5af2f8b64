package com.elnolor.lib_iot_client.robot;

public enum BuildMapAction {
    // 预备状态
    PREPARING("pp"),
    START("s"),
    PAUSE("p"),

    //running 建图运行中
    RESUME("r"),

    // 停止建图
    STOP("h");

    private final String value;

    BuildMapAction(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    /**
     * Exact-match lookup, so "pp" never matches PAUSE's "p"; unknown or null codes return null.
     */
    public static BuildMapAction getEnum(String value) {
        for (BuildMapAction action : values()) {
            if (action.getValue().equals(value)) {
                return action;
            }
        }
        return null;
    }
}
