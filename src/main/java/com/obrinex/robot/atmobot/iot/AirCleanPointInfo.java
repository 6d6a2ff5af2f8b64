/*
 * Plain data holder for one air-cleaning point: identity strings, a map position and its state.
 */
package com.obrinex.robot.atmobot.iot;

public class AirCleanPointInfo {

    public String id;
    public String name;
    public String model;
    public String code;
    public Point2 position;
    public AirCleanPointState_Enum state;
}
