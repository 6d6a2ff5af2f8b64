/*
 * A longitude and latitude pair as doubles, both 0 until set.
 */
package com.obrinex.robot.atmobot.airdetector.bean;

public class Coordinate {

    public double longtitude;

    public double latitude;

}
