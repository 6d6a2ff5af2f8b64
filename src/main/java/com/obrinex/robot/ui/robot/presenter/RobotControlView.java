/*
 * Contract a presenter offers the UI: it receives robot data and accepts commands through its
 * parent interfaces, and adds setup, status query, time sync and teardown.
 */
package com.obrinex.robot.ui.robot.presenter;

import com.obrinex.robot.robot.module.viewmodel.robot.CleanMode;
import com.obrinex.robot.robot.module.viewmodel.robot.control.RobotCommander;
import com.obrinex.robot.robotmanager.RobotDataListener;

public interface RobotControlView extends RobotDataListener, RobotCommander {

    void syncTimeZone();

    void queryRobotStatus();

    void initRobot();

    void destroy();

    CleanMode getCleanMode();

    @Override
    void reportEvent(String event);

    void onResume();
}
