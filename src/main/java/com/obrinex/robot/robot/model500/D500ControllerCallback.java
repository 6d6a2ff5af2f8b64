package com.obrinex.robot.robot.model500;

import com.obrinex.robot.robotmanager.RobotMsgBean;
import com.obrinex.robot.ui.robot.presenter.RobotEventListener;

public interface D500ControllerCallback extends RobotEventListener {


    /**
     * D500ControllerActivity starts its charging task only when the third argument is true.
     */
    void onChargingChanged(int binState, boolean chargeState, boolean unCharging, boolean autoBoot);
    void onRobotMessage(RobotMsgBean msg);
    void showReturnToDock();

}
