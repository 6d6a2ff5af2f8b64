package com.obrinex.robot.robot.module.viewmodel.robot;

import com.obrinex.robot.atmobot.iot.ChargeState;
import com.obrinex.robot.atmobot.iot.CleanStatus;

/**
 * Robot state as the controller screens show it, built from the robot's clean and charge reports.
 */
public enum RobotState {
    IDLE, CLEAN, PAUSE, RESUME, GO_CHARGE, CHARGING, UNKNOWN;

    /**
     * Going gives GO_CHARGE, slot or wire charging gives CHARGING; any other charge state says
     * nothing about the robot and gives null.
     */
    public static RobotState convertState(ChargeState chargeState) {
        if (ChargeState.GOING.equals(chargeState)) {
            return GO_CHARGE;
        }
        if (ChargeState.SLOT_CHARGING.equals(chargeState) || ChargeState.WIRE_CHARGING.equals(chargeState)) {
            return CHARGING;
        }
        return null;
    }

    /**
     * A halted clean in a query reply keeps GO_CHARGE or CHARGING, since the clean stream knows
     * nothing of charging; a pushed report (isReport) always gives IDLE.
     */
    public static RobotState convertState(RobotState current, CleanStatus status, boolean isReport) {
        if (CleanStatus.CLEANNING.equals(status)) {
            return CLEAN;
        }
        if (CleanStatus.PAUSED.equals(status)) {
            return PAUSE;
        }
        if (CleanStatus.HALTED.equals(status)) {
            if (!isReport && (GO_CHARGE.equals(current) || CHARGING.equals(current))) {
                return current;
            }
            return IDLE;
        }
        return UNKNOWN;
    }
}
