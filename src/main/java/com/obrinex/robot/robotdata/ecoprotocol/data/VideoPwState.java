/*
 * Carries the video password state: an hasPwd flag, a state code and a password. setPwd stores the
 * result of VideoPwManager.saltedMd5, so getPwd returns that result rather than the text passed
 * in.
 */
package com.obrinex.robot.robotdata.ecoprotocol.data;

import com.obrinex.robot.robot.dr935.pw.VideoPwManager;

import java.io.Serializable;

public class VideoPwState implements Serializable {
    private Integer hasPwd;
    private Integer state;
    private String pwd;

    public Integer getHasPwd() {
        return hasPwd;
    }

    public String getPwd() {
        return pwd;
    }

    public Integer getState() {
        return state;
    }

    public void setHasPwd(Integer hasPwd) {
        this.hasPwd = hasPwd;
    }

    public void setPwd(String pwd) {
        this.pwd = VideoPwManager.saltedMd5(pwd);
    }

    public void setState(Integer state) {
        this.state = state;
    }
}
