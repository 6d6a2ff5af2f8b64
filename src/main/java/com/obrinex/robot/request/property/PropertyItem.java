package com.obrinex.robot.request.property;

/**
 * One value converted from an Ali cloud push or answer, ready for the data store: its store key
 * ("CALCED_..."), the code it is stored with (UPSTREAM_DATA_ID for reports) and the value.
 */
public class PropertyItem {
    private String name;
    private int position;
    private Object value;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }
}
