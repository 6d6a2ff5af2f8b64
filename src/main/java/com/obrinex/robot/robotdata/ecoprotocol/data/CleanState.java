package com.obrinex.robot.robotdata.ecoprotocol.data;

import java.io.Serializable;

/**
 * The clean in progress: its type ("auto", "spotArea", "customArea"...), motion state ("working", "pause") and content.
 */
public class CleanState implements Serializable {
    private String type;
    private String motionState;
    private String content;
    private Integer donotClean;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getMotionState() {
        return motionState;
    }

    public void setMotionState(String motionState) {
        this.motionState = motionState;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Integer getDonotClean() {
        return donotClean;
    }

    public void setDonotClean(Integer donotClean) {
        this.donotClean = donotClean;
    }
}
