package com.elnolor.lib_iot_client.robot;

import com.obrinex.robot.atmobot.iot.CleanType;
import java.io.Serializable;

/**
 * One clean's figures: area (m²), seconds, start time, type.
 */
public class CleanStatistics implements Serializable {
    public int cleanedArea;
    public long lastTime;
    public long startCleanTimestamp;
    public CleanType cleanType;
    public Position[] points;
}
