/*
 * Presenter for robots that answer switch requests through numbered messages. loadSwitchState and
 * setBreakPointEnabled each store the message id the robot returns, and onDataReceived matches
 * incoming "key_msg" beans against those ids. On success the break-point entry is read from the
 * "SwitchOnOff" map in the robot's data store and pushed to the page; on failure the page is told.
 * The registered view comes and goes through onEvent.
 */
package com.obrinex.robot.robot.more.breakpoint;

import androidx.annotation.Keep;

import com.obrinex.robot.base.CompletionCallback;
import com.obrinex.robot.robot.module.map.bean.CleanMapData;
import com.obrinex.robot.robotdata.ecoprotocol.data.BreakPoint;
import com.obrinex.robot.robotmanager.BaseRobot;
import com.obrinex.robot.robotmanager.DeviceFactory;
import com.obrinex.robot.robotmanager.RobotMsgBean;
import com.obrinex.robot.atmobot.iot.SwitchType;

import java.util.HashMap;

public class BreakPointVM implements BreakPointPresenter {

    private BaseRobot robot;
    private BreakPointCallback view;

    /**
     * A pending id is non-zero; 0 means nothing is awaited, and -1 marks a request whose reply
     * reported failure.
     */
    private int breakPointMsgId = 0;
    private int switchMsgId = 0;

    /**
     * One instance is reused: each apply rewrites its enable and hands the same object to the
     * view.
     */
    private BreakPoint breakPoint = new BreakPoint();

    @Keep
    public BreakPointVM(String robotId){
        robot = (BaseRobot) DeviceFactory.getInstance().getRobot(robotId);
    }

    private void applyBreakPointState() {
        HashMap<String, Boolean> switchOnOff = (HashMap<String, Boolean>) robot.getDataStore().get("SwitchOnOff");
        if (switchOnOff != null) {
            for (String type : switchOnOff.keySet()) {
                // Only the break-point entry counts; true maps to enable 1 and false to 0.
                if (type.equals(SwitchType.BREAKPOINT_CONTINUE.getValue())) {
                    Boolean onOff = switchOnOff.get(type);
                    breakPoint.setEnable(onOff?1:0);
                    if(view != null){
                        view.onBreakPointLoaded(breakPoint);
                    }
                }
            }
        }
    }

    @Override
    public void onStatusChanged() {

    }

    @Override
    public void onDataReceived(int code, String key, Object oldValue, Object newValue) {
        if ("key_msg".equals(key)) {
            if (newValue instanceof RobotMsgBean) {
                RobotMsgBean msgBean = (RobotMsgBean) newValue;
                // A message whose id matches both pending requests is handled as the load reply,
                // since this branch is tested first.
                if (breakPointMsgId != 0 && msgBean.key.equals("SwitchOnOff") && msgBean.msgId == breakPointMsgId) {
                    breakPointMsgId = msgBean.flag ? 0 : -1;
                    if (msgBean.flag) {
                        applyBreakPointState();
                    }else {
                        if(view != null){
                            view.onRequestFail();
                        }
                    }
                }else if (switchMsgId != 0 && msgBean.key.equals("SwitchOnOff") && msgBean.msgId == switchMsgId){
                    // A failed set is reported as onSwitchResult(false) so the page can restore
                    // the switch; a successful one goes through applyBreakPointState, like a load.
                    switchMsgId = msgBean.flag ? 0 : -1;
                    if (msgBean.flag){
                        applyBreakPointState();
                    }else {
                        view.onSwitchResult(msgBean.flag);
                    }
                }
            }
        }
    }

    @Override
    public void onEvent(CompletionCallback callback) {
        view = (BreakPointCallback) callback;
        // Detaching resets both ids, so replies to requests sent before the page left get ignored;
        // an attach keeps them (the page asks for the state before onResume attaches again). The
        // cached state is then pushed at once.
        if (view == null) {
            breakPointMsgId = 0;
            switchMsgId = 0;
        }
        applyBreakPointState();
    }

    @Override
    public boolean isCleaning() {
        CleanMapData cleanMapData = null;
        Object object = robot.getDataStore().get("CALCED_cleanmap_data");
        if (object instanceof CleanMapData) {
            cleanMapData = (CleanMapData) object;
        }
        if (cleanMapData!=null){
            // Only automatic, area and spot cleaning count; any other status, a missing entry or a
            // value of another type gives false.
            return cleanMapData.workStatus==CleanMapData.WorkStatus.AUTO_CLEAN
                    ||cleanMapData.workStatus==CleanMapData.WorkStatus.EREA_CLEAN
                    ||cleanMapData.workStatus==CleanMapData.WorkStatus.SPOT_CLEAN;
        }
        return false;
    }

    @Override
    public void loadSwitchState() {
        breakPointMsgId = robot.getOnOff(SwitchType.BREAKPOINT_CONTINUE);
    }

    @Override
    public void setBreakPointEnabled(boolean open) {
        switchMsgId = robot.setOnOff(SwitchType.BREAKPOINT_CONTINUE,open);
    }

}
