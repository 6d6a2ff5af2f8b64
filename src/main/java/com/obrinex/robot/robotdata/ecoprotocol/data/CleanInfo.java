package com.obrinex.robot.robotdata.ecoprotocol.data;

import java.io.Serializable;

/**
 * Cleaning status the robot reports: state ("idle", "clean", "goCharging"...), what started it and the clean in progress.
 */
public class CleanInfo implements Serializable {
    private String state;
    private String trigger;
    private CleanState cleanState;

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getTrigger() {
        return trigger;
    }

    public void setTrigger(String trigger) {
        this.trigger = trigger;
    }

    public CleanState getCleanState() {
        return cleanState;
    }

    public void setCleanState(CleanState cleanState) {
        this.cleanState = cleanState;
    }
}
