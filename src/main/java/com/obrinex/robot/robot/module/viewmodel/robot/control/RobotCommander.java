/*
 * Outgoing commands that RobotControlPresenter sends: clean actions for a mode, start or cancel
 * docking, and event ids to report.
 */
package com.obrinex.robot.robot.module.viewmodel.robot.control;

import com.obrinex.robot.robot.module.viewmodel.robot.CleanMode;
import com.obrinex.robot.robot.module.viewmodel.robot.WorkAction;

public interface RobotCommander {
        void sendWorkAction(CleanMode cleanMode, WorkAction workAction);

        void sendGoCharge(boolean needGoCharge);

        void reportEvent(String eventId);
    }
