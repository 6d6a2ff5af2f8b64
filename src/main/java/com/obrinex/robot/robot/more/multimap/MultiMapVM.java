/*
 * Talks to the robot for the multi-map screens and reports results to one registered view through
 * numeric status codes. The robot protocol is looked up by model, and this object becomes its map
 * manager's listener. The state reply and pushed updates replace the cached state and map list;
 * the view then hears 3 for state, 1 for the map list, 2 for a set or modify, 5 for a message and
 * 7, 8 or 9 for delete, save or replace, while failures go to onLoadComplete. Every report checks
 * for a null view, so nothing is delivered before onEvent registers one.
 */
package com.obrinex.robot.robot.more.multimap;

import androidx.annotation.Keep;

import com.obrinex.robot.base.CompletionCallback;
import com.obrinex.robot.map.cache.ApiCallback;
import com.obrinex.robot.robotdata.ecoprotocol.AbstractEcoRobot;
import com.obrinex.robot.robotdata.ecoprotocol.api.BaseRespBody;
import com.obrinex.robot.robotdata.ecoprotocol.api.RespHeader;
import com.obrinex.robot.robotdata.ecoprotocol.data.MultiMapInfo;
import com.obrinex.robot.robotdata.ecoprotocol.data.MultiMapInfos;
import com.obrinex.robot.robotdata.ecoprotocol.data.MultiMapState;
import com.obrinex.robot.robotdata.ecoprotocol.map.MessageCallback;
import com.obrinex.robot.robotmanager.DeviceFactory;
import com.obrinex.robot.util.Logger;

public class MultiMapVM implements MultiMapController, MessageCallback {
    private static final String TAG = "MultiMapVM";
    protected AbstractEcoRobot protocol;
    private MultiMapView view;
    /**
     * Both start as empty objects so the getters return an instance before the first load.
     */
    private MultiMapState multiMapState = new MultiMapState();
    private MultiMapInfos multiMapInfos = new MultiMapInfos();
    /**
     * Act of the most recent saveMultiMap call; empty until one is made.
     */
    private String currentAct = "";
    /**
     * 多地图 MultiMapVM
     */
    @Keep
    public MultiMapVM(String robotModel){
        protocol = (AbstractEcoRobot) DeviceFactory.getInstance().getRobot(robotModel);
        // Registers this object with the robot's map manager as its listener.
        protocol.getMapManager().setMapListener(this);
    }

    //拉取多地图状态
    @Override
    public void loadState() {
        protocol.getMultiMapState(new ApiCallback<MultiMapState>() {
            @Override
            public void onSuccess(RespHeader respHeader, BaseRespBody<MultiMapState> multiMapStateBaseRespBody) {
                // The whole cached state is replaced by the reply's data, then the view is told
                // with code 3.
                multiMapState = multiMapStateBaseRespBody.getData();
                if (view != null)
                    view.onStatusChanged(3);
            }

            @Override
            public void onFail(int i, String s) {
                if (view != null)
                    view.onLoadComplete();
            }
        });
    }
    @Override
    public MultiMapState getState(){
        return multiMapState;
    }
    //拉取多地图信息
    @Override
    public void loadMultiMapInfos() {
        // A successful reply changes nothing here; the map list is replaced only by an update with
        // the multilayer key in onDataReceived, and only failures reach the view.
        protocol.getCachedMapInfo(new ApiCallback<MultiMapInfos>() {
            @Override
            public void onSuccess(RespHeader respHeader, BaseRespBody<MultiMapInfos> multiMapInfosBaseRespBody) {
            }

            @Override
            public void onFail(int i, String s) {
                if (view != null)
                    view.onLoadComplete();
            }
        });
    }

    @Override
    public String getCurrentAct() {
        return currentAct;
    }

    @Override
    public MultiMapInfos getMultiMapInfos() {
        return multiMapInfos;
    }

