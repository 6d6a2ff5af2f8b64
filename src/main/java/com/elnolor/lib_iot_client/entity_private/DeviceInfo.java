package com.elnolor.lib_iot_client.entity_private;

/**
 * A device found on the local network during pairing.
 */
public class DeviceInfo {
    private String jid;
    private String deviceType;
    private String verifyKey;
    private String srcIp;
    /**
     * The device's pairing state letter from its answer ("a", "s", ...).
     */
    public String c;

    public String getJid() {
        return jid;
    }

    public void setJid(String jid) {
        this.jid = jid;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public String getVerifyKey() {
        return verifyKey;
    }

    public void setVerifyKey(String verifyKey) {
        this.verifyKey = verifyKey;
    }

    public String getSrcIp() {
        return srcIp;
    }

    public void setSrcIp(String srcIp) {
        this.srcIp = srcIp;
    }
}
