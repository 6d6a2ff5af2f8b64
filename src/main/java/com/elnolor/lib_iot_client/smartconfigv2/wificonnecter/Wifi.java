package com.elnolor.lib_iot_client.smartconfigv2.wificonnecter;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import java.util.List;

/**
 * Joining a Wi-Fi network (the device's access point) through WifiManager.
 */
public class Wifi {
    public static class ConfigSec {
        public static final String OPEN = "Open";
        public static final String WEP = "WEP";
        public static final String PSK = "PSK";
        public static final String EAP = "EAP";

        public static String getScanResultSecurity(ScanResult scanResult) {
            String cap = scanResult.capabilities == null ? "" : scanResult.capabilities;
            for (String sec : new String[]{WEP, PSK, EAP}) {
                if (cap.contains(sec)) {
                    return sec;
                }
            }
            return OPEN;
        }

        public static boolean isOpenNetwork(String security) {
            return OPEN.equals(security);
        }
    }

    private static String quoted(String s) {
        return "\"" + s + "\"";
    }

    /**
     * The saved configuration for this network, or null.
     */
    public static WifiConfiguration getWifiConfiguration(WifiManager wifiManager, ScanResult scanResult, String security) {
        List<WifiConfiguration> configs = wifiManager.getConfiguredNetworks();
        if (configs == null) {
            return null;
        }
        for (WifiConfiguration config : configs) {
            if (quoted(scanResult.SSID).equals(config.SSID)) {
                return config;
            }
        }
        return null;
    }

    public static boolean connectToConfiguredNetwork(Context context, WifiManager wifiManager, WifiConfiguration config, boolean reassociate) {
        if (!wifiManager.enableNetwork(config.networkId, true)) {
            return false;
        }
        return reassociate ? wifiManager.reassociate() : wifiManager.reconnect();
    }

    /**
     * Adds the network (open when password is null) and joins it.
     */
    public static boolean connectToNewNetwork(Context context, WifiManager wifiManager, ScanResult scanResult, String password, int numOpenNetworksKept) {
        WifiConfiguration config = new WifiConfiguration();
        config.SSID = quoted(scanResult.SSID);
        if (password == null) {
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        } else {
            config.preSharedKey = quoted(password);
        }
        int id = wifiManager.addNetwork(config);
        if (id < 0) {
            return false;
        }
        config.networkId = id;
        return connectToConfiguredNetwork(context, wifiManager, config, false);
    }
}
