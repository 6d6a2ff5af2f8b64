/*
 * Describes one saved or unsaved map in a multi-map list, with its ids, action, build, save and
 * in-use flags, and two names. getDisplayName chooses the name shown, and compareTo uses it to
 * sort unsaved maps before saved ones and then by that name. The attached MapInfo is transient and
 * so is not kept through Java serialization.
 */
package com.obrinex.robot.robotdata.ecoprotocol.data;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.obrinex.robot.robotdata.ecoprotocol.map.MapInfo;

import java.io.Serializable;

public class MultiMapInfo implements Serializable, Comparable<MultiMapInfo> {
    /**
     * BUILT, SAVED and ISUSING all equal 1, and UNBUILD, UNSAVE and UNUSING all equal 0. Each pair
     * belongs to a different field: built, status and using.
     */
    public static final int UNBUILD = 0;
    public static final int BUILT = 1;

    public static final int SAVED = 1;
    public static final int UNSAVE = 0;
    public static final int ISUSING = 1;
    public static final int UNUSING = 0;

    public static final String ACTION_SAVE = "save";
    public static final String ACTION_MOD = "mod";
    public static final String ACTION_DEL = "del";

    public static final String ACTION_REPLACE = "replace";

    private String mid;
    private String reMid;
    private String act;
    /**
     * built starts as BUILT under both constructors, so it is 1 unless setBuilt changes it.
     */
    private Integer built = BUILT;
    private Integer status;
    private Integer using;
    /**
     * Being transient, this field is null after Java deserialization and must be set again with
     * setMapInfo.
     */
    private transient MapInfo mapInfo;
    private String name;
    private String temporaryName;

    public MultiMapInfo() {
    }

    /**
     * act, reMid and temporaryName stay null here, and built keeps its BUILT default.
     */
    public MultiMapInfo(String mid, String name, Integer status, Integer using) {
        this.mid = mid;
        this.name = name;
        this.status = status;
        this.using = using;
    }


    public String getAct() {
        return act;
    }

    public Integer getBuilt() {
        return built;
    }

    /**
     * Prefers name, falls back to temporaryName, and otherwise returns "". It never returns null,
     * which compareTo relies on.
     */
    public String getDisplayName() {
        String name = "";
        if (!TextUtils.isEmpty(getName())) {
            name = getName();
        } else if (!TextUtils.isEmpty(getTemporaryName())) {
            name = getTemporaryName();
        }
        return name;
    }

    public MapInfo getMapInfo() {
        return mapInfo;
    }

    public String getMid() {
        return mid;
    }

    public String getName() {
        return name;
    }

    public String getReMid() {
        return reMid;
    }

    public Integer getStatus() {
        return status;
    }

    public String getTemporaryName() {
        return temporaryName;
    }

    public Integer getUsing() {
        return using;
    }

    public void setAct(String act) {
        this.act = act;
    }


    public void setBuilt(Integer built) {
        this.built = built;
    }


    public void setMapInfo(MapInfo mapInfo) {
        this.mapInfo = mapInfo;
    }


    public void setMid(String mid) {
        this.mid = mid;
    }


    public void setName(String name) {
        this.name = name;
    }

    public void setReMid(String reMid) {
        this.reMid = reMid;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public void setTemporaryName(String temporaryName) {
        this.temporaryName = temporaryName;
    }

    public void setUsing(Integer using) {
        this.using = using;
    }

    /**
     * Both statuses must be non-null, because comparing an Integer with 0 unboxes it. For example,
     * status 0 named "B" against status 1 named "A" returns -1, so the unsaved map comes first.
     * Equal statuses, or values other than 0 and 1, fall through to a case-sensitive String
     * comparison of display names.
     */
    @Override
    public int compareTo(@NonNull MultiMapInfo otherInfo) {
        if (getStatus() == 0 && otherInfo.getStatus() == 1) {
            return -1;
        } else if (getStatus() == 1 && otherInfo.getStatus() == 0) {
            return 1;
        }
        return this.getDisplayName().compareTo(otherInfo.getDisplayName());
    }
}
