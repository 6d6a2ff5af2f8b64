package com.obrinex.robot.robot.more.resetmap;

import androidx.annotation.Keep;

import com.obrinex.robot.base.CompletionCallback;
import com.obrinex.robot.base.DataCallback;
import com.obrinex.robot.robotmanager.BaseRobot;
import com.obrinex.robot.robotmanager.DeviceFactory;
import com.obrinex.robot.robotmanager.RobotMsgBean;

/**
 * Clears the robot's map (feature "map_reset"). This base works on an SDK robot, whose ClearMap
 * answer arrives as a "key_msg" status; the protocol variants override resetMap.
 */
public class ResetMapViewModel implements DataCallback {

    /**
     * The page told about the outcome: onComplete after a reset, onResetFailed otherwise.
     */
    public interface ResetListener extends CompletionCallback {
        void onResetFailed();
    }

    protected String did;
    protected ResetListener listener;
    private int clearMsgId;

    @Keep
    public ResetMapViewModel(String did) {
        this.did = did;
    }

    public void resetMap() {
        clearMsgId = ((BaseRobot) DeviceFactory.getInstance().getRobot(did)).clearMap();
        if (clearMsgId == RobotMsgBean.FAIL_TO_REQUEST_ID) {
            notifyResult(false);
        }
    }

    protected void notifyResult(boolean success) {
        if (listener == null) return;
        if (success) {
            listener.onComplete();
        } else {
            listener.onResetFailed();
        }
    }

    @Override
    public void onEvent(CompletionCallback callback) {
        listener = callback instanceof ResetListener ? (ResetListener) callback : null;
    }

    @Override
    public void onStatusChanged() {

    }

    @Override
    public void onDataReceived(int code, String key, Object oldData, Object newData) {
        if ("key_msg".equals(key) && newData instanceof RobotMsgBean) {
            RobotMsgBean msg = (RobotMsgBean) newData;
            if (clearMsgId != 0 && msg.msgId == clearMsgId) {
                clearMsgId = 0;
                notifyResult(msg.flag);
            }
        }
    }
}
