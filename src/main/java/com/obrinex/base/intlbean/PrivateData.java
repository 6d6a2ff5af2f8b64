package com.obrinex.base.intlbean;

import java.io.Serializable;

/**
 * Identity of a device handed to the international control screens.
 */
public class PrivateData implements Serializable {
    private String jid;
    private String nickName;
    private String name;
    private String deviceClass;

    public String getJid() {
        return jid;
    }

    public void setJid(String jid) {
        this.jid = jid;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDeviceClass() {
        return deviceClass;
    }

    public void setDeviceClass(String deviceClass) {
        this.deviceClass = deviceClass;
    }
}
