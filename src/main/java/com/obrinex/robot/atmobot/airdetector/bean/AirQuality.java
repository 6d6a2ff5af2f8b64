/*
 * One reading: a timestamp plus PM, gas and value kept as strings.
 */
package com.obrinex.robot.atmobot.airdetector.bean;

public class AirQuality {

    public long time;

    /**
     * pm 数据
     */
    public String PM;

    public String gas;

    public String val;
}
