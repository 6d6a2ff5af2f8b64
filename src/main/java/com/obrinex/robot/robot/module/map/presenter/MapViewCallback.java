/*
 * Declares the inputs that push robot data into the map: view offsets and margins, charger and
 * robot positions, map and trace data, and a reset. BaseMapPresenter implements each of them.
 */
package com.obrinex.robot.robot.module.map.presenter;

import com.obrinex.robot.robotdata.ecoprotocol.data.SinglePos;
import com.obrinex.robot.robotdata.ecoprotocol.map.MapInfo;
import com.obrinex.robot.robotdata.ecoprotocol.map.TraceInfo;

/**
 * 扫地机提供的数据，自动更新地图
 */
public interface MapViewCallback {
    /**
     * In BaseMapPresenter the offset becomes the render helper's start point.
     */
    void translateXY(int x, int y);

    void setMapMargins(int marginLeft, int marginTop, int marginRight, int marginBottom);

    /**
     * 充电桩位置
     *
     * @param pos
     */
    void chargePosition(SinglePos pos);

    /**
     * 设备位置
     */
    void setDevicePos(SinglePos pos);

    /**
     * 地图初始化数据
     */
    void handleMapData(MapInfo mapInfo);

    /**
     * 设备行走位置追踪
     * trace
     */
    void handleTraceData(TraceInfo traceInfo, boolean copy);

    /**
     * 清除地图
     */
    void clearMapData();
}
