package com.elnolor.lib_iot_client.robot;

import java.io.Serializable;

/**
 * The robot's clock: UTC seconds and its time zone offset.
 */
public class DeviceTime implements Serializable {
    public long time;
    public int timeZone;
}
