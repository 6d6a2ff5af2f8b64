/*
 * A used amount against a total, together with a long time value.
 */
package com.obrinex.robot.atmobot.iot;

public class ConsumableInfo2 {
    public int total;
    public int used;
    public long time;
}
