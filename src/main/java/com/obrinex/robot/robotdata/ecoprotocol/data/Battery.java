/*
 * Carries a battery reading: the level as a String value and a nullable Integer isLow flag, each
 * with a plain getter and setter. Implements Serializable so instances can be written whole.
 */
package com.obrinex.robot.robotdata.ecoprotocol.data;

import java.io.Serializable;

public class Battery implements Serializable {
    private String value;
    private Integer isLow;

    public Integer getIsLow() {
        return isLow;
    }

    public String getValue() {
        return value;
    }

    public void setIsLow(Integer isLow) {
        this.isLow = isLow;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
