/*
 * Parcelable record for one map area: its outline points, middle point, name, map id, selection
 * state, msid and a cleaned code. Only mapId and name cross a Parcel, so an area rebuilt from one
 * has no points, middle point, msid or cleaned value and starts unselected.
 */
package com.obrinex.robot.robot.module.map.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class AreaPoint implements Parcelable {
    private boolean select = false;
    private String msid;
    private List<Point> points;
    /**
     * Counts as cleaned only when equal to 1; any other value means not cleaned.
     */
    private int cleaned;
    private Point middlePoint;
    private String name;
    private int mapId;

    public static final Creator<AreaPoint> CREATOR = new Creator<AreaPoint>() {
        @Override
        public AreaPoint createFromParcel(Parcel source) {
            // Reads in the same order that writeToParcel writes: the int first, then the string.
            int mapId = source.readInt();
            String name = source.readString();
            AreaPoint areaPoint = new AreaPoint();
            areaPoint.setMapId(mapId);
            areaPoint.setName(name);
            return areaPoint;
        }

        @Override
        public AreaPoint[] newArray(int size) {
            return new AreaPoint[size];
        }
    };

    public AreaPoint() {
        select = false;
    }

    /**
     * Returns this so the call can be chained with setPoints and setCleaned.
     */
    public AreaPoint setMiddlePoint(Point middlePoint) {
        this.middlePoint = middlePoint;
        return this;
    }

    public void setMapId(int mapId) {
        this.mapId = mapId;
    }

    public int getMapId() {
        return mapId;
    }

    public Point getMiddlePoint() {
        return middlePoint;
    }

    public String getMsid() {
        return msid;
    }

    public String getName() {
        return name;
    }

    public List<Point> getPoints() {
        // A null list yields a fresh empty list that is not stored, so adding to it does not
        // change this area.
        return points == null ? new ArrayList<>() : points;
    }

    public boolean isCleaned() {
        return cleaned == 1;
    }

    public boolean isSelect() {
        return select;
    }

    @Override
    public String toString() {
        return "AreaPoint [isSelect=" + select + ", msid=" + msid + ", points=" + points + ", cleaned=" + cleaned
                + ", middlePoint=" + middlePoint + ", name=" + name + ", mapId=" + mapId + "]";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void toggleSelect() {
        this.select = !select;
    }

    public int getCleaned() {
        return cleaned;
    }

    public AreaPoint setPoints(List<Point> points) {
        this.points = points;
        return this;
    }

    public AreaPoint setCleaned(int cleaned) {
        this.cleaned = cleaned;
        return this;
    }

    public void setMsid(String msid) {
        this.msid = msid;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only these two values are written, and their order must match createFromParcel.
        dest.writeInt(mapId);
        dest.writeString(name);
    }

    public static Creator<AreaPoint> getCreator() {
        return CREATOR;
    }
}
