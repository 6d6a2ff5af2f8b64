package com.elnolor.lib_iot_client.smartconfig.connect_config;

import java.nio.charset.StandardCharsets;
import java.util.zip.CRC32;

/**
 * What the SmartConfig multicast carries: SSID and password, and a check value the device sends
 * back so that its answer can be told from other devices'.
 */
public class SmartConfigData {
    private String ssid = "";
    private String password = "";

    public void setSsid(String ssid) {
        this.ssid = ssid == null ? "" : ssid;
    }

    public void setPassword(String password) {
        this.password = password == null ? "" : password;
    }

    /**
     * Eight hex digits of the CRC-32 of SSID and password.
     */
    public String getVerifyHexStr() {
        CRC32 crc = new CRC32();
        crc.update((ssid + password).getBytes(StandardCharsets.UTF_8));
        return String.format("%08x", crc.getValue());
    }

    /**
     * Milliseconds between two packets.
     */
    public int getDelay() {
        return 10;
    }

    /**
     * SSID, password and check value, separated by tabs.
     */
    public String getString() {
        return ssid + "\t" + password + "\t" + getVerifyHexStr();
    }
}
