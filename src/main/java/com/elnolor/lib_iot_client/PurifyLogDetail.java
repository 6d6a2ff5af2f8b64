package com.elnolor.lib_iot_client;

import com.obrinex.robot.atmobot.iot.CleanStopReason;
import com.obrinex.robot.atmobot.iot.CleanType;

public class PurifyLogDetail {
    public CleanStopReason FinishReason;
    public CleanType CleanType;
    public int airQuality;
    public long LastSeconds;
}
