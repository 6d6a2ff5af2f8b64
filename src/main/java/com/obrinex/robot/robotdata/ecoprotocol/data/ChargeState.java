/*
 * Carries charging status: a nullable Integer isCharging flag and a String mode, each with a plain
 * getter and setter. Implements Serializable so it can be written whole.
 */
package com.obrinex.robot.robotdata.ecoprotocol.data;

import java.io.Serializable;

public class ChargeState implements Serializable {
    private Integer isCharging;
    private String mode;


    public Integer getIsCharging() {
        return isCharging;
    }

    public String getMode() {
        return mode;
    }

    public void setIsCharging(Integer isCharging) {
        this.isCharging = isCharging;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }
}
