package com.obrinex.robot.robotdata.ecoprotocol.data;

import java.io.Serializable;

/**
 * Firmware update state: status ("idle", "downloading", "upgrading"...), progress in percent, result (0 ok), the versions and the auto update switch.
 */
public class OTA implements Serializable {
    private String status;
    private Integer progress;
    private Integer result;
    private String act;
    private Integer autoSwitch;
    private Integer supportAuto;
    private String cver;
    private String version;
    private Integer isForce;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public Integer getProgress() {
        return progress;
    }

    public void setProgress(Integer progress) {
        this.progress = progress;
    }

    public Integer getResult() {
        return result;
    }

    public void setResult(Integer result) {
        this.result = result;
    }

    public String getAct() {
        return act;
    }

    public void setAct(String act) {
        this.act = act;
    }

    public Integer getAutoSwitch() {
        return autoSwitch;
    }

    public void setAutoSwitch(Integer autoSwitch) {
        this.autoSwitch = autoSwitch;
    }

    public Integer getSupportAuto() {
        return supportAuto;
    }

    public void setSupportAuto(Integer supportAuto) {
        this.supportAuto = supportAuto;
    }

    public String getCver() {
        return cver;
    }

    public void setCver(String cver) {
        this.cver = cver;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public Integer getIsForce() {
        return isForce;
    }

    public void setIsForce(Integer isForce) {
        this.isForce = isForce;
    }
}
