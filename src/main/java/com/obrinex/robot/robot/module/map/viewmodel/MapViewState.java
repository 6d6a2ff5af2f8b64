/*
 * Holds per-map room display state: the current MapSet, room names, labels, and room points and
 * paths keyed by name. The getters return the live maps, so callers fill and read them in place.
 */
package com.obrinex.robot.robot.module.map.viewmodel;

import android.graphics.Path;

import com.obrinex.robot.robot.module.map.bean.FloatPoint;
import com.obrinex.robot.robotdata.ecoprotocol.data.MapSet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MapViewState {
    public MapSet mapSet;
    private String[] labels = null;
    private boolean visible = false;
    /**
     * 房间名称
     */
    public ArrayList<String> keys = new ArrayList<>();
    /**
     * 房间数据点
     */
    private HashMap<String , List<FloatPoint>> pointsByKey = new HashMap<>();
    /**
     * 存放房间路径
     */
    private HashMap<String, Path> pathsByKey = new HashMap<>();

    public void setLabels(String[] labels){
        this.labels = labels;
    }

    public HashMap<String,Path> getPathsByKey(){
        return pathsByKey;
    }

    public String[] getLabels() {
        return labels;
    }

    public HashMap<String , List<FloatPoint>> getPointsByKey(){
        return pointsByKey;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setMapSet(MapSet set) {
        // A new MapSet drops the cached points and paths but keeps keys and labels.
        mapSet = set;
        pointsByKey.clear(); //清除房间
        pathsByKey.clear(); //清除路径
    }

    public void clear(){
        // Unlike setMapSet, this leaves pathsByKey and labels intact.
        keys.clear();
        pointsByKey.clear();
        mapSet = null;
    }
}
