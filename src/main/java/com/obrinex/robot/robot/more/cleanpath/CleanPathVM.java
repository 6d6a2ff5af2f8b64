/*
 * Sends get and set work-mode commands to a robot, matches the robot's acknowledgements by the
 * message id each command returns, and turns each outcome into a state code read through getState.
 * Every request arms a 60 second timeout on a Handler, and a matching successful acknowledgement
 * cancels it. Either way, the registered CompletionCallback is told to re-read the state. The mode
 * itself is cached from GetWorkMode data, apart from the acknowledgement.
 */
package com.obrinex.robot.robot.more.cleanpath;

import android.os.Handler;

import androidx.annotation.Keep;

import com.obrinex.robot.base.CompletionCallback;
import com.obrinex.robot.multilang.MultiLangBuilder;
import com.obrinex.robot.robot.module.util.TypeUtil;
import com.obrinex.robot.robotmanager.BaseRobot;
import com.obrinex.robot.robotmanager.DeviceFactory;
import com.obrinex.robot.robotmanager.RobotMsgBean;
import com.obrinex.robot.atmobot.iot.CleanMode;

/**
 * 清扫模式-presenter
 */
public class CleanPathVM implements CleanPathModel {
    private static final String TAG = "CleanPathVM";

    // 路线标题
    private static String pathTitle = MultiLangBuilder.getInstance().getText("clean_path");

    /**
     * State codes read through getState; 0, set by resetState, means no outcome since the last
     * onEvent.
     */
    static final int STATE_MODE_GETED = 1;// 获取成功
    static final int STATE_GET_TIMEOUT = 2;// 获取超时
    static final int STATE_UPLOAD_TIMEOUT = 3;// 设置超时
    static final int STATE_MODE_SETED = 4;// 设置成功

    private BaseRobot robotDevice;
    private Handler handler;
    private Runnable timeoutTask, uploadTimeoutTask;
    private CompletionCallback listener;

    private int workModeMsgId = 0;
    private int state = 0;
    private CleanMode cleanMode;
    private int setModeMsgId = 0;
    private int getModeMsgId = 0;

    @Keep
    public CleanPathVM(String deviceId) {
        robotDevice = (BaseRobot) DeviceFactory.getInstance().getRobot(deviceId);
        initHandlers();
    }

    private void initHandlers() {
        // new Handler() binds to the constructing thread's Looper, so the timeout tasks run on
        // that thread and the object must be built on a thread that has one.
        handler = new Handler();

        timeoutTask = () -> {
            state = STATE_GET_TIMEOUT;
            notifyListener();
        };

        uploadTimeoutTask = () -> {
            state = STATE_UPLOAD_TIMEOUT;
            notifyListener();
        };
    }

    private void notifyListener() {
        if (listener != null) {
            listener.onComplete();
        }
    }

    private void resetState() {
        state = 0;
        cleanMode = null;
    }

    @Override
    public void onStatusChanged() {

    }

    @Override
    public CleanMode getCleanMode() {
        return cleanMode;
    }

    @Override
    public void setCleanMode(CleanMode cleanMode) {
        // The timeout is armed before sending. The requested mode is not stored; cleanMode changes
        // only from GetWorkMode data.
        postTimeout(uploadTimeoutTask);
        setModeMsgId = robotDevice.setWorkMode(cleanMode);
    }

    @Override
    public void requestWorkMode() {
        postTimeout(timeoutTask);
        getModeMsgId = robotDevice.getWorkMode();
    }

    @Override
    public void onEvent(CompletionCallback listener) {
        this.listener = listener;

        resetState();
        notifyListener();
    }

    @Override
    public void onDataReceived(int code, String key, Object oldValue, Object newValue) {
        if ("key_msg".equals(key) && TypeUtil.isClassNamed(newValue, RobotMsgBean.class.getName())) {
            RobotMsgBean mb = (RobotMsgBean) newValue;
            if (mb.key.equals("GetWorkMode") || mb.key.equals("SetWorkMode")) {
                // Only replies with flag set are handled; after a failed reply, the pending
                // timeout reports the outcome after 60 seconds.
                if (mb.flag) {
                    if (workModeMsgId != 0 && mb.msgId == workModeMsgId) {
                        workModeMsgId = mb.flag ? 0 : -1;
                        notifyListener();
                    } else if (setModeMsgId != 0 && mb.msgId == setModeMsgId) {// 设置清扫模式成功
                        state = STATE_MODE_SETED;
                        // Cancels every pending callback, the timeout included, and notifies
                        // before the id is cleared.
                        handler.removeCallbacksAndMessages(null);
                        notifyListener();
                        setModeMsgId = 0;
                    } else if (getModeMsgId != 0 && mb.msgId == getModeMsgId) {// 获取清扫模式成功
                        state = STATE_MODE_GETED;
                        handler.removeCallbacksAndMessages(null);
                        notifyListener();
                        getModeMsgId = 0;
                    }
                }
            }
        }

        // GetWorkMode data carries the mode itself, apart from the acknowledgement; getCleanMode
        // returns this cached value.
        if ("GetWorkMode".equals(key) && newValue instanceof CleanMode) {
            cleanMode = (CleanMode) newValue;
        }
    }

    private void postTimeout(Runnable task) {
        // Clearing all pending callbacks first keeps at most one timeout armed, so a new request
        // replaces the previous one's; 60 * 1000 ms is one minute.
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(task, 60 * 1000);
    }

    @Override
    public int getState() {
        return state;
    }
}
