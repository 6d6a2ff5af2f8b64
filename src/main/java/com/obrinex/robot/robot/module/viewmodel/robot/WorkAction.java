package com.obrinex.robot.robot.module.viewmodel.robot;

import com.obrinex.robot.atmobot.iot.CleanAction;

/**
 * Commands the controller sends: clean actions and go-charge.
 */
public enum WorkAction {
    START, STOP, PAUSE, RESUME, GO_CHARGE, STOP_CHARGE;

    /**
     * Charge actions have no clean action and give null.
     */
    public static CleanAction convertCleanAction(WorkAction action) {
        if (action == null) {
            return null;
        }
        switch (action) {
            case START:
                return CleanAction.START;
            case STOP:
                return CleanAction.STOP;
            case PAUSE:
                return CleanAction.PAUSE;
            case RESUME:
                return CleanAction.RESUME;
            default:
                return null;
        }
    }

    /**
     * The state the robot is in once the action succeeded.
     */
    public static RobotState convertState(WorkAction action) {
        if (action == null) {
            return RobotState.UNKNOWN;
        }
        switch (action) {
            case START:
                return RobotState.CLEAN;
            case PAUSE:
                return RobotState.PAUSE;
            case RESUME:
                return RobotState.RESUME;
            case GO_CHARGE:
                return RobotState.GO_CHARGE;
            default:
                return RobotState.IDLE;
        }
    }
}
