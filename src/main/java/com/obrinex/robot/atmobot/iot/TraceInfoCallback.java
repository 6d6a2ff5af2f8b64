/*
 * Single-method callback receiving a TraceInfo; usable as a lambda target.
 */
package com.obrinex.robot.atmobot.iot;

public interface TraceInfoCallback {
    void onTraceInfo(TraceInfo traceInfo);
}
