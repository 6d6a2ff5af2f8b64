package com.obrinex.robot.robot.module.viewmodel.impl;

import com.elnolor.lib_iot_client.robot.MapInfo;
import com.obrinex.robot.robot.module.viewmodel.core.BaseVModel;

public class MapInfoModel extends BaseVModel {
    protected MapInfo mapInfo;

    public void changeData(MapInfo mapInfo) {
        this.mapInfo = mapInfo;
        changeModel();
    }

    public MapInfo getMapInfo() {
        return mapInfo;
    }
}
