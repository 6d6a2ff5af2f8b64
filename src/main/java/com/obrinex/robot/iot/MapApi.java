package com.obrinex.robot.iot;

import com.obrinex.robot.robotdata.ecoprotocol.map.MapEventListener;
import com.obrinex.robot.robotdata.ecoprotocol.map.MapInfo;
import com.obrinex.robot.robotdata.ecoprotocol.map.TraceInfo;

/**
 * The map side of a robot (Robot.getConfig()): the rebuilt map and trace, and the map screens
 * that follow the map reports. The last listener added is the one the reports go to.
 */
public interface MapApi {

    MapInfo getMapInfo();

    TraceInfo getTraceData();

    void pushMapState(MapEventListener listener);

    void addMapListener(MapEventListener listener);

    void registerMapListener(MapEventListener listener);

    void removeMapListener(MapEventListener listener);

    /** Drops the map state (after the robot lost its position). */
    void reset();
}
