package com.obrinex.robot.robot.model500;

import com.obrinex.robot.robotmanager.RobotMsgBean;
import com.obrinex.robot.ui.robot.presenter.RobotEventListener;

public interface D500ControllerCallback extends RobotEventListener {


    /**
     * D500ControllerActivity starts its charging task only when charging is true.
     */
    void onChargingChanged(int battery, boolean lower, boolean charging, boolean continueClean);
    void onRobotMessage(RobotMsgBean msg);
    void showReturnToDock();

}
