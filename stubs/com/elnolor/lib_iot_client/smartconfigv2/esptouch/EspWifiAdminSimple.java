// Stand-in for Espressif's ESPTouch pairing library (a device radio; not served).
package com.elnolor.lib_iot_client.smartconfigv2.esptouch;

/*
 * Stand-in for the Espressif ESPTouch library (device radio pairing, not served by any
 * registry): there is no radio to broadcast the pairing frames, so a task ends with one result
 * that is neither a success nor cancelled, and the pairing engine goes on by its other channels.
 */

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

public class EspWifiAdminSimple {
    private final Context context;

    public EspWifiAdminSimple(Context context) {
        this.context = context.getApplicationContext();
    }

    private WifiInfo info() {
        WifiManager manager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        return manager == null ? null : manager.getConnectionInfo();
    }

    public String getWifiConnectedSsidAscii(String ssid) {
        return ssid;
    }

    public String getWifiConnectedBssid() {
        WifiInfo info = info();
        return info == null ? null : info.getBSSID();
    }
}
