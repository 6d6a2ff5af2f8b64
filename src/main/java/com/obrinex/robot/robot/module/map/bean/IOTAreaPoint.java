/*
 * Describes one cleaning area of a map: its outline as Position points, a center point, a name, a
 * multilingual id, a cleaned marker and a UI selection flag. Setters for the outline, center and
 * cleaned value return this so calls can be chained. Only the area id and name go through a
 * Parcel. An instance rebuilt from a Parcel therefore has no outline, center, msId or cleaned
 * value and starts unselected.
 */
package com.obrinex.robot.robot.module.map.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.elnolor.lib_iot_client.robot.Position;

import java.util.ArrayList;
import java.util.List;

public class IOTAreaPoint implements Parcelable {
    private String msId;//多语言ID
    private List<Position> points;
    private int cleaned;//1已清洁
    private Position middlePoint;//清洁中心点
    private String name;
    private int mapId;
    private boolean selected = false;

    /**
     * Reads the int id and then the name, the same order writeToParcel writes them, so the two
     * sides must change together or the fields get mixed up.
     */
    public static final Creator<IOTAreaPoint> CREATOR = new Creator<IOTAreaPoint>() {
        @Override
        public IOTAreaPoint createFromParcel(Parcel source) {
            int mId = source.readInt();
            String mName = source.readString();
            IOTAreaPoint bean = new IOTAreaPoint();
            bean.setMapId(mId);
            bean.setName(mName);
            return bean;
        }

        @Override
        public IOTAreaPoint[] newArray(int size) {
            return new IOTAreaPoint[size];
        }
    };


    @Override
    public int describeContents() {
        return 0;
    }

    public IOTAreaPoint setMiddlePoint(Position middlePoint) {
        this.middlePoint = middlePoint;
        return this;
    }

    /**
     * 获取区域id
     */
    public int getMapId() {
        return mapId;
    }

    public void setMapId(int mapId) {
        this.mapId = mapId;
    }

    /**
     * 获取区域中心点
     */
    public Position getMiddlePoint() {
        return middlePoint;
    }

    public IOTAreaPoint() {
        this.selected = false;
    }

    /**
     * 获取多语言id
     */
    public String getMsId() {
        return msId;
    }

    /**
     * 获取区域名称
     */
    public String getName() {
        return name;
    }

    /**
     * 获取区域坐标点
     */
    public List<Position> getPoints() {
        // Returns a new empty list when none was set, so callers can iterate without a null check,
        // but adding to that list stores nothing in the area.
        if (points == null) {
            return new ArrayList<>();
        }
        return points;
    }

    /**
     * 是否已经清洁
     */
    public boolean isCleaned() {
        // Only the value 1 counts as cleaned; 0 or any other number reads as not cleaned.
        if (cleaned == 1) {
            return true;
        }
        return false;
    }

    /**
     * 获取选中状态
     */
    public boolean isSelected() {
        return selected;
    }

    @Override
    public String toString() {
        return "AreaPoint [isSelect=" + selected + ", msid=" + msId + ", points=" + points + ", cleaned=" + cleaned
                + ", middlePoint=" + middlePoint + ", name=" + name + ", mapId=" + mapId + "]";
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mapId);
        dest.writeString(name);
    }

    public static Creator<IOTAreaPoint> getCreator() {
        return CREATOR;
    }

    /**
     * 选中或未选中
     */
    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * 设置区域名字
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * 切换选中状态
     */
    public void toggleSelected() {
        this.selected = !this.selected;
    }

    public int getCleaned() {
        return cleaned;
    }

    public IOTAreaPoint setPoints(List<Position> points) {
        this.points = points;
        return this;
    }

    public IOTAreaPoint setCleaned(int cleaned) {
        this.cleaned = cleaned;
        return this;
    }

    public void setMsId(String msId) {
        this.msId = msId;
    }

}
