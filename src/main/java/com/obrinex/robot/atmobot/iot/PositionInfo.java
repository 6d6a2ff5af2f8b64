/*
 * Integer position passed to AirPurifierDevice.setPosition and returned through queryPosition's
 * callback.
 */
package com.obrinex.robot.atmobot.iot;

public class PositionInfo {
    public int x;
    public int y;
}
