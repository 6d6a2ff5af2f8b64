/*
 * Contract the multi-map screens use to reach the robot: switch the feature on or off, load its
 * state and its map list, save a map, and read back the last loaded state, map list and save
 * action.
 */
package com.obrinex.robot.robot.more.multimap;

import com.obrinex.robot.base.DataCallback;
import com.obrinex.robot.robotdata.ecoprotocol.data.MultiMapInfo;
import com.obrinex.robot.robotdata.ecoprotocol.data.MultiMapInfos;
import com.obrinex.robot.robotdata.ecoprotocol.data.MultiMapState;

public interface MultiMapController extends DataCallback {


    void setEnable(boolean enabled);                //设置多地图开关
    void saveMultiMap(MultiMapInfo mapInfo);        //保存多地图
    String getCurrentAct();
    void loadMultiMapInfos();                       //请求多地图信息
    void loadState();                               //多地图开关状态
    MultiMapState getState();
    MultiMapInfos getMultiMapInfos();
}
