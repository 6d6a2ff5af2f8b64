package com.obrinex.robot.robotdata.ecoprotocol.data;

import java.io.Serializable;

/**
 * A page of AI objects: map id, first point, point count, all points and the encoded objects.
 */
public class MapAIOResbjs implements Serializable {
    private String mid;
    private Integer pointStart;
    private Integer pointCount;
    private Integer totalCount;
    private String pointValue;

    public String getMid() {
        return mid;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public Integer getPointStart() {
        return pointStart;
    }

    public void setPointStart(Integer pointStart) {
        this.pointStart = pointStart;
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

    public String getPointValue() {
        return pointValue;
    }

    public void setPointValue(String pointValue) {
        this.pointValue = pointValue;
    }
}
