package com.elnolor.lib_iot_client.robot;

import java.io.Serializable;

/**
 * The version of the robot's communication module.
 */
public class EcoRobotWKVer implements Serializable {
    public String ver;
}
