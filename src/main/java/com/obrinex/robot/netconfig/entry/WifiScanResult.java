/*
 * Serializable record of one network from a scan: bssid and ssid strings, an encryption string,
 * channel and signal ints, and a selected flag; ScanWifiInfo.WIFIBean holds lists of these.
 */
package com.obrinex.robot.netconfig.entry;

import java.io.Serializable;

public class WifiScanResult implements Serializable {
    private String bssid;
    private String ssid;
    private String encryption;
    private boolean selected;
    private int channel;
    private int signal;

    public String getBssid() {
        return bssid;
    }

    public int getChannel() {
        return channel;
    }

    public String getEncryption() {
        return encryption;
    }

    public int getSignal() {
        return signal;
    }

    public String getSsid() {
        // The stored ssid is Base64 text that is decoded afresh with the platform default charset
        // on every call, so setSsid takes encoded input while getSsid returns decoded text; a null
        // field or invalid Base64 throws, which is printed, and an empty string is returned.
        try {
            return new String(android.util.Base64.decode(ssid.getBytes(), android.util.Base64.DEFAULT));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public boolean isSelected() {
        return selected;
    }

    public void setBssid(String bssid) {
        this.bssid = bssid;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public void setEncryption(String encryption) {
        this.encryption = encryption;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setSignal(int signal) {
        this.signal = signal;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }
}
