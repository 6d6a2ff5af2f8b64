/*
 * Drives the speed screen over the robot's message channel. Each get or set returns a message id,
 * and key_msg replies with key cleanSpeed are matched against those ids to report success or
 * failure. The current speed itself arrives separately as cleanSpeed data and is mapped to a row
 * index by the base class.
 */
package com.obrinex.robot.robot.more.cleanspeed;

import com.obrinex.robot.robot.module.util.TypeUtil;
import com.obrinex.robot.robotmanager.BaseRobot;
import com.obrinex.robot.robotmanager.DeviceFactory;
import com.obrinex.robot.robotmanager.RobotMsgBean;
import com.obrinex.robot.atmobot.iot.CleanSpeed;

public class CleanSpeedPresenter extends AbstractSpeedPresenter {

    public static final String TAG = "f";
    protected CleanSpeedOptions options;
    /**
     * -1000 marks that no request of that kind is pending.
     */
    protected int pendingGetMsgId = -1000;
    protected int pendingSetMsgId = -1000;
    protected BaseRobot robotDevice;

    public CleanSpeedPresenter(String deviceId) {
        super(deviceId);
        robotDevice = (BaseRobot) DeviceFactory.getInstance().getRobot(deviceId);
        // Options come from the robot's clean_speed attribute when it is a CleanSpeedOptions;
        // otherwise the two-level default is used.
        Object speeds = robotDevice.getAttributes().get("clean_speed");
        if (speeds == null || !(speeds instanceof CleanSpeedOptions)) {
            options = new CleanSpeedOptions();
        } else {
            options = (CleanSpeedOptions) speeds;
        }
    }

    @Override
    public SpeedOptions getOptions() {
        return options;
    }

    @Override
    public void onDataReceived(int code, String key, Object oldValue, Object newValue) {

        if ("key_msg".equals(key)) {
            if (TypeUtil.isClassNamed(newValue, RobotMsgBean.class.getName())) {
                RobotMsgBean rmb = (RobotMsgBean) newValue;
                if (rmb.key.equals("cleanSpeed")) {
                    // A successful get reply needs no action here; the value itself comes through
                    // the cleanSpeed data branch below.
                    if (rmb.flag) {
                        if (pendingSetMsgId == rmb.msgId) {
                            if (view != null) {
                                view.onSetSpeedSuccess();
                            }
                        }
                    } else {
                        if (pendingGetMsgId == rmb.msgId) {
                            if (view != null) {
                                view.onRequestFail("tag_get_speed");
                            }
                        } else if (pendingSetMsgId == rmb.msgId) {
                            if (view != null) {
                                view.onRequestFail("tag_set_speed");
                            }
                        }
                    }
                    // A cleanSpeed reply clears only the id of the request it answers.
                    if (pendingGetMsgId == rmb.msgId) pendingGetMsgId = -1000;
                    if (pendingSetMsgId == rmb.msgId) pendingSetMsgId = -1000;
                }
            }
        } else if ("cleanSpeed".equals(key)
                && TypeUtil.isClassNamed(newValue, CleanSpeed.class.getName())) {
            // Only a CleanSpeed value is passed on; notifySpeedLoaded reports a value missing from
            // the options as a failed read.
            notifySpeedLoaded(newValue);
        }
    }

    @Override
    public void setSpeedIndex(int speedIndex) {
        // An index outside the option values returns without showing loading or sending anything.
        if (options.levelValues == null
                || speedIndex < 0
                || speedIndex >= options.levelValues.length) return;

        notifyViewSelected();
        CleanSpeed speed = options.levelValues[speedIndex];
        // The returned id is kept so the matching acknowledgement can be recognized.
        pendingSetMsgId = robotDevice.setCleanSpeed(speed);
    }

    @Override
    public void requestSpeed() {
        notifyViewSelected();
        pendingGetMsgId = robotDevice.getCleanSpeedValue();
    }
}
