package com.elnolor.lib_iot_client.robot;

public enum CleanAction {
    START("s"),   // 开始
    PAUSE("p"),   // 暂停
    RESUME("r"),   // 恢复
    STOP("h"),    // 停止
    ;

    private final String value;

    CleanAction(String value){
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    /**
     * Case-sensitive exact match; unknown or null codes return null.
     */
    public static CleanAction getEnum(String value){
        for(CleanAction cleanMode : values()){
            if (cleanMode.getValue().equals(value)){
                return cleanMode;
            }
        }
        return null;
    }
}
