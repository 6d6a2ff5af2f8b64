/*
 * Declares the two notifications a model sends to a presenter: the timeout outcome for one data
 * type, and one robot push kind.
 */
package com.obrinex.robot.atmobot.aa30.presenter.base;

import com.obrinex.robot.atmobot.aa30.helper.DataType;
import com.obrinex.robot.atmobot.aa30.helper.TimeOutType;
import com.obrinex.robot.atmobot.aa30.presenter.RobotPushKind;

/**
 * model/presenter callback
 */

public interface PresenterCallback{

    void onTimeOut(TimeOutType type, DataType dataType);

    /**
     * robot push callback
     */
    void onRobotPush(RobotPushKind kind);
}
