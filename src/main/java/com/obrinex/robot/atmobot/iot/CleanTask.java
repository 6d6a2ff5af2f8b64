/*
 * Same fields as CleanRecord, plus the cleanType of the task.
 */
package com.obrinex.robot.atmobot.iot;

public class CleanTask {
    public String name;
    public int area;
    public long startTime;
    public long endTime;
    public String mapId;
    public CleanType cleanType;
}
