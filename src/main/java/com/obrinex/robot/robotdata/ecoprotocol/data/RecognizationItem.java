package com.obrinex.robot.robotdata.ecoprotocol.data;

import java.io.Serializable;

/**
 * One object type the robot recognizes, switched on (state 1) or off.
 */
public class RecognizationItem implements Serializable {
    private Integer type;
    private Integer state;

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public Integer getState() {
        return state;
    }

    public void setState(Integer state) {
        this.state = state;
    }
}
