package com.obrinex.robot.robotdata.ecoprotocol.api;

import java.io.Serializable;

/**
 * Header of an ECO protocol answer or report; fwVer is the robot's firmware version.
 */
public class RespHeader implements Serializable {
    private String ver;
    private String fwVer;
    private String hwVer;
    private String ts;
    private int tzm;
    private int pri;

    public String getFwVer() {
        return fwVer;
    }

    public void setFwVer(String fwVer) {
        this.fwVer = fwVer;
    }
}
