package com.obrinex.robot.robot.more.seniorfunction;

import androidx.annotation.Keep;

import com.obrinex.robot.base.CompletionCallback;
import com.obrinex.robot.base.DataCallback;
import com.obrinex.robot.robotmanager.BaseRobot;
import com.obrinex.robot.robotmanager.DeviceFactory;
import com.obrinex.robot.robotmanager.RobotMsgBean;
import com.obrinex.robot.atmobot.iot.SwitchType;

import java.util.HashMap;

/**
 * Advanced mode of an SDK robot: the SIMPLE_MODE switch, answered in the "SwitchOnOff" store
 * entry.
 */
public class SeniorFuncVM implements DataCallback {

    /**
     * The advanced-mode page: the state once known, a failed read, and the outcome of a set.
     */
    public interface SeniorFuncListener extends CompletionCallback {
        void onModeLoaded(boolean enabled);

        void onRequestFail();

        void onSwitchResult(boolean success);
    }

    protected String did;
    protected SeniorFuncListener listener;
    private int readMsgId;
    private int setMsgId;

    @Keep
    public SeniorFuncVM(String did) {
        this.did = did;
    }

    private BaseRobot robot() {
        return (BaseRobot) DeviceFactory.getInstance().getRobot(did);
    }

    public void loadMode() {
        readMsgId = robot().getOnOff(SwitchType.SIMPLE_MODE);
    }

    public void setModeEnabled(boolean enabled) {
        setMsgId = robot().setOnOff(SwitchType.SIMPLE_MODE, enabled);
    }

    private boolean applyStoredState() {
        HashMap<String, Boolean> switches = (HashMap<String, Boolean>) robot().getDataStore().get("SwitchOnOff");
        if (switches != null && switches.get(SwitchType.SIMPLE_MODE.getValue()) != null && listener != null) {
            listener.onModeLoaded(switches.get(SwitchType.SIMPLE_MODE.getValue()));
            return true;
        }
        return false;
    }

    @Override
    public void onEvent(CompletionCallback callback) {
        listener = callback instanceof SeniorFuncListener ? (SeniorFuncListener) callback : null;
    }

    @Override
    public void onStatusChanged() {

    }

    @Override
    public void onDataReceived(int code, String key, Object oldData, Object newData) {
        if (!"key_msg".equals(key) || !(newData instanceof RobotMsgBean)) return;
        RobotMsgBean msg = (RobotMsgBean) newData;
        if (readMsgId != 0 && msg.msgId == readMsgId) {
            readMsgId = 0;
            // A read with no stored state to show fails as well.
            if (!(msg.flag && applyStoredState()) && listener != null) listener.onRequestFail();
        } else if (setMsgId != 0 && msg.msgId == setMsgId) {
            setMsgId = 0;
            if (msg.flag) applyStoredState();
            if (listener != null) listener.onSwitchResult(msg.flag);
        }
    }
}
