package com.obrinex.robot.robot.more.worklog;

import com.obrinex.robot.atmobot.iot.CleanType;

import java.io.Serializable;

/**
 * One clean log whose map is a picture: start time, area, duration (seconds), picture url and
 * clean type.
 */
public class CleanDetailImage implements Serializable {
    public long ts;
    public int area;
    public long lastTime;
    public String imageUrl;
    public CleanType cleanType;

    public CleanDetailImage(long ts, int area, long lastTime, String imageUrl, CleanType cleanType) {
        this.ts = ts;
        this.area = area;
        this.lastTime = lastTime;
        this.imageUrl = imageUrl;
        this.cleanType = cleanType;
    }
}
