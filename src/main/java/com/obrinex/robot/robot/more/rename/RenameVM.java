/*
 * Rename view model for a BaseRobot. It reads the display and device names from robot state and
 * submits a new nickname through robot.setDeviceNick. It learns the outcome only in
 * onDataReceived, which stores a matching RobotMsgBean as lastMsg and notifies the listener.
 * onEvent clears lastMsg and notifies at once, so a newly registered listener sees a null result.
 */
package com.obrinex.robot.robot.more.rename;

import android.app.Activity;
import android.text.TextUtils;

import androidx.annotation.Keep;

import com.obrinex.robot.base.CompletionCallback;
import com.obrinex.robot.multilang.MultiLangBuilder;
import com.obrinex.robot.robotmanager.BaseRobot;
import com.obrinex.robot.robotmanager.RobotMsgBean;
import com.obrinex.robot.util.Logger;

public class RenameVM implements RenameViewModel {
    static final String logTag = RenameVM.class.getSimpleName();
    protected BaseRobot robot;
    protected RobotMsgBean lastMsg;
    private static String title = MultiLangBuilder.getLoader().get("rename");
    private CompletionCallback listener;

    @Keep
    public RenameVM(String appLogicId) {
        robot = (BaseRobot) com.obrinex.robot.robotmanager.DeviceFactory.getInstance().getRobot(appLogicId);
    }

    private void notifyListener() {
        if (null != listener) {
            listener.onComplete();
        }
    }

    /**
     * 获取返回结果
     */
    @Override
    public RobotMsgBean getResultMsg() {
        return lastMsg;
    }

    @Override
    public void onStatusChanged() {

    }

    @Override
    public void onEvent(CompletionCallback listener) {
        lastMsg = null;
        this.listener = listener;
        notifyListener();
    }

    @Override
    public String getDisplayName() {
        // The nickname is used if it is non-empty; otherwise the state's name is returned.
        if (!TextUtils.isEmpty(robot.getState().info.nickName)) {
            return robot.getState().info.nickName;
        }
        return robot.getState().name;
    }

    @Override
    public String getDeviceName() {
        return robot.getState().info.deviceName;
    }

    /**
     * 获取重命名结果，没有时返回默认值
     */
    @Override
    public RenameResult getRenameState() {
        // Uses the robot's "rename" attribute when it is a RenameResult, otherwise a
        // DefaultRenameResult whose success is false.
        Object re = robot.getAttributes().get("rename");
        if (re != null && re instanceof RenameResult) {
            return (RenameResult) re;
        }
        return new DefaultRenameResult();
    }

    @Override
    public void onDataReceived(int code, String key, Object oldValue, Object newValue) {
        // With no listener, incoming data is dropped entirely, including the nickname state
        // update.
        if (listener == null) {
            return;
        }
        // A plain "NickName" string updates the state and notifies but leaves lastMsg alone. A
        // "key_msg" RobotMsgBean whose key is "NickName" becomes lastMsg, which RenameActivity
        // acts on.
        if ("NickName".equals(key)) {
            if (newValue instanceof String) {
                robot.getState().info.nickName = (String) newValue;
                notifyListener();
            }
        } else if ("key_msg".equals(key) && newValue instanceof RobotMsgBean) {
            RobotMsgBean msg = (RobotMsgBean) newValue;
            if ("NickName".equals(msg.key)) {
                Logger.info(logTag, "=== msg " + msg.key + "===");
                lastMsg = msg;
                notifyListener();
            }
        }
    }


    @Override
    public void submitNickName(Activity activity, final String nickName) {
        // Clears the old result so a stale message cannot end the screen before the new reply
        // arrives.
        lastMsg = null;
        robot.setDeviceNick(activity, robot.getState().sn, robot.getState().mid, nickName);
    }

    @Override
    public void setNickName(String sid) {
        // Stores the value under "NickName" in the robot's data store.
        robot.getDataStore().put("NickName", sid);
    }

}
