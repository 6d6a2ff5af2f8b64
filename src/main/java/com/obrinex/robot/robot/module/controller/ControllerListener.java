package com.obrinex.robot.robot.module.controller;

/**
 * Interface definition for callbacks to be invoked
 * when controller view or button is clicked, also with mode scroller change.
 */
public interface ControllerListener {
    /**
     * Called when mode scrolled to.
     *
     * @param index index of selected mode
     */
    void onScrollIndexChanged(int index);

    /**
     * Called when controller view(button) clicked.
     *
     * @param vt corresponding view type
     */
    void onViewClicked(UIControllerEnum.ViewType vt);
}
