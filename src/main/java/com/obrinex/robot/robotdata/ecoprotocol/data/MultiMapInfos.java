/*
 * Wraps the multi-map list together with an enable flag. The two helpers answer whether the
 * feature is on and whether any map in the list is still unsaved.
 */
package com.obrinex.robot.robotdata.ecoprotocol.data;

import java.io.Serializable;
import java.util.ArrayList;

public class MultiMapInfos implements Serializable {
    private Integer enable;
    private ArrayList<MultiMapInfo> info;

    public Integer getEnable() {
        return enable;
    }

    public ArrayList<MultiMapInfo> getInfo() {
        return info;
    }

    /**
     * enable is unboxed, so it must be set before this is called, or a NullPointerException is
     * thrown. Only the value 1 counts as enabled.
     */
    public boolean isEnable() {
        return enable == 1;
    }


    /**
     * Returns true as soon as one entry has status UNSAVE (0), and false for a null or empty list.
     * Each entry's status must be non-null because it is unboxed.
     */
    public boolean hasNewMap() {
        if (info == null || info.size() == 0) {
            return false;
        }
        boolean hasNewMap = false;
        for (MultiMapInfo mapInfo : info) {
            if (mapInfo.getStatus() == MultiMapInfo.UNSAVE) {
                hasNewMap = true;
                break;
            }
        }
        return hasNewMap;
    }

    public void setEnable(Integer enable) {
        this.enable = enable;
    }

    public void setInfo(ArrayList<MultiMapInfo> info) {
        this.info = info;
    }
}
