package com.obrinex.robot.robot.more.carpet;

import androidx.annotation.Keep;

import com.obrinex.robot.base.CompletionCallback;
import com.obrinex.robot.base.DataCallback;
import com.obrinex.robot.robotmanager.BaseRobot;
import com.obrinex.robot.robotmanager.DeviceFactory;
import com.obrinex.robot.robotmanager.RobotMsgBean;
import com.obrinex.robot.atmobot.iot.SwitchType;

import java.util.HashMap;

/**
 * Carpet pressure (stronger suction on carpets) of an SDK robot: the CARPET_STRONG switch, read
 * and written with getOnOff/setOnOff and answered in the "SwitchOnOff" store entry.
 */
public class CarpetVM implements DataCallback {

    /**
     * The carpet page: the switch state once known, a failed read, and the outcome of a set.
     */
    public interface CarpetListener extends CompletionCallback {
        void onCarpetLoaded(boolean enabled);

        void onRequestFail();

        void onSwitchResult(boolean success);
    }

    protected String did;
    protected CarpetListener listener;
    private int readMsgId;
    private int setMsgId;

    @Keep
    public CarpetVM(String did) {
        this.did = did;
    }

    private BaseRobot robot() {
        return (BaseRobot) DeviceFactory.getInstance().getRobot(did);
    }

    public void loadCarpet() {
        readMsgId = robot().getOnOff(SwitchType.CARPET_STRONG);
    }

    public void setCarpetEnabled(boolean enabled) {
        setMsgId = robot().setOnOff(SwitchType.CARPET_STRONG, enabled);
    }

    private void applyStoredState() {
        HashMap<String, Boolean> switches = (HashMap<String, Boolean>) robot().getDataStore().get("SwitchOnOff");
        if (switches != null && switches.get(SwitchType.CARPET_STRONG.getValue()) != null && listener != null) {
            listener.onCarpetLoaded(switches.get(SwitchType.CARPET_STRONG.getValue()));
        }
    }

    @Override
    public void onEvent(CompletionCallback callback) {
        listener = callback instanceof CarpetListener ? (CarpetListener) callback : null;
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
            if (msg.flag) applyStoredState();
            else if (listener != null) listener.onRequestFail();
        } else if (setMsgId != 0 && msg.msgId == setMsgId) {
            setMsgId = 0;
            if (msg.flag) applyStoredState();
            if (listener != null) listener.onSwitchResult(msg.flag);
        }
    }
}
