/*
 * Presenter that reads and writes the break-point setting through request and reply calls on an
 * AbstractEcoRobot. loadSwitchState fetches the setting and caches it in breakPoint.
 * setBreakPointEnabled changes enable on that cached object and sends it; on success it mirrors
 * the change into the data store's "CALCED_breakpoint" entry and reports the new state and a true
 * result. Data-store events are ignored, so the page hears only from these replies, through
 * whichever callback onEvent last set.
 */
package com.obrinex.robot.robot.more.breakpoint;

import androidx.annotation.Keep;

import com.obrinex.robot.base.CompletionCallback;
import com.obrinex.robot.map.cache.ApiCallback;
import com.obrinex.robot.robot.module.util.TypeUtil;
import com.obrinex.robot.robotdata.ecoprotocol.AbstractEcoRobot;
import com.obrinex.robot.robotdata.ecoprotocol.api.BaseRespBody;
import com.obrinex.robot.robotdata.ecoprotocol.api.RespHeader;
import com.obrinex.robot.robotdata.ecoprotocol.data.BreakPoint;
import com.obrinex.robot.robotdata.ecoprotocol.data.CleanInfo;
import com.obrinex.robot.robotmanager.DeviceFactory;

public class BreakPointVMProt implements BreakPointPresenter {

    protected AbstractEcoRobot robot;

    private BreakPointCallback callback;

    /**
     * Before a successful load, a set sends this new object with only enable assigned here.
     */
    private BreakPoint breakPoint = new BreakPoint();

    @Keep
    public BreakPointVMProt(String robotId){
        robot = (AbstractEcoRobot) DeviceFactory.getInstance().getRobot(robotId);
    }

    @Override
    public void onStatusChanged() {

    }

    @Override
    public void onDataReceived(int code, String key, Object oldValue, Object newValue) {

    }

    @Override
    public void onEvent(CompletionCallback listener) {
        this.callback = (BreakPointCallback) listener;
    }

    @Override
    public boolean isCleaning() {
        // True only when "CALCED_cleaninfo" holds a CleanInfo in state "clean".
        return  TypeUtil.isClassNamed(robot.getDataStore().get("CALCED_cleaninfo"), CleanInfo.class.getName()) &&
                "clean".equals(((CleanInfo)robot.getDataStore().get("CALCED_cleaninfo")).getState());
    }

    @Override
    public void loadSwitchState() {
        robot.getBreakPoint(new ApiCallback<BreakPoint>() {
            @Override
            public void onSuccess(RespHeader header, BaseRespBody<BreakPoint> body) {
                // The field becomes the device's reply when it carries data. Later sets then send
                // that whole object back with only enable changed.
                BreakPoint data = body.getData();
                if (data != null) {
                    breakPoint = data;
                }
                if (data != null && callback != null) {
                    callback.onBreakPointLoaded(breakPoint);
                }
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
        breakPoint.setEnable(open?1:0);
        robot.setBreakPoint(breakPoint, new ApiCallback<BreakPoint>() {
            @Override
            public void onSuccess(RespHeader header, BaseRespBody<BreakPoint> body) {
                // Keep the cached break point in sync with the new setting
                if (TypeUtil.isClassNamed(robot.getDataStore().get("CALCED_breakpoint"), BreakPoint.class.getName())) {
                    // This local shadows the field only inside the block; the store entry is
                    // changed in place and written back.
                    BreakPoint breakPoint = (BreakPoint) robot.getDataStore().get("CALCED_breakpoint");
                    breakPoint.setEnable(open ? 1 : 0);
                    robot.getDataStore().put("CALCED_breakpoint", breakPoint);
                }
                // Here breakPoint is the field again. onBreakPointLoaded comes first so the page
                // clears the spinner and shows the new state; onSwitchResult(true) then only
                // dismisses the dialog.
                if (breakPoint != null && callback != null) {
                    callback.onBreakPointLoaded(breakPoint);
                    callback.onSwitchResult(true);
                }
            }

            @Override
            public void onFail(int code, String error) {
                if (callback != null) {
                    // After a failure the field keeps the requested enable, while the page
                    // restores its switch from its own stored state.
                    callback.onSwitchResult(false);
                }
            }
        });
    }


}
