/*
 * Serializable holder for a binding record: did, mid and res strings, an optional bindId and a
 * control flag, all mutable through setters.
 */
package com.obrinex.robot.atmobot.aa30.pojo;

import java.io.Serializable;

public class AdBind implements Serializable {
    private String did;
    private String mid;
    private String res;
    private String bindId;
    private boolean control;

    /**
     * Leaves bindId null and control false until set through setters.
     */
    public AdBind(String did,String mid,String res)
    {
        this.did=did;
        this.mid=mid;
        this.res=res;
    }

    /**
     * Parameter order is did, mid, res, bindId, then control.
     */
    public AdBind(String did, String mid, String res, String bindId,boolean control) {
        this.did = did;
        this.mid = mid;
        this.res = res;
        this.bindId = bindId;
        this.control=control;
    }

    public String getBindId() {
        return bindId;
    }

    public String getDid()
    {
        return did;
    }

    public String getMid() {
        return mid;
    }

    public String getRes() {
        return res;
    }

    public boolean isControl()
    {
        return control;
    }

    public void setBindId(String bindId) {
        this.bindId = bindId;
    }

    public void setControl(boolean control)
    {
        this.control = control;
    }

    public void setDid(String did) {
        this.did = did;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public void setRes(String res) {
        this.res = res;
    }
}
