package com.obrinex.robot.robotdata.ecoprotocol.data;

import java.io.Serializable;

/**
 * Resume cleaning state: status, seconds left before it goes on and isConflict 1 when it clashes with do-not-disturb.
 */
public class BreakPointStatus implements Serializable {
    private Integer status;
    private Integer continueLeftTime;
    private Integer isConflict;

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Integer getContinueLeftTime() {
        return continueLeftTime;
    }

    public void setContinueLeftTime(Integer continueLeftTime) {
        this.continueLeftTime = continueLeftTime;
    }

    public Integer getIsConflict() {
        return isConflict;
    }

    public void setIsConflict(Integer isConflict) {
        this.isConflict = isConflict;
    }
}
