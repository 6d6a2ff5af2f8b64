/*
 * Holds a mutable pair of float map coordinates; the no-argument constructor leaves both at 0
 * until the setters fill them.
 */
package com.obrinex.robot.robot.module.map.bean;

public class FloatPoint {

    public FloatPoint() {
    }

    float x;
    float y;

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public FloatPoint(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public void setX(float x) {
        this.x = x;
    }

    public void setY(float y) {
        this.y = y;
    }
}
