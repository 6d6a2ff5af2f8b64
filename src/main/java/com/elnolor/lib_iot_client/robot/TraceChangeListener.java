package com.elnolor.lib_iot_client.robot;

import com.obrinex.robot.atmobot.iot.TraceInfo;

public interface TraceChangeListener {
    void onTraceChange(TraceInfo traceInfo);
}
