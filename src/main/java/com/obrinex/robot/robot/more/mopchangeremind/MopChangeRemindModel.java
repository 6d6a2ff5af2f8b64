/*
 * Contract for the reminder models: asynchronous fetch and write requests, plus the cached
 * reminder and latest result bean that the view reads back.
 */
package com.obrinex.robot.robot.more.mopchangeremind;

import com.obrinex.robot.base.DataCallback;
import com.obrinex.robot.robotdata.ecoprotocol.data.DusterRemind;
import com.obrinex.robot.robotmanager.RobotMsgBean;

public interface MopChangeRemindModel extends DataCallback {
    void setEnable(boolean enable);

    void setPeriod(int period);

    boolean isEnabled();

    DusterRemind getRemind();

    RobotMsgBean getResultBean();

    void fetchRemind();
}
