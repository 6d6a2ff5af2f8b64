package com.obrinex.robot.iot;

import com.obrinex.robot.map.cache.BaseMapReportListener;
import com.obrinex.robot.robotdata.ecoprotocol.map.MapEventListener;
import com.obrinex.robot.robotdata.ecoprotocol.map.TraceInfo;

/**
 * The map side of a robot (Robot.getMapManager()), as the map screens use it: the rebuilt map and
 * trace, and the map screens that follow the map reports (the last one added gets them).
 */
public abstract class MapApi extends BaseMapReportListener {

    public void addMapListener(MapEventListener listener) {
        pushMapState(listener);
    }

    public void registerMapListener(MapEventListener listener) {
        pushMapState(listener);
    }

    public void removeMapListener(MapEventListener listener) {
        popMapState(listener);
    }

    public TraceInfo getTraceData() {
        return getTraceInfo();
    }

    /** Drops the map state (after the robot lost its position). */
    public void reset() {
        onReset();
    }
}
