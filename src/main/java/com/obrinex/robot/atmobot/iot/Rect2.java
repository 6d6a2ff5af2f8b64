/*
 * Integer rectangle edges; nothing here enforces left not above right or top not above bottom.
 */
package com.obrinex.robot.atmobot.iot;

public class Rect2 {

    public int bottom;

    public int left;

    public int right;

    public int top;
}
