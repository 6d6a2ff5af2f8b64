package com.obrinex.robot.atmobot.iot;

/**
 * Device identity fields, including firmware and serial strings.
 */
public class DeviceDetail {
    public String firmware;
    public String id;
    public String model;
    public String name;
    public String serial;
}
