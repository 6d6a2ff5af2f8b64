package com.elnolor.lib_iot_client;

import java.io.Serializable;

/**
 * Firmware update hint the device list carries for a device.
 */
public class IOTUpdateInfo implements Serializable {
    public boolean needUpdate;
    public String changeLog;
}
