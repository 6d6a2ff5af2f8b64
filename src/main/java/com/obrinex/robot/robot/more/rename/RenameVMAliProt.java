/*
 * Rename view model for an IotDevice. submitNickName sends the name with an ApiCallback. On
 * success it writes the name into device state and sets a RobotMsgBean with flag true; on failure
 * it sets flag false. Either way it then notifies the listener. setNickName parses its argument as
 * an integer sound id and asks the device to play that sound.
 */
package com.obrinex.robot.robot.more.rename;

import android.app.Activity;
import android.text.TextUtils;

import androidx.annotation.Keep;

import com.obrinex.robot.base.CompletionCallback;
import com.obrinex.robot.map.cache.ApiCallback;
import com.obrinex.robot.iot.IotDevice;
import com.obrinex.robot.robotdata.ecoprotocol.api.BaseRespBody;
import com.obrinex.robot.robotdata.ecoprotocol.api.RespHeader;
import com.obrinex.robot.robotdata.ecoprotocol.data.PlaySound;
import com.obrinex.robot.robotmanager.RobotMsgBean;

public class RenameVMAliProt implements RenameViewModel {
    private CompletionCallback listener;

    protected RobotMsgBean lastMsg;
    protected IotDevice robot;

    @Keep
    public RenameVMAliProt(String appLogicId) {
        robot = (IotDevice) com.obrinex.robot.robotmanager.DeviceFactory.getInstance().getRobot(appLogicId);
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
    public String getDisplayName() {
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
        Object re = robot.getAttributes().get("rename");
        if (re != null && re instanceof RenameResult) {
            return (RenameResult) re;
        }
        return new DefaultRenameResult();
    }

    @Override
    public void submitNickName(Activity activity, final String nickName) {
        // Clears the old result so a caller cannot read it before this request's reply.
        lastMsg = null;
        robot.setDeviceNick(activity, robot.getState().sn, robot
                .getState().mid, nickName, new ApiCallback() {
            @Override
            public void onSuccess(RespHeader header, BaseRespBody body) {
                // State is updated before notifying, so getDisplayName already returns the new
                // name when the listener runs.
                robot.getState().info.nickName = nickName;
                lastMsg = new RobotMsgBean();
                lastMsg.flag = true;
                notifyListener();
            }

            @Override
            public void onFail(int errCode, String message) {
                // errCode and message are discarded; only the false flag reaches the listener.
                lastMsg = new RobotMsgBean();
                lastMsg.flag = false;
                notifyListener();
            }
        });
    }

    @Override
    public void onEvent(CompletionCallback listener) {
        // Unlike the other two rename view models, this neither clears lastMsg nor notifies. A
        // result that arrived while no listener was set stays stored but is not delivered when a
        // listener registers again.
        this.listener = listener;
    }

    @Override
    public void setNickName(String sid) {
        PlaySound playSound = new PlaySound();
        try {
            // A null or non-numeric sid, for example "abc", throws NumberFormatException, which is
            // caught and printed; the sound request is still sent with sid left unset.
            playSound.setSid(Integer.parseInt(sid));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Both outcomes of the sound request are ignored.
        robot.playSound(playSound, new ApiCallback<PlaySound>() {

            @Override
            public void onSuccess(RespHeader header, BaseRespBody<PlaySound> body) {

            }

            @Override
            public void onFail(int errCode, String message) {

            }
        });
    }

    @Override
    public void onStatusChanged() {

    }

    @Override
    public void onDataReceived(int code, String key, Object oldValue, Object newValue) {

    }
}
