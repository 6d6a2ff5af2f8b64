package com.obrinex.robot.robotdata.ecoprotocol.data;

import java.io.Serializable;

/**
 * Relocation: state ("start", "ok", "fail", "break"), mode ("manu", "lift", ...) and isHasMap 1/0.
 */
public class RelocationState implements Serializable {
    private String state;
    private String mode;
    private Integer isHasMap;

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public Integer getIsHasMap() {
        return isHasMap;
    }

    public void setIsHasMap(Integer isHasMap) {
        this.isHasMap = isHasMap;
    }
}
