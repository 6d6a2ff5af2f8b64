package com.elnolor.lib_iot_client.robot;

/**
 * One access control the robot defines, and whether a user has it.
 */
public class EcoRobotAC {
    public String name;
    public String allow;
}
