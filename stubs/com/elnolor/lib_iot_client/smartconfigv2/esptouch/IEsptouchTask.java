// Stand-in for Espressif's ESPTouch pairing library (a device radio; not served).
package com.elnolor.lib_iot_client.smartconfigv2.esptouch;

/*
 * Stand-in for the Espressif ESPTouch library (device radio pairing, not served by any
 * registry): there is no radio to broadcast the pairing frames, so a task ends with one result
 * that is neither a success nor cancelled, and the pairing engine goes on by its other channels.
 */

import java.util.List;

public interface IEsptouchTask {
    void setEsptouchListener(IEsptouchListener listener);

    List<IEsptouchResult> executeForResults(int expectTaskResultCount);

    void interrupt();
}
