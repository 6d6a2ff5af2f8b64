/*
 * A string value paired with a long time field.
 */
package com.obrinex.robot.atmobot.iot;

public class TimedValue {
    public long time;
    public String value;
}
