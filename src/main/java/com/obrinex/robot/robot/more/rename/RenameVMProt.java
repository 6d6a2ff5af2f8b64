/*
 * Rename view model for an AbstractEcoRobot. Names come from robot state, and submitNickName sends
 * the name with an ApiCallback. That callback records a RobotMsgBean, flag true on success and
 * false on failure, then notifies the listener. onEvent clears lastMsg and notifies immediately,
 * so a result that arrived while no listener was registered is dropped. setNickName plays a sound
 * whose id is parsed from its argument.
 */
package com.obrinex.robot.robot.more.rename;

import android.app.Activity;
import android.text.TextUtils;

import androidx.annotation.Keep;

import com.obrinex.robot.base.CompletionCallback;
import com.obrinex.robot.map.cache.ApiCallback;
import com.obrinex.robot.multilang.MultiLangBuilder;
import com.obrinex.robot.robotdata.ecoprotocol.AbstractEcoRobot;
import com.obrinex.robot.robotdata.ecoprotocol.api.BaseRespBody;
import com.obrinex.robot.robotdata.ecoprotocol.api.RespHeader;
import com.obrinex.robot.robotdata.ecoprotocol.data.PlaySound;
import com.obrinex.robot.robotmanager.RobotMsgBean;

public class RenameVMProt implements RenameViewModel {
    static final String logTag = RenameVM.class.getSimpleName();
    protected AbstractEcoRobot robotProt;
    protected RobotMsgBean lastMsg;
    private static String title = MultiLangBuilder.getLoader().get("rename");
    private CompletionCallback listener;

    @Keep
    public RenameVMProt(String appLogicId) {
        // Looks up the robot through the DeviceFactory singleton; the cast throws
        // ClassCastException if it is not an AbstractEcoRobot.
        robotProt = (AbstractEcoRobot) com.obrinex.robot.robotmanager.DeviceFactory.getInstance().getRobot(appLogicId);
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
    public String getDisplayName() {
        // The nickname is used if it is non-empty; otherwise the state's name is returned.
        if (!TextUtils.isEmpty(robotProt.getState().info.nickName)) {
            return robotProt.getState().info.nickName;
        }
        return robotProt.getState().name;
    }

    @Override
    public String getDeviceName() {
        return robotProt.getState().info.deviceName;
    }

    /**
     * 获取重命名结果，没有时返回默认值
     */
    @Override
    public RenameResult getRenameState() {
        // Uses the "rename" attribute when it is a RenameResult, otherwise a default whose
        // isSuccess is false.
        Object re = robotProt.getAttributes().get("rename");
        if (re != null && re instanceof RenameResult) {
            return (RenameResult) re;
        }
        return new DefaultRenameResult();
    }

    @Override
    public void onEvent(CompletionCallback listener) {
        // With lastMsg null, the immediate notification carries no result, and RenameActivity
        // ignores it.
        lastMsg = null;
        this.listener = listener;
        notifyListener();
    }

    @Override
    public void onDataReceived(int code, String key, Object oldValue, Object newValue) {

    }

    @Override
    public void setNickName(String sid) {
        PlaySound playSound = new PlaySound();
        try {
            // Integer.valueOf throws on null or non-numeric input, for example "abc"; the
            // exception is caught and printed, and the sound request still goes out with sid
            // unset.
            playSound.setSid(Integer.valueOf(sid));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Both outcomes of the sound request are ignored.
        robotProt.playSound(playSound, new ApiCallback<PlaySound>() {

            @Override
            public void onSuccess(RespHeader header, BaseRespBody<PlaySound> body) {

            }

            @Override
            public void onFail(int errCode, String message) {

            }
        });
    }

    @Override
    public void submitNickName(Activity activity, final String nickName) {
        // Clears the old result so it cannot be read as this request's reply.
        lastMsg = null;
        robotProt.setDeviceNick(activity, robotProt.getState().sn, robotProt
                .getState().mid, nickName, new ApiCallback() {
            @Override
            public void onSuccess(RespHeader header, BaseRespBody body) {
                // State is updated before notifying, so getDisplayName already returns the new
                // name when the listener runs.
                robotProt.getState().info.nickName = nickName;
                lastMsg = new RobotMsgBean();
                lastMsg.flag = true;
                notifyListener();
            }

            @Override
            public void onFail(int errCode, String message) {
                // errCode and message are discarded; RenameActivity shows its timeout message for
                // any false flag.
                lastMsg = new RobotMsgBean();
                lastMsg.flag = false;
                notifyListener();
            }
        });
    }
}
