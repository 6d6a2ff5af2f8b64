package com.obrinex.robot.robot.more.carpet;

import androidx.annotation.Keep;

import com.obrinex.robot.map.cache.ApiCallback;
import com.obrinex.robot.robotdata.ecoprotocol.AbstractEcoRobot;
import com.obrinex.robot.robotdata.ecoprotocol.api.BaseRespBody;
import com.obrinex.robot.robotdata.ecoprotocol.api.RespHeader;
import com.obrinex.robot.robotdata.ecoprotocol.data.CarpertPressure;
import com.obrinex.robot.robotmanager.DeviceFactory;

/**
 * Carpet pressure of a protocol robot: getCarpertPressure / setCarpertPressure, answered through
 * ApiCallbacks.
 */
public class CarpetVMProt extends CarpetVM {

    @Keep
    public CarpetVMProt(String did) {
        super(did);
    }

    private AbstractEcoRobot robot() {
        return (AbstractEcoRobot) DeviceFactory.getInstance().getRobot(did);
    }

    @Override
    public void loadCarpet() {
        robot().getCarpertPressure(new ApiCallback<CarpertPressure>() {
            @Override
            public void onSuccess(RespHeader header, BaseRespBody<CarpertPressure> body) {
                if (listener != null && body.getData() != null) {
                    listener.onCarpetLoaded(body.getData().getEnable() == 1);
                }
            }

            @Override
            public void onFail(int code, String error) {
                if (listener != null) listener.onRequestFail();
            }
        });
    }

    @Override
    public void setCarpetEnabled(final boolean enabled) {
        CarpertPressure pressure = new CarpertPressure();
        pressure.setEnable(enabled ? 1 : 0);
        robot().setCarpertPressure(pressure, new ApiCallback<CarpertPressure>() {
            @Override
            public void onSuccess(RespHeader header, BaseRespBody<CarpertPressure> body) {
                if (listener != null) {
                    listener.onCarpetLoaded(enabled);
                    listener.onSwitchResult(true);
                }
            }

            @Override
            public void onFail(int code, String error) {
                if (listener != null) listener.onSwitchResult(false);
            }
        });
    }

    @Override
    public void onDataReceived(int code, String key, Object oldData, Object newData) {

    }
}
