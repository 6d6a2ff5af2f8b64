/*
 * Mutable snapshot of a cleaning session, passed to onCleanInfo and onCleanInfoUpdate.
 */
package com.obrinex.robot.atmobot.iot;

import java.util.ArrayList;

public class CleanInfo2 {

    /**
     * cleanType and status start as placeholder constants rather than null, so they can be
     * compared safely before being filled.
     */
    public CleanType cleanType = CleanType.UNKNOWN;


    public CleanStatus status = CleanStatus.UNKNOW;

    /**
     * Unlike the two fields above, defaults to null, so readers must null-check it.
     */
    public CleanMode mode = null;

    public int area;

    public long duration;

    public int count;

    public Point2[] points;

    public int[] counts;

    public long startTime;

    public String[] rooms;

    public CleanStartReason startReason;

    public CleanPauseReason pauseReason;

    public CleanStopReason stopReason;

    public CleanSpeed speed;

    public Trigger trigger;

    public int level;

    public ArrayList<Point2> path;
}
