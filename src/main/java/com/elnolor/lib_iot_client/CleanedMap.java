package com.elnolor.lib_iot_client;

import com.elnolor.lib_iot_client.robot.MapInfo;
import com.obrinex.robot.atmobot.iot.TraceInfo;

public class CleanedMap {
    public MapInfo mapInfo;
    public TraceInfo traceInfo;
}
