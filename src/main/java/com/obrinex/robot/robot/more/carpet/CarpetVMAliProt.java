package com.obrinex.robot.robot.more.carpet;

import androidx.annotation.Keep;

import com.obrinex.robot.iot.IotDevice;
import com.obrinex.robot.map.cache.ApiCallback;
import com.obrinex.robot.robotdata.ecoprotocol.api.BaseRespBody;
import com.obrinex.robot.robotdata.ecoprotocol.api.RespHeader;
import com.obrinex.robot.robotdata.ecoprotocol.data.CarpertPressure;
import com.obrinex.robot.robotmanager.DeviceFactory;

/**
 * Carpet pressure of an IoT-platform robot. The state is pushed as "CALCED_carpertpressure";
 * the requests report failures only.
 */
public class CarpetVMAliProt extends CarpetVM {

    @Keep
    public CarpetVMAliProt(String did) {
        super(did);
    }

    private IotDevice robot() {
        return (IotDevice) DeviceFactory.getInstance().getRobot(did);
    }

    @Override
    public void loadCarpet() {
        Object cached = robot().getDataStore().get("CALCED_carpertpressure");
        if (cached instanceof CarpertPressure && listener != null) {
            listener.onCarpetLoaded(((CarpertPressure) cached).getEnable() == 1);
        }
        robot().getProperties(new ApiCallback() {
            @Override
            public void onSuccess(RespHeader header, BaseRespBody body) {
            }

            @Override
            public void onFail(int code, String error) {
                if (listener != null) listener.onRequestFail();
            }
        });
    }

    @Override
    public void setCarpetEnabled(boolean enabled) {
        CarpertPressure pressure = new CarpertPressure();
        pressure.setEnable(enabled ? 1 : 0);
        robot().setCarpetPressure(pressure, new ApiCallback() {
            @Override
            public void onSuccess(RespHeader header, BaseRespBody body) {
                if (listener != null) listener.onSwitchResult(true);
            }

            @Override
            public void onFail(int code, String error) {
                if (listener != null) listener.onSwitchResult(false);
            }
        });
    }

    @Override
    public void onDataReceived(int code, String key, Object oldData, Object newData) {
        if ("CALCED_carpertpressure".equals(key) && newData instanceof CarpertPressure && listener != null) {
            listener.onCarpetLoaded(((CarpertPressure) newData).getEnable() == 1);
        }
    }
}
