/*
 * Wraps the single time value used by AirPurifierDevice's clean-time query and setter.
 */
package com.obrinex.robot.atmobot.iot;

public class CleanTimeInfo {
    public long time;
}
