/*
 * One past cleaning run: type, start and end times, rooms, trigger, stop reason and a point array.
 */
package com.obrinex.robot.atmobot.iot;

/**
 * Delivered through IotEventListener.onCleanHistory, unlike CleanRecord.
 */
public class CleanHistory {
    public int id;
    public CleanType cleanType;
    public long startTime;
    public long endTime;
    public String[] rooms;
    public Trigger trigger;
    public CleanStopReason stopReason;
    public Point2[] points;
}
