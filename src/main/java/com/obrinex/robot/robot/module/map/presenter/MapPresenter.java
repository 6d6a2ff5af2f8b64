package com.obrinex.robot.robot.module.map.presenter;

import com.obrinex.robot.robot.module.map.bean.MapMode;
import com.obrinex.robot.robot.module.map.bean.MapShapeData;
import com.obrinex.robot.robot.module.map.bean.VWallAction;
import com.obrinex.robot.robotdata.ecoprotocol.data.MapSet;
import com.obrinex.robot.robotdata.ecoprotocol.data.SinglePos;
import com.obrinex.robot.robotdata.ecoprotocol.map.AIMapInfo;

import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Combines the robot data feed from MapViewCallback with mode, editing and area control. Getters
 * that return positions convert view coordinates back to map coordinates, truncated to int.
 */
public interface MapPresenter extends MapViewCallback {
    /**
     * 设置地图显示模式
     *
     * @param mode
     */
    void setMapMode(MapMode mode);

    /**
     * 墙编辑回调函数
     *
     * @param action
     * @param success
     */
    void editingVWallCallBack(VWallAction action, boolean success, String id);

    /**
     * 设置拖地禁区
     *
     * @param mapSet
     */
    void setMopForbidSet(MapSet mapSet);

    /**
     * set ai map info
     *
     * @param aiMapInfo
     */
    void handleAIMapInfo(AIMapInfo aiMapInfo);

    /**
     * set clean area names
     */
    void setForbidNames(ArrayList<String> names);

    /**
     * setCustomPoints
     *
     * @param customPoints
     */
    void setCustomPoints(CopyOnWriteArrayList<SinglePos> customPoints);

    /**
     * show sleep animate
     *
     * @param show
     */
    void showSleepAnimate(boolean show);

    /**
     * get current editing vwall data
     *
     * @return MapShapeData
     */
    MapShapeData getVWallModelData();

    /**
     * 设置墙信息
     *
     * @param data
     */
    void setVWallSet(MapSet data);

    /**
     * set devicepos
     */
    void setChargePos(SinglePos pos);

    /**
     * 拖地禁区数量
     *
     * @return
     */
    int getVWallCountPlain();

    /**
     * 置地图信息
     *
     * @param mapSet
     */
    void setMapSet(MapSet mapSet);

    /**
     * 虚拟墙数量
     *
     * @return
     */
    int getVWallCount();

    /**
     * 设置扫速
     *
     * @param level
     */
    void setSpeedLevel(int level);

    /**
     * get chargePos
     *
     * @return SinglePos
     */
    SinglePos getChargePosition();

    /**
     * In BaseMapPresenter this is the model's own keys list, not a copy, and setForbidNames
     * empties it.
     */
    ArrayList<String> getForbidNames();

    /**
     * Holds only outline points 0 and 2, in map coordinates; the list is empty when there is no
     * outline.
     */
    ArrayList<SinglePos> getCustomPoints();
}
