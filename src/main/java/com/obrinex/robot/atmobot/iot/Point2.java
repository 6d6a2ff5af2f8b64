/*
 * Float coordinate pair with an int type tag; the no-arg constructor leaves all three at zero.
 */
package com.obrinex.robot.atmobot.iot;

public class Point2 {
    public float x;
    public float y;
    public int type;

    public Point2() {
    }

    public Point2(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
