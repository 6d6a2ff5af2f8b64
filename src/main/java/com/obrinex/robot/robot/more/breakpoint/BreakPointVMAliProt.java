/*
 * Presenter that sends break-point requests through an IotDevice and learns the state only from
 * data-store changes. Request callbacks are used only to report failure. The page gets
 * onBreakPointLoaded when onDataReceived sees a BreakPoint under "CALCED_breakpoint", and only
 * while it is registered through onEvent.
 */
package com.obrinex.robot.robot.more.breakpoint;

import androidx.annotation.Keep;

import com.obrinex.robot.base.CompletionCallback;
import com.obrinex.robot.map.cache.ApiCallback;
import com.obrinex.robot.iot.IotDevice;
import com.obrinex.robot.robot.module.util.TypeUtil;
import com.obrinex.robot.robotdata.ecoprotocol.api.BaseRespBody;
import com.obrinex.robot.robotdata.ecoprotocol.api.RespHeader;
import com.obrinex.robot.robotdata.ecoprotocol.data.BreakPoint;
import com.obrinex.robot.robotdata.ecoprotocol.data.CleanInfo;
import com.obrinex.robot.robotmanager.DeviceFactory;

public class BreakPointVMAliProt implements BreakPointPresenter {

    protected IotDevice robot;

    private BreakPointCallback callback;

    private BreakPoint breakPoint = new BreakPoint();

    @Keep
    public BreakPointVMAliProt(String robotId){
        robot = (IotDevice) DeviceFactory.getInstance().getRobot(robotId);
    }

    @Override
    public void onStatusChanged() {

    }

    @Override
    public void onDataReceived(int code, String key, Object oldValue, Object newValue) {
        if(key.equals("CALCED_breakpoint")){
            if (callback != null && newValue instanceof BreakPoint) {
                callback.onBreakPointLoaded((BreakPoint) newValue);
            }
        }
    }

    @Override
    public void onEvent(CompletionCallback listener) {
        this.callback = (BreakPointCallback) listener;
    }

    @Override
    public boolean isCleaning() {
        // True only when "CALCED_cleaninfo" holds a CleanInfo whose state is "clean"; the
        // class-name check runs before the cast.
        return  TypeUtil.isClassNamed(robot.getDataStore().get("CALCED_cleaninfo"), CleanInfo.class.getName()) &&
                "clean".equals(((CleanInfo)robot.getDataStore().get("CALCED_cleaninfo")).getState());
    }

    @Override
    public void loadSwitchState() {
        // A successful read reports nothing here; only a failure reaches the page, as
        // onRequestFail.
        robot.getProperties(new ApiCallback() {
            @Override
            public void onSuccess(RespHeader header, BaseRespBody body) {
            }

            @Override
            public void onFail(int code, String error) {
                if (callback != null) {
                    callback.onRequestFail();
                }
            }
        });

    }

    @Override
    public void setBreakPointEnabled(boolean open) {
        // A fresh object carries only the enable value, 1 for on and 0 for off.
        BreakPoint breakPoint = new BreakPoint();
        breakPoint.setEnable(open?1:0);
        robot.setBreakPoint(breakPoint, new ApiCallback() {
            @Override
            public void onSuccess(RespHeader header, BaseRespBody body) {
            }

            @Override
            public void onFail(int code, String error) {
                // A failed set goes to onRequestFail, the same path as a failed load, not to
                // onSwitchResult.
                if (callback != null) {
                    callback.onRequestFail();
                }
            }
        });
    }

}