    @Override
    public void onDataReceived(int code, String key, Object oldValue, Object newValue) {
        // A pushed state also copies its enable value into the map list held in the protocol's
        // data store, so both carry the same value.
        if("CALCED_multimapstate".equals(key)){
            multiMapState = (MultiMapState) newValue;
            Logger.log(TAG, "getMultiMapState onSuccess returned=" + multiMapState.getEnable());
            MultiMapInfos multiInfo = (MultiMapInfos) protocol.getDataStore().get("CALCED_multilayermap");
            if(multiInfo!=null){
                multiInfo.setEnable(multiMapState.getEnable());
            }
            if (view != null)
                view.onStatusChanged(3);
        }else if("CALCED_multilayermap".equals(key)){

            multiMapInfos = (MultiMapInfos) newValue;
            Logger.log(TAG, "multiMapInfos onSuccess returned=" + multiMapInfos.getEnable());
            if (view != null)
                view.onStatusChanged(1);
        }else if("CALCED_setmultilayermap".equals(key)){
            // The log shows the cached map list's enable value, not data from this update.
            Logger.log(TAG, "setMultiMap onSuccess returned=" + multiMapInfos.getEnable());
            if (view != null)
                view.onStatusChanged(2);
        }
    }
    @Override
    public void onMessage(String fun) {
        // Every message is reported as code 5; its text is only logged.
        Logger.log(TAG, "refreshMultiMapData onSuccess returned mapid=" + fun);
        if (view != null)
            view.onStatusChanged(5);
    }


    @Override
    public void onStatusChanged() {

    }
    @Override
    public void setEnable(boolean enable){
        // requestedState is the same object as multiMapState, so the new value is set on it in
        // place, and previousEnable is read first for rollback. Example: enable is 1 and the user
        // turns it off: 0 is sent; on failure 1 is put back and onLoadComplete lets the screen
        // reset its switch to on.
        final MultiMapState requestedState = this.multiMapState;
        final Integer previousEnable = requestedState.getEnable();
        this.multiMapState.setEnable(enable?1:0);
        protocol.setMultiMapState(multiMapState, new ApiCallback<MultiMapState>() {
            @Override
            public void onSuccess(RespHeader respHeader, BaseRespBody<MultiMapState> multiMapStateBaseRespBody) {

                // Success reports code 3 without reading the reply; the cached state already holds
                // the new value.
                if (multiMapState != null) {
                    if (view != null) {
                        view.onStatusChanged(3);
                    }
                }
            }

            @Override
            public void onFail(int i, String s) {
                requestedState.setEnable(previousEnable);
                if (view != null)
                    view.onLoadComplete();
            }
        });
        
    }

    @Override
    public void onEvent(CompletionCallback completionCallback) {
        // The callback must be a MultiMapView, or the cast fails; later reports go to this view.
        view = (MultiMapView) completionCallback;
    }


    //创建多图
    @Override
    public void saveMultiMap(MultiMapInfo mapInfo) {
        // Stored before the request, and the reply reads the field when it arrives, so the act of
        // the latest call picks the code: del gives 7, save 8, replace 9 and mod 2, while any
        // other act reports nothing.
        currentAct = mapInfo.getAct();
        protocol.setCachedMapInfo(mapInfo, new ApiCallback<MultiMapInfos>() {
            @Override
            public void onSuccess(RespHeader respHeader, BaseRespBody<MultiMapInfos> multiMapInfosBaseRespBody) {
                if (view != null){
                    if(currentAct.equals("del")){
                        view.onStatusChanged(7);
                    }else if(currentAct.equals("save")){
                        view.onStatusChanged(8);
                    }else if(currentAct.equals("replace")){
                        view.onStatusChanged(9);
                    }else if(currentAct.equals("mod")){
                        view.onStatusChanged(2);
                    }
                }
            }

            @Override
            public void onFail(int i, String s) {
                if (view != null)
                    view.onLoadComplete();
            }
        });
    }




}
