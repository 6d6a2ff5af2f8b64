package com.obrinex.robot.robot.more.multimap;

import androidx.annotation.Keep;

import com.obrinex.robot.base.CompletionCallback;
import com.obrinex.robot.iot.IotDevice;
import com.obrinex.robot.map.cache.ApiCallback;
import com.obrinex.robot.robotdata.ecoprotocol.api.BaseRespBody;
import com.obrinex.robot.robotdata.ecoprotocol.api.RespHeader;
import com.obrinex.robot.robotdata.ecoprotocol.data.MultiMapInfo;
import com.obrinex.robot.robotdata.ecoprotocol.data.MultiMapInfos;
import com.obrinex.robot.robotdata.ecoprotocol.data.MultiMapState;
import com.obrinex.robot.robotmanager.DeviceFactory;

/**
 * Multi-map controller of an IoT-platform robot. The switch state and the map list arrive as
 * pushed "CALCED_multimapstate" / "CALCED_multilayermap" data and reach the view with the same
 * status codes as MultiMapVM uses.
 */
public class MultiMapAliVM implements MultiMapController {
    protected IotDevice robot;
    private MultiMapView view;
    private MultiMapState multiMapState = new MultiMapState();
    private MultiMapInfos multiMapInfos = new MultiMapInfos();
    private String currentAct = "";

    @Keep
    public MultiMapAliVM(String did) {
        robot = (IotDevice) DeviceFactory.getInstance().getRobot(did);
    }

    private ApiCallback failureOnly() {
        return new ApiCallback() {
            @Override
            public void onSuccess(RespHeader header, BaseRespBody body) {
            }

            @Override
            public void onFail(int code, String error) {
                if (view != null) view.onLoadComplete();
            }
        };
    }

    @Override
    public void loadState() {
        Object cached = robot.getDataStore().get("CALCED_multimapstate");
        if (cached instanceof MultiMapState) {
            multiMapState = (MultiMapState) cached;
            if (view != null) view.onStatusChanged(MultiMapView.MAP_STATE_3);
        }
        robot.getProperties(failureOnly());
    }

    @Override
    public void loadMultiMapInfos() {
        robot.getCachedMapInfo(failureOnly());
    }

    @Override
    public void setEnable(boolean enabled) {
        final MultiMapState requestedState = multiMapState;
        final Integer previousEnable = requestedState.getEnable();
        multiMapState.setEnable(enabled ? 1 : 0);
        robot.setMultiMapState(multiMapState, new ApiCallback() {
            @Override
            public void onSuccess(RespHeader header, BaseRespBody body) {
            }

            @Override
            public void onFail(int code, String error) {
                requestedState.setEnable(previousEnable);
                if (view != null) view.onLoadComplete();
            }
        });
    }

    @Override
    public void saveMultiMap(MultiMapInfo mapInfo) {
        currentAct = mapInfo.getAct();
        robot.setCachedMapInfo(mapInfo, failureOnly());
    }

    @Override
    public String getCurrentAct() {
        return currentAct;
    }

    @Override
    public MultiMapState getState() {
        return multiMapState;
    }

    @Override
    public MultiMapInfos getMultiMapInfos() {
        return multiMapInfos;
    }

    @Override
    public void onEvent(CompletionCallback callback) {
        view = callback instanceof MultiMapView ? (MultiMapView) callback : null;
    }

    @Override
    public void onStatusChanged() {

    }

    @Override
    public void onDataReceived(int code, String key, Object oldData, Object newData) {
        if ("CALCED_multimapstate".equals(key) && newData instanceof MultiMapState) {
            multiMapState = (MultiMapState) newData;
            if (view != null) view.onStatusChanged(MultiMapView.MAP_STATE_3);
        } else if ("CALCED_multilayermap".equals(key) && newData instanceof MultiMapInfos) {
            multiMapInfos = (MultiMapInfos) newData;
            MultiMapNameHelper.fillTemporaryNames(multiMapInfos);
            if (view != null) view.onStatusChanged(MultiMapView.MAP_STATE_1);
        } else if ("CALCED_setmultilayermap".equals(key) && view != null) {
            if (MultiMapInfo.ACTION_DEL.equals(currentAct)) view.onStatusChanged(MultiMapView.MAP_STATE_7);
            else if (MultiMapInfo.ACTION_SAVE.equals(currentAct)) view.onStatusChanged(MultiMapView.MAP_STATE_8);
            else if (MultiMapInfo.ACTION_REPLACE.equals(currentAct)) view.onStatusChanged(MultiMapView.MAP_STATE_9);
            else view.onStatusChanged(MultiMapView.MAP_STATE_2);
        }
    }
}
