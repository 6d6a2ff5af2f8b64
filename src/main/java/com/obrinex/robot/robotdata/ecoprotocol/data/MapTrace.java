package com.obrinex.robot.robotdata.ecoprotocol.data;

import java.io.Serializable;

/**
 * Cleaning track: trace id, first point and point count of this page, all points, and the encoded points.
 */
public class MapTrace implements Serializable {
    private String tid;
    private Integer traceStart;
    private Integer pointCount;
    private Integer totalCount;
    private String traceValue;

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public Integer getTraceStart() {
        return traceStart;
    }

    public void setTraceStart(Integer traceStart) {
        this.traceStart = traceStart;
    }

    public Integer getPointCount() {
        return pointCount;
    }

    public void setPointCount(Integer pointCount) {
        this.pointCount = pointCount;
    }

    public Integer getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(Integer totalCount) {
        this.totalCount = totalCount;
    }

    public String getTraceValue() {
        return traceValue;
    }

    public void setTraceValue(String traceValue) {
        this.traceValue = traceValue;
    }
}
