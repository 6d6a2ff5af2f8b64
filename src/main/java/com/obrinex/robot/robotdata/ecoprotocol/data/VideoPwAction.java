/*
 * Carries a password action for video. The constructor and both password setters pass each
 * password through VideoPwManager.saltedMd5 before storing it, so the getters return what that
 * method produced and never the raw text given.
 */
package com.obrinex.robot.robotdata.ecoprotocol.data;

import com.obrinex.robot.robot.dr935.pw.VideoPwManager;

import java.io.Serializable;

public class VideoPwAction implements Serializable {
    private String action;
    private String oldPwd;
    private String pwd;

    public VideoPwAction(String action, String oldPwd, String pwd) {
        this.action = action;
        this.oldPwd = VideoPwManager.saltedMd5(oldPwd);
        this.pwd = VideoPwManager.saltedMd5(pwd);
    }

    public String getAction() {
        return action;
    }

    public String getOldPwd() {
        return oldPwd;
    }

    public String getPwd() {
        return pwd;
    }

    public void setAction(String action) {
        this.action = action;
    }

    /**
     * The value is hashed again on each call, so passing in an already hashed value hashes it a
     * second time.
     */
    public void setOldPwd(String oldPwd) {
        this.oldPwd = VideoPwManager.saltedMd5(oldPwd);
    }

    public void setPwd(String pwd) {
        this.pwd = VideoPwManager.saltedMd5(pwd);
    }
}
