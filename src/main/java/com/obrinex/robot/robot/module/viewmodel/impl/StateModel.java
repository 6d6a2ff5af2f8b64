/*
 * Holds the robot's state and clean mode and remembers the state before the last change. In IDLE
 * or CHARGING, the mode is forced to defaultMode. The two changeData methods differ only in how
 * they notify listeners.
 */
package com.obrinex.robot.robot.module.viewmodel.impl;

import com.obrinex.robot.robot.module.logic.ObserverTask;
import com.obrinex.robot.robot.module.ui.presenter.CleanModeMapper;
import com.obrinex.robot.robot.module.viewmodel.core.BaseVModel;
import com.obrinex.robot.robot.module.viewmodel.robot.CleanMode;
import com.obrinex.robot.robot.module.viewmodel.robot.RobotState;

public class StateModel extends BaseVModel {
    protected RobotState state;
    protected CleanMode mode;
    protected CleanMode defaultMode;

    protected CleanModeMapper modeConverter;

    protected RobotState lastState;

    public StateModel(CleanModeMapper modeConverter) {
        // AUTO is the default mode.
        this(CleanMode.AUTO, modeConverter);
    }


    public StateModel(CleanMode defaultMode, CleanModeMapper modeConverter) {
        this.defaultMode = defaultMode;
        this.modeConverter = modeConverter;
    }

    public void changeData(RobotState state, CleanMode mode) {
        // Trace: with state IDLE, changeData(CHARGING, m) sets lastState to IDLE and the mode to
        // defaultMode, ignoring m.
        lastState = this.state;
        this.state = state;
        this.mode = RobotState.IDLE.equals(state) || RobotState.CHARGING.equals(state) ? defaultMode : mode;
        changeModel();
    }

    public void changeData(RobotState state, CleanMode mode, ObserverTask task) {
        lastState = this.state;
        this.state = state;
        this.mode = RobotState.IDLE.equals(state) || RobotState.CHARGING.equals(state) ? defaultMode : mode;
        changeModelInLogic(task);
    }

    public CleanMode getDefaultMode() {
        return defaultMode;
    }

    public RobotState getLastState() {
        return lastState;
    }

    public CleanMode getMode() {
        return mode;
    }

    /**
     * Turns the current mode into an index through the mapper.
     */
    public int getModeInt() {
        return modeConverter.toIndex(mode);
    }

    public RobotState getState() {
        return state;
    }

    /**
     * Changes the state without updating lastState and without notifying listeners.
     */
    public void setState(RobotState state) {
        this.state = state;
    }
}
