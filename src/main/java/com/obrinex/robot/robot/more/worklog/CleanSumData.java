package com.obrinex.robot.robot.more.worklog;

import java.io.Serializable;

/**
 * Cleaning totals shown under a log's detail: number of cleanings, cleaned area and cleaning time
 * (seconds).
 */
public class CleanSumData implements Serializable {
    public int count;
    public int cleanedArea;
    public long lastTime;

    public CleanSumData(int count, int cleanedArea, long lastTime) {
        this.count = count;
        this.cleanedArea = cleanedArea;
        this.lastTime = lastTime;
    }
}
