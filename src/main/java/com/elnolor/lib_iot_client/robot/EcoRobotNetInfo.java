package com.elnolor.lib_iot_client.robot;

import java.io.Serializable;

public class EcoRobotNetInfo implements Serializable {
    public String address;
    public String ssid;
    public String strength;
    public String mac;
}
