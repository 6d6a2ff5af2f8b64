package com.elnolor.lib_iot_client.robot;

import com.obrinex.robot.atmobot.iot.CleanMode;
import com.obrinex.robot.atmobot.iot.CleanSpeed;
import com.obrinex.robot.atmobot.iot.CleanStartReason;
import com.obrinex.robot.atmobot.iot.CleanStatus;
import com.obrinex.robot.atmobot.iot.CleanStopReason;
import com.obrinex.robot.atmobot.iot.CleanType;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * What the robot is cleaning (CleanReport); unknown until the robot reports it.
 */
public class CleanState implements Serializable {
    public CleanType type = CleanType.UNKNOWN;
    public CleanStatus status = CleanStatus.UNKNOW;
    public CleanSpeed speed;
    public CleanMode mode;
    public CleanStartReason startReason;
    public CleanStopReason stopReason;
    public Position point;
    public int areaSize;
    public int[] mids;
    public String[] pids;
    public ArrayList<Position> locations;
    public long time;
    public long startTime;
    public int last_distance;
}
