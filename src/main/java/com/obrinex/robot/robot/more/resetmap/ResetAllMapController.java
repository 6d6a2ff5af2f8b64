package com.obrinex.robot.robot.more.resetmap;

import androidx.annotation.Keep;

import com.obrinex.robot.map.cache.ApiCallback;
import com.obrinex.robot.robotdata.ecoprotocol.AbstractEcoRobot;
import com.obrinex.robot.robotdata.ecoprotocol.api.BaseRespBody;
import com.obrinex.robot.robotdata.ecoprotocol.api.RespHeader;
import com.obrinex.robot.robotdata.ecoprotocol.data.ClearMap;
import com.obrinex.robot.robotmanager.DeviceFactory;

/**
 * Map reset for a protocol robot: one clearMap request, answered through its ApiCallback.
 */
public class ResetAllMapController extends ResetMapViewModel {

    @Keep
    public ResetAllMapController(String did) {
        super(did);
    }

    @Override
    public void resetMap() {
        AbstractEcoRobot robot = (AbstractEcoRobot) DeviceFactory.getInstance().getRobot(did);
        robot.clearMap(new ClearMap(), new ApiCallback() {
            @Override
            public void onSuccess(RespHeader header, BaseRespBody body) {
                notifyResult(true);
            }

            @Override
            public void onFail(int code, String error) {
                notifyResult(false);
            }
        });
    }

    @Override
    public void onDataReceived(int code, String key, Object oldData, Object newData) {

    }
}
