package com.obrinex.robot.atmobot.iot;

/**
 * The int constructor widens to float, so ints above 2^24 may lose precision.
 */
public class FloatPoint {
    public float x;
    public float y;

    public FloatPoint() {
    }

    public FloatPoint(int x, int y) {
        this.x = (float) x;
        this.y = (float) y;
    }
}
