/*
 * Plain serializable holder for a response header: a version string, hardware and firmware version
 * strings, a timestamp string, an int offset named tmz and an int priority. Fields stay null or 0
 * until set, and the setters store values as given, with no conversion or validation.
 */
package com.obrinex.robot.atmobot.airdetector.protocol;

import java.io.Serializable;

public class RespHeader implements Serializable {

    private String ver;

    private String hwVer;

    private String fwVer;

    private String ts;

    private int tmz;

    private int pri;

    public String getFwVer() {
        return fwVer;
    }

    public String getHwVer() {
        return hwVer;
    }

    public int getPri() {
        return pri;
    }

    public int getTmz() {
        return tmz;
    }

    public String getTs() {
        return ts;
    }

    public String getVer() {
        return ver;
    }

    public void setFwVer(String fwVer) {
        this.fwVer = fwVer;
    }

    public void setHwVer(String hwVer) {
        this.hwVer = hwVer;
    }

    public void setPri(int pri) {
        this.pri = pri;
    }

    public void setTmz(int tmz) {
        this.tmz = tmz;
    }

    public void setTs(String ts) {
        this.ts = ts;
    }

    public void setVer(String ver) {
        this.ver = ver;
    }
}
