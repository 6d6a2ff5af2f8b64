/*
 * Pairs a quality label with an integer level value.
 */
package com.obrinex.robot.atmobot.airdetector.bean;

public class AdLevel {

    public String quality;
    public int val;
}
