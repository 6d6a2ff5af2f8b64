package com.obrinex.robot.robot.more.seniorfunction;

import androidx.annotation.Keep;

import com.obrinex.robot.map.cache.ApiCallback;
import com.obrinex.robot.robotdata.ecoprotocol.AbstractEcoRobot;
import com.obrinex.robot.robotdata.ecoprotocol.api.BaseRespBody;
import com.obrinex.robot.robotdata.ecoprotocol.api.RespHeader;
import com.obrinex.robot.robotdata.ecoprotocol.data.AdvancedMode;
import com.obrinex.robot.robotmanager.DeviceFactory;

/**
 * Advanced mode of a protocol robot: getAdvancedMode / setAdvancedMode. A confirmed value is
 * kept as "CALCED_advancemode", which the More list reads to show or hide the map rows.
 */
public class SeniorFuncVMPort extends SeniorFuncVM {

    @Keep
    public SeniorFuncVMPort(String did) {
        super(did);
    }

    private AbstractEcoRobot robot() {
        return (AbstractEcoRobot) DeviceFactory.getInstance().getRobot(did);
    }

    @Override
    public void loadMode() {
        robot().getAdvancedMode(new ApiCallback<AdvancedMode>() {
            @Override
            public void onSuccess(RespHeader header, BaseRespBody<AdvancedMode> body) {
                if (listener != null && body.getData() != null) {
                    listener.onModeLoaded(body.getData().getEnable() == 1);
                } else if (listener != null) {
                    listener.onRequestFail();
                }
            }

            @Override
            public void onFail(int code, String error) {
                if (listener != null) listener.onRequestFail();
            }
        });
    }

    @Override
    public void setModeEnabled(final boolean enabled) {
        final AdvancedMode mode = new AdvancedMode();
        mode.setEnable(enabled ? 1 : 0);
        robot().setAdvancedMode(mode, new ApiCallback<AdvancedMode>() {
            @Override
            public void onSuccess(RespHeader header, BaseRespBody<AdvancedMode> body) {
                robot().getDataStore().put("CALCED_advancemode", mode);
                if (listener != null) {
                    listener.onModeLoaded(enabled);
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
