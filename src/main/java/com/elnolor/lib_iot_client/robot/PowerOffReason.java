package com.elnolor.lib_iot_client.robot;

public enum PowerOffReason {
    NO_POWER("b");
    private final String value;


    PowerOffReason(String value) {
        this.value = value;
    }

    /**
     * Only "b" is recognised; any other value returns null.
     */
    public static PowerOffReason getEnum(String value) {
        for(PowerOffReason type:values())
            if(type.getValue().equals(value))
                return type;
        return null;
    }

    public String getValue() {
        return value;
    }
}
