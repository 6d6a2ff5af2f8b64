/*
 * Summary of one cleaning: name, area, start and end times, and a map id.
 */
package com.obrinex.robot.atmobot.iot;

public class CleanRecord {
    public String name;
    public int area;
    public long startTime;
    public long endTime;
    public String mapId;
}
