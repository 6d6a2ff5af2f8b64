/*
 * A PM2.5 and PM10 reading in whole numbers with a timestamp.
 */
package com.obrinex.robot.atmobot.airdetector.bean;

public class AdQuality {

    public long time;

    public int pm25;

    public int pm10;
}
