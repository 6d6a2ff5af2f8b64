package com.obrinex.robot.robotdata.ecoprotocol.data;

import java.io.Serializable;

/**
 * One AI object on the map: type and position.
 */
public class MapAIObject implements Serializable {
    private int type;
    private Float x;
    private Float y;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public Float getX() {
        return x;
    }

    public void setX(Float x) {
        this.x = x;
    }

    public Float getY() {
        return y;
    }

    public void setY(Float y) {
        this.y = y;
    }
}
