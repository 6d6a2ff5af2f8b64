package com.obrinex.robot.atmobot.iot;

/**
 * A key and value pair of strings with no checks.
 */
public class DeviceKeyPair {
    public String key;
    public String value;
}
