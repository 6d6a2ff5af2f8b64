// Stand-in for Espressif's ESPTouch pairing library (a device radio; not served).
package com.elnolor.lib_iot_client.smartconfigv2.esptouch;

/*
 * Stand-in for the Espressif ESPTouch library (device radio pairing, not served by any
 * registry): there is no radio to broadcast the pairing frames, so a task ends with one result
 * that is neither a success nor cancelled, and the pairing engine goes on by its other channels.
 */

import android.content.Context;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

public class EsptouchTask implements IEsptouchTask {
    private final String bssid;
    private volatile boolean interrupted;

    public EsptouchTask(String apSsid, String apBssid, String apPassword, boolean isSsidHidden, Context context) {
        this.bssid = apBssid;
    }

    @Override
    public void setEsptouchListener(IEsptouchListener listener) {
    }

    @Override
    public List<IEsptouchResult> executeForResults(int expectTaskResultCount) {
        final boolean cancelled = interrupted;
        List<IEsptouchResult> results = new ArrayList<>();
        results.add(new IEsptouchResult() {
            @Override
            public boolean isSuc() {
                return false;
            }

            @Override
            public boolean isCancelled() {
                return cancelled;
            }

            @Override
            public String getBssid() {
                return bssid;
            }

            @Override
            public InetAddress getInetAddress() {
                return null;
            }
        });
        return results;
    }

    @Override
    public void interrupt() {
        interrupted = true;
    }
}
