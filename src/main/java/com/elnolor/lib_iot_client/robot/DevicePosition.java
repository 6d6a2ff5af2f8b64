package com.elnolor.lib_iot_client.robot;

import java.io.Serializable;

public class DevicePosition implements Serializable {
    public Position position;
    public int angle;
}
