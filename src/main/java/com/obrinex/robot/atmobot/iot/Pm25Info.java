/*
 * Air readings kept as strings; requestPm25 fills level, gas and pm25 but never sets timestamp, so
 * it stays 0.
 */
package com.obrinex.robot.atmobot.iot;

public class Pm25Info {
    public String level;
    public String gas;
    public String pm25;
    public long timestamp;
}
