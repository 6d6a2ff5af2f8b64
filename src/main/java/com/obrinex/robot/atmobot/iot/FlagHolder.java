package com.obrinex.robot.atmobot.iot;

/**
 * Mutable boolean holder. flag starts false.
 */
public class FlagHolder {
    public boolean flag;
}
