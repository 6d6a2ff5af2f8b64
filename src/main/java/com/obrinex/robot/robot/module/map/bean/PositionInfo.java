/*
 * Holds a float x,y position with a byte type and a boolean flag. The no-argument constructor
 * leaves all four at zero or false, and the two-argument one sets only the coordinates.
 */
package com.obrinex.robot.robot.module.map.bean;

public class PositionInfo {
    private float x;     //x 坐标号
    private float y;        //y坐标号
    private byte type;
    private boolean flag;

    public PositionInfo() {
        super();
    }
    public void setX(float x) {
        this.x = x;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public boolean isFlag() {
        return flag;
    }

    public PositionInfo(float x, float y) {
        super();
        this.x = x;
        this.y = y;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }


    public void setY(float y) {
        this.y = y;
    }


    public byte getType() {
        return type;
    }

    public void setType(byte type) {
        this.type = type;
    }

}
