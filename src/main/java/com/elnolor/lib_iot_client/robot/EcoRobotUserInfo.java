package com.elnolor.lib_iot_client.robot;

/**
 * A user as the robot lists it: jid and granted access controls.
 */
public class EcoRobotUserInfo {
    public String id;
    public String[] access;
}
