/*
 * Holds an integer enable flag with start and end strings; the no-argument constructor leaves
 * enable at 0 and both times null for the setters to fill, while the three-argument one sets all
 * at once.
 */
package com.obrinex.robot.atmobot.airdetector.bean;

public class AutoLight {

    private int enable;

    private String start;

    private String end;

    public AutoLight() {
    }

    public int getEnable() {
        return enable;
    }

    public String getEnd() {
        return end;
    }

    public String getStart() {
        return start;
    }

    public void setEnable(int enable) {
        this.enable = enable;
    }

    public void setEnd(String end) {
        this.end = end;
    }

    public void setStart(String start) {
        this.start = start;
    }

    public AutoLight(int enable, String start, String end) {
        this.enable = enable;
        this.start = start;
        this.end = end;
    }
}
