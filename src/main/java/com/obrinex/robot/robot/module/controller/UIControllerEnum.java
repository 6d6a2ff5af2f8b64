package com.obrinex.robot.robot.module.controller;

/**
 * States of the bottom control bar, its buttons, and which buttons each state shows.
 */
public class UIControllerEnum {

    public enum State {
        Idle, Clean, GoCharge, CleanMD
    }

    public enum ViewType {
        Clean, GoCharge, MapMgr, StopClean, StopRightClean, PauseClean, ContinueClean, StopGoCharge, StopCleanMD, LeftClean
    }

    /**
     * The buttons a state may show; a controller shows those of them that it was set up with.
     */
    public enum UIState {
        IDLE(State.Idle, ViewType.Clean, ViewType.GoCharge, ViewType.MapMgr),
        CLEAN(State.Clean, ViewType.StopClean, ViewType.StopRightClean, ViewType.PauseClean, ViewType.ContinueClean, ViewType.LeftClean),
        GO_CHARGE(State.GoCharge, ViewType.StopGoCharge),
        CLEAN_MD(State.CleanMD, ViewType.StopCleanMD);

        private final State state;
        private final ViewType[] viewTypes;

        UIState(State state, ViewType... viewTypes) {
            this.state = state;
            this.viewTypes = viewTypes;
        }

        public ViewType[] getViewTypes() {
            return viewTypes;
        }

        public static UIState findWithState(State state) {
            for (UIState uiState : values()) {
                if (uiState.state == state) {
                    return uiState;
                }
            }
            return null;
        }
    }
}
