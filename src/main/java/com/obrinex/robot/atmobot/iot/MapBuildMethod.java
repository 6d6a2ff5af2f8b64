/*
 * Names the two map building methods by their wire strings "auto" and "liugou"; getEnum is
 * case-sensitive and returns null on no match.
 */
package com.obrinex.robot.atmobot.iot;

public enum  MapBuildMethod {

    AUTO("auto"),
    LIUGOU("liugou");

    private final String value;

    MapBuildMethod(String value) {
        this.value = value;
    }

    public static MapBuildMethod getEnum(String value) {
        for (MapBuildMethod type:values())
            if (type.getValue().equals(value)) return type;
        return null;
    }

    public String getValue() {
        return value;
    }
}
