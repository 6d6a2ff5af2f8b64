/*
 * Charge snapshot: state, failure and charging flags, and a ChargeGoingReason.
 */
package com.obrinex.robot.atmobot.iot;

public class ChargeInfo {
    public ChargeState state;
    public boolean failed;
    public boolean charging;
    public ChargeGoingReason reason;
}
