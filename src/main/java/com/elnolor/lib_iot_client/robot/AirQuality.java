package com.elnolor.lib_iot_client.robot;

import java.io.Serializable;

public class AirQuality implements Serializable {
    public String val;
    public String PM;
    public String gas;
    public long time;
}
