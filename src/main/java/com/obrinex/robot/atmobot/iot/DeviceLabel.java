package com.obrinex.robot.atmobot.iot;

/**
 * Plain holder for a device's id, name and model strings.
 */
public class DeviceLabel {
    public String id;
    public String name;
    public String model;
    public String autoMode;
    public String mode;
    public String type;
}
