package com.obrinex.robot.atmobot.aa30.pojo;

/**
 * One PM threshold of the detector's auto clean setting, as the server stores it.
 */
public class Threshold {
    private int pm25;
    private int pm10;

    public Threshold(int pm25, int pm10) {
        this.pm25 = pm25;
        this.pm10 = pm10;
    }

    public int getPm25() {
        return pm25;
    }

    public int getPm10() {
        return pm10;
    }
}
