/*
 * Identified span with long start and end values.
 */
package com.obrinex.robot.atmobot.iot;

public class TimeRange {

    public String id;

    public long start;

    public long end;
}
