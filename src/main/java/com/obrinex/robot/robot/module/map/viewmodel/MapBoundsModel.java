/*
 * Keeps the map metadata, its point list and integer bounds, and derives the grid cell size from
 * the map's pixelWidth.
 */
package com.obrinex.robot.robot.module.map.viewmodel;

import com.obrinex.robot.robot.module.map.bean.MapInfoPoint;
import com.obrinex.robot.robotdata.ecoprotocol.map.MapInfo;

import java.util.ArrayList;

public class MapBoundsModel {
    protected MapInfo mapInfo;
    private ArrayList<MapInfoPoint> points;

    /**
     * 地图范围
     */
    public int minX = Integer.MAX_VALUE;
    /**
     * All four start inverted, min at Integer.MAX_VALUE and max at MIN_VALUE, so any real
     * coordinate replaces them; resetBounds restores the same state.
     */
    public int minY = Integer.MAX_VALUE;
    public int maxX = Integer.MIN_VALUE;
    public int maxY = Integer.MIN_VALUE;
    public int gridSize = 50;

    public void setMapInfo(MapInfo mapInfo) {
        this.mapInfo = mapInfo;
        // mapInfo must be non-null. A pixelWidth of 0 or 5 falls back to 50; any other value is
        // used directly.
        if (mapInfo.pixelWidth == 0 || mapInfo.pixelWidth == 5) {
            gridSize = 50;
        } else {
            gridSize = mapInfo.pixelWidth;
        }
    }

    public MapInfo getMapInfo() {
        return mapInfo;
    }

    public ArrayList<MapInfoPoint> getPoints() {
        return points;
    }

    public void setPoints(ArrayList<MapInfoPoint> points) {
        this.points = points;
    }


    /**
     * 重新设置
     */
    public void resetBounds(){
        minX = Integer.MAX_VALUE;
        minY = Integer.MAX_VALUE;
        maxX = Integer.MIN_VALUE;
        maxY = Integer.MIN_VALUE;
    }

}
