package com.elnolor.lib_iot_client;

import com.elnolor.lib_iot_client.robot.CleanStopReason;
import com.elnolor.lib_iot_client.robot.CleanType;

public class PurifyLogDetail {
    public CleanStopReason FinishReason;
    public CleanType CleanType;
    public int airQuality;
    public long LastSeconds;
}
