package com.obrinex.robot.robot.more.resetmap;

import androidx.annotation.Keep;

import com.obrinex.robot.iot.IotDevice;
import com.obrinex.robot.map.cache.ApiCallback;
import com.obrinex.robot.robotdata.ecoprotocol.api.BaseRespBody;
import com.obrinex.robot.robotdata.ecoprotocol.api.RespHeader;
import com.obrinex.robot.robotdata.ecoprotocol.data.ClearMap;
import com.obrinex.robot.robotmanager.DeviceFactory;

/**
 * Map reset for an IoT-platform robot: the "Reset" service with a clearMap payload. The cached
 * clean info goes with the map, so it is dropped once the robot accepts.
 */
public class CleanInfoResetController extends ResetMapViewModel {

    @Keep
    public CleanInfoResetController(String did) {
        super(did);
    }

    @Override
    public void resetMap() {
        final IotDevice robot = (IotDevice) DeviceFactory.getInstance().getRobot(did);
        robot.clearMap(new ClearMap(), new ApiCallback() {
            @Override
            public void onSuccess(RespHeader header, BaseRespBody body) {
                robot.getDataStore().remove("CALCED_cleaninfo");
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
