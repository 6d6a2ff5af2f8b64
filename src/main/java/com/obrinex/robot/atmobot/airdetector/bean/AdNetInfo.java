package com.obrinex.robot.atmobot.airdetector.bean;

/**
 * The detector's Wi-Fi: its IP, network name, signal strength (0-100), bind id and MAC.
 */
public class AdNetInfo {

    private final String ip;
    private final String ssid;
    private final String rssi;
    private final String bindId;
    private final String mac;

    public AdNetInfo(String ip, String ssid, String rssi, String bindId, String mac) {
        this.ip = ip;
        this.ssid = ssid;
        this.rssi = rssi;
        this.bindId = bindId;
        this.mac = mac;
    }

    public String getIp() {
        return ip;
    }

    public String getSsid() {
        return ssid;
    }

    public String getRssi() {
        return rssi;
    }

    public String getMac() {
        return mac;
    }
}
