/*
 * Supplies the mop-forbid screen's state from the robot's data store and keeps the map manager in
 * step with map state changes. refresh requests clean info and map state, and each successful
 * reply calls notifyIfReady, which reports completion through the callback set by onEvent once
 * both values are stored. When the map state changes, onDataReceived either resets the map manager
 * and replays its current map state's callbacks, or reloads map, position, trace and virtual walls
 * through refreshMap.
 */
package com.obrinex.robot.robot.more.mopforbid;

import com.obrinex.robot.base.CompletionCallback;
import com.obrinex.robot.map.cache.ApiCallback;
import com.obrinex.robot.robot.module.util.TypeUtil;
import com.obrinex.robot.robotdata.ecoprotocol.AbstractEcoRobot;
import com.obrinex.robot.robotdata.ecoprotocol.api.BaseRespBody;
import com.obrinex.robot.robotdata.ecoprotocol.api.RespHeader;
import com.obrinex.robot.robotdata.ecoprotocol.data.CleanInfo;
import com.obrinex.robot.robotdata.ecoprotocol.data.MapState;
import com.obrinex.robot.robotdata.ecoprotocol.data.Pos;
import com.obrinex.robot.robotdata.ecoprotocol.map.MapManager;
import com.obrinex.robot.robotmanager.DeviceFactory;
import com.obrinex.robot.util.Logger;
import com.elnolor.lib_iot_client.robot.MapInfo;

public class MopForbidProViewModel implements MopForbidViewModel {
    private String tag="MopForbidProVM";

    private AbstractEcoRobot robot;
    private MapManager mapManager;
    private CompletionCallback callback;

    public MopForbidProViewModel(String robotModel) {
        // The model string selects the robot from DeviceFactory; the cast requires it to be an
        // AbstractEcoRobot.
        robot = (AbstractEcoRobot) DeviceFactory.getInstance().getRobot(robotModel);
        mapManager = robot.getMapManager();
    }

    @Override
    public String getCleanStateValue() {
        // Returns null when the store has no CleanInfo under this key, so callers must handle
        // null; getMapStateValue follows the same rule for MapState.
        if(TypeUtil.isClassNamed(robot.getDataStore().get("CALCED_cleaninfo"),CleanInfo.class.getName())){
           return ((CleanInfo)robot.getDataStore().get("CALCED_cleaninfo")).getState();
        }
        return null;
    }

    @Override
    public MapInfo getMapInfo() {
        return null;
    }

    @Override
    public String getMapStateValue() {
        if(TypeUtil.isClassNamed(robot.getDataStore().get("CALCED_mapstate"),MapState.class.getName())){
           return ((MapState)robot.getDataStore().get("CALCED_mapstate")).getState();
        }
        return null;
    }

    @Override
    public void onEvent(CompletionCallback callback) {
        this.callback=callback;
    }

    /**
     * Both refresh replies call this, so the callback can fire more than once; a reply that
     * arrives while the other value is still missing does nothing.
     */
    public void notifyIfReady(){
        //判断条件, 是否主要要有mapData,cleanInfo数据
        if(TypeUtil.isClassNamed(robot.getDataStore().get("CALCED_cleaninfo"),CleanInfo.class.getName())
                && mapManager!=null && getMapStateValue()!=null){
            if(callback!=null){
                callback.onComplete();
            }
        }
    }

    @Override
    public void onStatusChanged() {
    }

    @Override
    public void onDataReceived(int code, final String key, Object oldValue, Object newValue) {
        if("CALCED_mapstate".equals(key)){
            // Any state other than "built" or "building", null included, resets the map manager
            // and then calls onStart, onPause, onComplete and onPrepare on the current map state
            // so its listener redraws from the reset data.
            if(!"built".equals(getMapStateValue()) &&  !"building".equals(getMapStateValue())){
                mapManager.onReset();
                if(mapManager.getCurrentMapState()!=null){
                    mapManager.getCurrentMapState().onStart();
                    mapManager.getCurrentMapState().onPause();
                    mapManager.getCurrentMapState().onComplete();
                    mapManager.getCurrentMapState().onPrepare();
                }
            }else {
                // 重新刷新
                refreshMap();
            }
        }
    }

    private void refreshMap(){
        // Position, trace and virtual walls are requested only after the map update succeeds; if
        // the update fails, only onStart runs.
        mapManager.onMapUpdate(new ApiCallback() {
            @Override
            public void onSuccess(RespHeader header, BaseRespBody body) {
                Logger.log(tag," refresh map success");
                if(mapManager.getCurrentMapState()!=null){
                    mapManager.getCurrentMapState().onStart();
                }

                // A position reply calls onComplete then onPrepare on the current map state; a
                // failed position request calls neither.
                mapManager.onPosReport(new ApiCallback<Pos>() {
                    @Override
                    public void onSuccess(RespHeader header, BaseRespBody data) {

                        Logger.log(tag," refresh map position");
                        if(mapManager.getCurrentMapState()!=null){
                            mapManager.getCurrentMapState().onComplete();
                            mapManager.getCurrentMapState().onPrepare();
                        }
                    }

                    @Override
                    public void onFail(int errno, String error) {
                    }
                });
                // Trace and virtual-wall requests call onPause and onReset respectively whether
                // they succeed or fail.
                mapManager.onTraceReport(new ApiCallback() {
                    @Override
                    public void onSuccess(RespHeader header, BaseRespBody data) {

                        Logger.log(tag," refresh map trace success");
                        if(mapManager.getCurrentMapState()!=null){
                            mapManager.getCurrentMapState().onPause();
                        }
                    }

                    @Override
                    public void onFail(int errno, String error) {
                        if(mapManager.getCurrentMapState()!=null){
                            mapManager.getCurrentMapState().onPause();
                        }
                    }
                });

                mapManager.loadVirtualWallMapSet(new ApiCallback() {
                    @Override
                    public void onSuccess(RespHeader header, BaseRespBody data) {
                        Logger.log(tag," refresh map vwall success");
                        if(mapManager.getCurrentMapState()!=null){
                            mapManager.getCurrentMapState().onReset();
                        }
                    }

                    @Override
                    public void onFail(int errno, String error) {
                        if(mapManager.getCurrentMapState()!=null){
                            mapManager.getCurrentMapState().onReset();
                        }
                    }
                });
            }

            @Override
            public void onFail(int errno, String error) {
                if(mapManager.getCurrentMapState()!=null){
                    mapManager.getCurrentMapState().onStart();
                }
            }
        });
    }

    @Override
    public void refresh() {
        // A failed reply is dropped without calling notifyIfReady, so completion then depends on
        // the other reply finding both values already stored.
        robot.getCleanInfo(new ApiCallback<CleanInfo>() {
            @Override
            public void onSuccess(RespHeader header, BaseRespBody<CleanInfo> data) {
                notifyIfReady();
            }

            @Override
            public void onFail(int errno, String error) {
            }
        });
        robot.getMapState(new ApiCallback<MapState>() {
            @Override
            public void onSuccess(RespHeader header, BaseRespBody<MapState> data) {
                notifyIfReady();
            }

            @Override
            public void onFail(int errno, String error) {
            }
        });
    }
}
