/*
 * Holds a trace's position list and its TraceInfo as two independent references, both null until
 * set. traceInfo is protected, so subclasses can read it directly.
 */
package com.obrinex.robot.robot.module.map.viewmodel;

import com.obrinex.robot.robot.module.map.bean.PositionInfo;
import com.obrinex.robot.robotdata.ecoprotocol.map.TraceInfo;

import java.util.ArrayList;

public class TraceModel {
    private ArrayList<PositionInfo> traces;
    protected TraceInfo traceInfo;


    public ArrayList<PositionInfo> getTraces() {
        return traces;
    }

    public TraceInfo getTraceInfo() {
        return traceInfo;
    }

    public void setTraces(ArrayList<PositionInfo> traces) {
        this.traces = traces;
    }

    public void setTraceInfo(TraceInfo traceInfo) {
        this.traceInfo = traceInfo;
    }
}
