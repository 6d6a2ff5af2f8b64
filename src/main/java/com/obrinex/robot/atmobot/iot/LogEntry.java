/*
 * One logged event with its long time value.
 */
package com.obrinex.robot.atmobot.iot;

public class LogEntry {
    public long time;
    public LogEvent event;
}
