/*
 * Extends Point with two integer tags, a status and a type, that start at 0 and are only stored
 * and read back here; the coordinates come from Point.
 */
package com.obrinex.robot.robot.module.map.bean;

public class MapInfoPoint extends Point{


    private int pointStatus;

    private int pointType;

    public MapInfoPoint(int x, int y) {
        super(x, y);
    }

    public void setPointStatus(int pointStatus) {
        this.pointStatus = pointStatus;
    }

    public void setPointType(int pointType) {
        this.pointType = pointType;
    }

    public int getPointStatus() {
        return pointStatus;
    }

    public int getPointType() {
        return pointType;
    }
}
