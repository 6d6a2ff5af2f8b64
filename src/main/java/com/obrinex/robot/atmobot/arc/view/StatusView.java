package com.obrinex.robot.atmobot.arc.view;

/**
 * View contract for showing or hiding an empty-data state.
 */
public interface StatusView extends BaseView {
    void showNoData();

    void hideNoData();
}
