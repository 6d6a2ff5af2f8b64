package com.elnolor.lib_iot_client;

import com.obrinex.robot.atmobot.iot.CleanStopReason;
import com.obrinex.robot.atmobot.iot.CleanType;

public class CleanLogDetail {
    public CleanStopReason FinishReason;
    public CleanType CleanType;
    public long LastSeconds;
    public int CleanedArea;
    public int distance;
    public int startPower;
    public int stopPower;
    public long StartCleanTimestamp;
}
