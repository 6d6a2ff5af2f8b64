package com.obrinex.robot.clean.bottom;

/**
 * States of the controller screen's bottom area, in the same value space as {@link CleanStep}.
 */
public final class BottomPresenter {
    public static final int STATE_INIT = CleanStep.INITIAL;
    public static final int STATE_LOADING = CleanStep.LOADING;
    public static final int STATE_LOADED = CleanStep.LOAD_STATE;
    public static final int STATE_READY = CleanStep.READY;
    public static final int STATE_SHOWN = CleanStep.NORMAL;
    public static final int STATE_RELOCATING = CleanStep.RELOCATING;
    public static final int STATE_EDITING = CleanStep.EDITING;

    private BottomPresenter() {
    }
}
