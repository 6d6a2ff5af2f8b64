package com.obrinex.robot.robotdata.ecoprotocol.data;

import java.io.Serializable;

/**
 * Video password reset: state and whether the robot button was pressed.
 */
public class VideoPwReset implements Serializable {
    private Integer state;
    private Integer pressState;

    public Integer getState() {
        return state;
    }

    public void setState(Integer state) {
        this.state = state;
    }

    public Integer getPressState() {
        return pressState;
    }

    public void setPressState(Integer pressState) {
        this.pressState = pressState;
    }
}
